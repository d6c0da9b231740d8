/*
 * Finds the current process name once and caches it. On Android P and later it uses the
 * Application API; otherwise it matches the running-process list by pid.
 */
package com.bytedance.ttgame.sdk.module.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

public final class ProcessUtils {

    private static volatile String processName;

    private ProcessUtils() {
    }

    /** The name of the current process (the package name for the main one), or null if it cannot be told. */
    public static String getProcessName(Context context) {
        // A null result isn't cached, so a failed lookup is tried again on the next call.
        if (processName == null) {
            processName = findProcessName(context);
        }
        return processName;
    }

    private static String findProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            // An empty name from the newer API falls through to the pid search instead of being
            // returned.
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Matching on this process's pid picks its own entry out of the list of the app's
                // running processes.
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
