/*
 * Eager singleton that reads a channel name from the app's own manifest meta-data.
 */
package com.bytedance.ttgame.framework.module.applog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Analytics context of the app.
 */
public class AppLogContext {
    /** Manifest meta-data that a pango link build writes its channel into. */
    static final String PANGO_LINK_CHANNEL = "pango_link_channel";
    private static final AppLogContext INSTANCE = new AppLogContext();

    public static AppLogContext getInstance() {
        return INSTANCE;
    }

    /**
     * The channel of the pango link the app was installed through, or null when there is none.
     */
    public String getPangoLinkChannel(Context context) {
        try {
            // GET_META_DATA is needed, or metaData comes back null.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Null when the manifest has no meta-data or no string under the key; a non-string
            // value also reads as null.
            return info.metaData == null ? null : info.metaData.getString(PANGO_LINK_CHANNEL);
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception maps to null, like a missing entry.
            return null;
        }
    }
}
