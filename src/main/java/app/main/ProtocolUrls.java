/*
 * Reads the packaged protocol and policy URLs from the given context's string resources, so their
 * values follow the app's resource configuration.
 */
package app.main;

import android.content.Context;

import com.bytedance.ttgame.channel.base.R;

/** The packaged protocol and policy URLs, used until the cloud config gives others. */
public final class ProtocolUrls {
    private ProtocolUrls() {
    }

    public static String getDefaultProtocolUrl(Context context) {
        return context.getString(R.string.gsdk_default_protocol_url);
    }

    public static String getDefaultPolicyUrl(Context context) {
        return context.getString(R.string.gsdk_default_policy_url);
    }
}
