/*
 * Builds the headers anew on every call and passes the current time in milliseconds, so the
 * returned string depends on when it is asked for.
 */
package com.bytedance.ttgame.module.secure.impl;

import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.ss.android.deviceregister.g_2;
import com.ss.android.security.SecurityHeaders;

/** ISecureService over the outside security module, keyed by this device's register ids. */
public class SecureService implements ISecureService {

    @Override
    public String getSecureHeaders() {
        return SecurityHeaders.build(g_2.d(), g_2.c(), System.currentTimeMillis());
    }
}
