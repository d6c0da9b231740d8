/*
 * Carries the game's identity and channel settings as public fields. It also offers two static
 * lookups: an installation id that getUniqueId creates once and keeps in private preferences, and
 * the current access token from BridgeService.
 */
package com.bytedance.ttgame.sdk.module.core.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.ttgame.module.bridge.base.BridgeService;
import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext;

import java.util.UUID;

/**
 * The game's SDK config, handed to {@link SdkCoreData#init}.
 */
public class GameSdkConfig {
    private static final String PREFS = "gsdk_core";
    private static final String KEY_UNIQUE_ID = "unique_id";

    public String appId;
    public String channel;
    public String channel_data;
    public String channelOp;
    public boolean cleanApp;
    public boolean isNeedVisitor;

    public String getChannelOp() {
        return channelOp;
    }

    /**
     * This installation's unique id, made once and kept in the app's preferences.
     */
    public static synchronized String getUniqueId() {
        // Needs SdkCoreData.init to have run first, because that is where the app context is set.
        Context context = SdkCoreData.getInstance().getAppContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_UNIQUE_ID, null);
        // synchronized keeps two first calls in this process from each generating and storing a
        // different id.
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes to disk asynchronously, but the preferences object already holds the
            // new id, so later calls read the same value.
            prefs.edit().putString(KEY_UNIQUE_ID, id).apply();
        }
        return id;
    }

    /**
     * The signed-in user's access token, empty when nobody is signed in.
     */
    public static String getAccessToken() {
        BsdkUserInfoContext user = BridgeService.INSTANCE.getBsdkUserInfo();
        return user == null ? "" : user.getAccessToken();
    }
}
