/*
 * Single-method contract; callers parse the returned JSON text themselves.
 */
package com.bytedance.ttgame.module.secure.api;

public interface ISecureService {

    /** The security headers for the page's own requests, as a JSON object string. */
    String getSecureHeaders();
}
