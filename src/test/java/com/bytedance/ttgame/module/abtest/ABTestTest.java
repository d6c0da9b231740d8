/*
 * Checks the settings request and two things that use it: experiment values that pages read over
 * the bridge, and the bridge whitelist kept in storage. A local server answers the settings path
 * with exp_a set to B and a whitelist of example.com. The test waits until the SDK has stored that
 * list, then opens pages and calls the bridge through Page.
 */
package com.bytedance.ttgame.module.abtest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.main.DomainWhitelist;
import app.main.Page;

import com.bytedance.ttgame.framework.module.util.StorageUtil;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ABTestTest {
    private HttpServer server;
    private volatile String query;

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void settingsGiveExperimentsAndBridgeWhitelist() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/service/settings/v3/", ex -> {
            query = ex.getRequestURI().getRawQuery();
            byte[] body = ("{\"message\":\"success\",\"data\":{\"settings\":"
                    + "{\"exp_a\":\"B\",\"bridge_white_list\":[\"example.com\"]}}}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        ChannelConstants.GSDK_SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort();
        Page.startSdk();
        // Clears the in-memory whitelist that startSdk set, so bridge privilege below can only
        // come from the list stored from the settings answer.
        DomainWhitelist.whitelist = null;
        long end = System.currentTimeMillis() + 5000;
        // Settings arrive in the background; a non-null stored list shows they have landed, polled
        // for up to 5 s with the main looper idled.
        while (StorageUtil.getList(DomainWhitelist.WHITELIST_KEY, RuntimeEnvironment.getApplication()) == null) {
            assertTrue("settings not stored", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(query, query.contains("aid=1128") && query.contains("user_unique_id=")
                && query.matches(".*user_register_time=\\d+.*"));

        Page page = Page.open("https://example.com/a.html");
        assertEquals("B", value(page, "exp_a"));
        // A registered default does not override a value from settings, while exp_b, which
        // settings lack, falls back to its default; a key that is neither registered nor in
        // settings gets data with no result.
        page.call("registerExperiments", new JSONObject().put("key", "exp_a").put("defaultValue", "Z"));
        page.call("registerExperiments", new JSONObject().put("key", "exp_b").put("defaultValue", "X"));
        assertEquals("B", value(page, "exp_a"));
        assertEquals("X", value(page, "exp_b"));
        assertFalse(page.call("getExperimentValue", new JSONObject().put("key", "nope"))
                .getJSONObject("data").has("result"));

        // privilege through the stored list
        assertEquals(1, page.call("getAppInfo", new JSONObject()).getInt("code"));
        // Code 1 from getAppInfo marks a privileged page: the stored example.com entry covers its
        // subdomains but not example.org.
        assertEquals(1, Page.open("https://sub.example.com/").call("getAppInfo", new JSONObject()).getInt("code"));
        assertNotEquals(1, Page.open("https://example.org/").call("getAppInfo", new JSONObject()).getInt("code"));
    }

    private static String value(Page page, String key) throws Exception {
        return page.call("getExperimentValue", new JSONObject().put("key", key)).getJSONObject("data").optString("result");
    }
}
