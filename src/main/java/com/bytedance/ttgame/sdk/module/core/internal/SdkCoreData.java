/*
 * Process-wide singleton holding the application context and the config. init fills both, then
 * starts the module system and the IGodzillaService. The getters read the values from any thread
 * through volatile fields.
 */
package com.bytedance.ttgame.sdk.module.core.internal;

import android.app.Application;
import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.godzilla.api.IGodzillaService;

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
     * Starts the SDK: keeps the application and config, runs every module's lifecycle, then sets
     * crash protection going.
     */
    public static void init(Application application, GameSdkConfig config) {
        // Both fields are set before the modules start, so module init code can already read the
        // context and the config.
        INSTANCE.appContext = application;
        INSTANCE.config = config;
        ModuleManager.INSTANCE.init(application);
        ModuleManager.INSTANCE.getService(IGodzillaService.class).start();
    }

    public Context getAppContext() {
        return appContext;
    }

    public GameSdkConfig getConfig() {
        return config;
    }
}
