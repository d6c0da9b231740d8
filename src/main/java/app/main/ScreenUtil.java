/*
 * Reads the status bar height and whether the display has a cutout. It prefers the activity
 * window's live insets and falls back to system resources, or to the display, when insets are
 * unavailable.
 */
package app.main;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.WindowInsets;

/**
 * Screen facts the page reads through getAppInfo.
 */
public class ScreenUtil {

    /** The status bar height in pixels: from the window's insets when they are known, else the system dimension. */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        WindowInsets insets = rootInsets(context);
        // Inset types need API 30; on older versions, or when the reported top is 0, the system
        // dimension is used.
        if (insets != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int top = insets.getInsets(WindowInsets.Type.statusBars()).top;
            if (top > 0) {
                return top;
            }
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When that resource is missing the result is 0, as it is for a null context.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** True when the activity's window sits on a display with a cutout (notch, punch hole). */
    public static boolean isConcaveScreen(Context context) {
        // Cutouts are reported from API 28 on; a non-activity context always gets false.
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = rootInsets(context);
        if (insets != null) {
            return insets.getDisplayCutout() != null;
        }
        // Without attached insets, API 29 and later ask the display, while API 28 answers false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            return display != null && display.getCutout() != null;
        }
        return false;
    }

    private static WindowInsets rootInsets(Context context) {
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        Activity activity = (Activity) context;
        if (activity.getWindow() == null) {
            return null;
        }
        // getRootWindowInsets gives null until the decor view is attached, and callers treat that
        // as unknown.
        return activity.getWindow().getDecorView().getRootWindowInsets();
    }
}
