package com.bytedance.ttgame.sdk.module.core.internal;

import android.app.Application;
import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;

/**
 * Holds the game's Application and config; {@link #init} is the SDK's start.
 */
public class SdkCoreData {
    private static final SdkCoreData INSTANCE = new SdkCoreData();

    private volatile Context appContext;
    private volatile GameSdkConfig config;

    public static SdkCoreData getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the SDK: keeps the application and config, then runs every module's lifecycle.
     */
    public static void init(Application application, GameSdkConfig config) {
        INSTANCE.appContext = application;
        INSTANCE.config = config;
        ModuleManager.INSTANCE.init(application);
    }

    public Context getAppContext() {
        return appContext;
    }

    public GameSdkConfig getConfig() {
        return config;
    }
}
