/*
 * Holds the server base URL, read from system properties once, when the class first loads.
 */
package com.bytedance.ttgame.sdk.module.core.internal;

public class ChannelConstants {
    /**
     * The SDK server's base URL: the system property gsdk.server.url, else the default.
     */
    public static String GSDK_SERVER_URL = System.getProperty("gsdk.server.url", "https://gsdk.example");
}
