package com.bytedance.ttgame.module.godzilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteFullException;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.widget.TextView;

import com.bytedance.apm.b;
import com.bytedance.ttgame.channel.base.R;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.godzilla.api.IGodzillaService;
import com.bytedance.ttgame.module.godzilla.impl.ui.LowStorageTipDialogActivity;
import com.bytedance.ttgame.module.monitor.api.IMonitorService;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class GodzillaMonitorTest {

    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void sqliteCrashOnWorkerShowsLowStorageDialogOtherCrashesPassOn() throws Exception {
        SdkCoreData.init(app, new GameSdkConfig());
        ShadowLog.clear();
        SdkCoreData.init(app, new GameSdkConfig());
        assertEquals(0, logs("init Godzilla")); // initialised once
        List<Throwable> passedOn = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        ModuleManager.INSTANCE.getService(IGodzillaService.class).start();

        crashOnWorker(new RuntimeException("wrapped", new SQLiteFullException("database or disk is full")));
        assertEquals(1, logs("on database exception"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LowStorageTipDialogActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        IllegalStateException other = new IllegalStateException("not a database failure");
        crashOnWorker(other);
        assertEquals(List.of(other), passedOn);
        assertNull(shadowOf(app).getNextStartedActivity());

        LowStorageTipDialogActivity dialog =
                Robolectric.buildActivity(LowStorageTipDialogActivity.class, started).setup().get();
        TextView message = dialog.findViewById(R.id.gsdk_low_storage_tip_message);
        assertEquals(app.getString(R.string.gsdk_low_storage_tip_message), message.getText().toString());
        assertTrue(message.isShown());
        dialog.findViewById(R.id.gsdk_low_storage_tip_ok).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void monitorReportsTraceThreadCountAndCurrentAndDropsCancelledOrLateTraces() throws Exception {
        SdkCoreData.init(app, new GameSdkConfig());
        IMonitorService monitor = ModuleManager.INSTANCE.getService(IMonitorService.class);
        monitor.startTrace();
        monitor.startSpan("m", "t");
        SystemClock.sleep(30);
        monitor.endSpan("m", "t");
        monitor.endTrace(null, "A", -1);
        JSONObject trace = last();
        assertEquals("A", trace.getString("activity"));
        assertEquals(30, trace.getLong("duration"));
        JSONObject span = trace.getJSONArray("spans").getJSONObject(0);
        assertEquals("m/t/30", span.getString("module") + "/" + span.getString("task") + "/" + span.getLong("duration"));

        int reports = b.reports().size();
        monitor.startTrace();
        monitor.cancelTrace();
        monitor.endTrace(null, "A", -1);
        monitor.startTrace();
        SystemClock.sleep(20_001); // over the default limit of 20000 ms
        monitor.endTrace(null, "A", -1);
        assertEquals(reports, b.reports().size());

        monitor.reportThreadCount("s");
        assertTrue(last().getInt("thread_count") > 0);

        shadowOf(app.getSystemService(BatteryManager.class))
                .setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -250_000L);
        monitor.startCollectCurrent("s");
        monitor.stopCollectCurrent("s");
        JSONObject current = last();
        assertEquals("battery_current/s/[-250000,-250000]/-250000", current.getString("service") + "/"
                + current.getString("scene") + "/" + current.getJSONArray("samples") + "/" + current.getLong("avg_current"));
    }

    private static void crashOnWorker(Throwable e) throws InterruptedException {
        Thread worker = new Thread(() -> {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        });
        worker.start();
        worker.join(5000);
    }

    private static long logs(String text) {
        return ShadowLog.getLogs().stream().filter(l -> l.msg.contains(text)).count();
    }

    private static JSONObject last() {
        List<JSONObject> reports = b.reports();
        return reports.get(reports.size() - 1);
    }
}
