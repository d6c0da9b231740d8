// Stand-in for the outside utility library's Logger: debug() tells whether debug logging is on, d() logs.
package com.bytedance.common.utility;

import android.util.Log;

public class Logger {

    private static final String TAG = "Logger";

    public static boolean debug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
