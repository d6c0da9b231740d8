/*
 * Checks two services after SDK start: crash protection and the monitor. The first test installs a
 * recording handler as the default uncaught-exception handler before init, so whatever the SDK's
 * handler passes on lands in passedOn. It then crashes worker threads and checks the logs, the
 * started activities and the low-storage dialog. The second test drives traces, thread counts and
 * current sampling through IMonitorService and reads each result with last().
 */
package com.bytedance.ttgame.module.godzilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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
    public void sqliteCrashShowsLowStorageDialogOthersPassOn() throws Exception {
        List<Throwable> passedOn = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        SdkCoreData.init(app, new GameSdkConfig()); // the start sets crash protection going
        // The handler the SDK installed on the first start, kept to show that a second start
        // leaves it in place.
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        ShadowLog.clear();
        // A second init followed by an explicit start() must not log initialisation again or
        // install another handler.
        SdkCoreData.init(app, new GameSdkConfig());
        ModuleManager.INSTANCE.getService(IGodzillaService.class).start();
        assertEquals(0, logs("init Godzilla")); // initialised once
        assertSame(installed, Thread.getDefaultUncaughtExceptionHandler()); // no second handler

        // The database failure is only the cause here, so the handler looks beyond the top
        // exception. It logs once and starts the dialog with FLAG_ACTIVITY_NEW_TASK. It passes
        // nothing on, since passedOn later holds only the other exception.
        crashOnWorker(new RuntimeException("wrapped", new SQLiteFullException("database or disk is full")));
        assertEquals(1, logs("on database exception"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LowStorageTipDialogActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        IllegalArgumentException other = new IllegalArgumentException("not a database failure");
        // An exception without a database failure goes to the previous handler unchanged and
        // starts no dialog.
        crashOnWorker(other);
        assertEquals(List.of(other), passedOn);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The dialog is built from the intent the handler started, so its text and OK button are
        // checked as the user would see them.
        LowStorageTipDialogActivity dialog =
                Robolectric.buildActivity(LowStorageTipDialogActivity.class, started).setup().get();
        TextView message = dialog.findViewById(R.id.gsdk_low_storage_tip_message);
        assertEquals(app.getString(R.string.gsdk_low_storage_tip_message), message.getText().toString());
        dialog.findViewById(R.id.gsdk_low_storage_tip_ok).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void monitorReportsTraceThreadsAndCurrentDropsCancelledOrLate() throws Exception {
        SdkCoreData.init(app, new GameSdkConfig());
        IMonitorService monitor = ModuleManager.INSTANCE.getService(IMonitorService.class);
        monitor.startTrace();
        monitor.startSpan("m", "t");
        // Robolectric's SystemClock.sleep moves the fake clock forward without waiting, so the
        // span and the trace last exactly 30 ms and the 20001 ms sleep below costs no real time.
        SystemClock.sleep(30);
        monitor.endSpan("m", "t");
        monitor.endTrace(null, "A", -1);
        assertEquals("{'activity':'A','duration':30,'spans':[{'module':'m','task':'t','start':0,'duration':30}],"
                + "'service':'launch_trace'}", last());

        // Neither a cancelled trace nor one past the 20000 ms limit adds a report, so the count
        // must be the same before and after.
        int reports = b.reports().size();
        monitor.startTrace();
        monitor.cancelTrace();
        monitor.endTrace(null, "A", -1);
        monitor.startTrace();
        SystemClock.sleep(20_001); // over the default limit of 20000 ms
        monitor.endTrace(null, "A", -1);
        assertEquals(reports, b.reports().size());

        monitor.reportThreadCount("s");
        assertTrue(b.reports().get(b.reports().size() - 1).getInt("thread_count") > 0);

        shadowOf(app.getSystemService(BatteryManager.class))
                .setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -250_000L);
        monitor.startCollectCurrent("s");
        monitor.stopCollectCurrent("s");
        // Both samples read the fixed current of -250000, so the average is (-250000 + -250000) /
        // 2 = -250000.
        assertEquals("{'scene':'s','samples':[-250000,-250000],'avg_current':-250000,'service':'battery_current'}", last());
    }

    private static void crashOnWorker(RuntimeException e) throws InterruptedException {
        // Thrown on its own thread, the exception reaches the default uncaught-exception handler;
        // join waits up to 5 s for that to finish.
        Thread worker = new Thread(() -> {
            throw e;
        });
        worker.start();
        worker.join(5000);
    }

    private static long logs(String text) {
        // Counts log messages containing the text since the last ShadowLog.clear().
        return ShadowLog.getLogs().stream().filter(l -> l.msg.contains(text)).count();
    }

    private static String last() {
        // Double quotes become single ones so the expected JSON can be written without escapes.
        return b.reports().get(b.reports().size() - 1).toString().replace('"', '\'');
    }
}
