/*
 * Routes runtime permission requests to callbacks by request code. checkPermission answers at
 * once, through the single-name form, when the permission is already held or the OS predates
 * runtime permissions. Otherwise it stores the callback under a fresh code and asks the system.
 * onRequestPermissionsResult later removes that callback and reports through the array form.
 */
package com.bytedance.ttgame.framework.module.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import androidx.annotation.NonNull;

/**
 * Checks a runtime permission and asks for it when missing. The activity that asked forwards its
 * onRequestPermissionsResult here.
 */
public class PermissionMediator {

    public interface PermissionCallback {
        void onPermissionRequest(boolean isGranted, String permissionName);

        void onPermissionRequest(boolean isGranted, @NonNull String[] permissions, int[] grantResults);
    }

    private static final int FIRST_REQUEST_CODE = 0x4700;
    /**
     * Static and shared across activities; every access is synchronized on this object.
     */
    private static final SparseArray<PermissionCallback> pending = new SparseArray<>();
    private static int nextRequestCode = FIRST_REQUEST_CODE;

    public static void checkPermission(Activity activity, String permission, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionRequest(true, permission);
            return;
        }
        int requestCode;
        synchronized (pending) {
            requestCode = nextRequestCode++;
            // Codes count up from FIRST_REQUEST_CODE and wrap back to it after 0xFFFF, so a code
            // is reused only after that many requests.
            if (nextRequestCode > 0xFFFF) {
                nextRequestCode = FIRST_REQUEST_CODE; // request codes must fit in 16 bits
            }
            pending.put(requestCode, callback);
        }
        activity.requestPermissions(new String[]{permission}, requestCode);
    }

    /** Hands the answer to the callback that asked; codes this class did not hand out are ignored. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback;
        synchronized (pending) {
            callback = pending.get(requestCode);
            pending.remove(requestCode);
        }
        if (callback == null) {
            return;
        }
        // A null or empty result array, as for an interrupted request, counts as denied; otherwise
        // every entry must be granted.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
        }
        callback.onPermissionRequest(granted, permissions == null ? new String[0] : permissions, grantResults);
    }
}
