/*
 * Gives the webview module one shared logger. All five levels go through Timber under a single
 * module tag, with the caller's own tag folded into the message, so every webview log can be
 * filtered by one tag.
 */
package com.bytedance.ttgame.module.webview;

import timber.log.Timber;

public class WebViewService {
    private static final String TAG = "gsdk_webview";

    /** The webview module's log: each call logs "<tag>: <msg>" under the gsdk_webview tag. */
    public static final LogUtil logUtil = new LogUtil();

    public static class LogUtil {
        public void verbose(String tag, String msg) {
            Timber.tag(TAG).v("%s: %s", tag, msg);
        }

        public void info(String tag, String msg) {
            Timber.tag(TAG).i("%s: %s", tag, msg);
        }

        public void debug(String tag, String msg) {
            Timber.tag(TAG).d("%s: %s", tag, msg);
        }

        public void warn(String tag, String msg) {
            Timber.tag(TAG).w("%s: %s", tag, msg);
        }

        public void error(String tag, String msg) {
            Timber.tag(TAG).e("%s: %s", tag, msg);
        }
    }
}
