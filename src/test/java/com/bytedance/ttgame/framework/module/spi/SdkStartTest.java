/*
 * Checks that one SdkCoreData.init call starts the whole SDK. The core data keeps the very
 * application and config it was given, and each module's Lifecycle holds the application as its
 * context. ModuleManager hands out an implementation for every listed service interface.
 */
package com.bytedance.ttgame.framework.module.spi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.module.abtest.api.IABTestService;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.godzilla.api.IGodzillaService;
import com.bytedance.ttgame.module.monitor.api.IMonitorService;
import com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void startRunsEveryLifecycleAndHandsOutEachService() {
        Application app = RuntimeEnvironment.getApplication();
        GameSdkConfig config = new GameSdkConfig();
        config.appId = "1128";
        // The checks below follow without any waiting, so init must finish starting every module
        // before it returns.
        SdkCoreData.init(app, config);

        assertSame(app, SdkCoreData.getInstance().getAppContext());
        assertSame(config, SdkCoreData.getInstance().getConfig());
        assertSame(app, com.bytedance.ttgame.module.godzilla.Lifecycle.moduleContext.getContext());
        assertSame(app, com.bytedance.ttgame.module.loccom.Lifecycle.moduleContext.getContext());
        assertSame(app, com.bytedance.ttgame.module.log.Lifecycle.moduleContext.getContext());
        assertSame(app, com.bytedance.ttgame.module.monitor.Lifecycle.moduleContext.getContext());
        assertSame(app, com.bytedance.ttgame.module.netdiagnose.Lifecycle.moduleContext.getContext());
        assertSame(app, com.bytedance.ttgame.module.webview.Lifecycle.moduleContext.getContext());
        assertSame(app, com.bytedance.ttgame.module.abtest.Lifecycle.moduleContext.getContext());

        Class<?>[] services = {IGodzillaService.class, IMonitorService.class, INetDiagnoseService.class,
                IABTestService.class, ISecureService.class, IShareService.class, IRetrofitService.class,
                IDatabaseService.class};
        // Each service must be an instance of its interface, and a second lookup must return the
        // same object, so each is one shared instance.
        for (Class<?> service : services) {
            Object impl = ModuleManager.INSTANCE.getService(service);
            assertTrue(service.getSimpleName(), service.isInstance(impl));
            assertSame(impl, ModuleManager.INSTANCE.getService(service));
        }
        // The unique ID stays the same on repeated calls instead of being made fresh each time.
        assertEquals(GameSdkConfig.getUniqueId(), GameSdkConfig.getUniqueId());
    }
}
