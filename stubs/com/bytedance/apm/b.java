// Stand-in for the outside APM library (com.bytedance.apm): its reporting, the thread count and the battery
// current sampling. Only what the SDK calls. Reports go to the log, and the last ones stay readable in memory.
package com.bytedance.apm;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.BatteryManager;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class b {

    private static final String TAG = "apm";
    private static final int KEPT_REPORTS = 20;
    private static final long CURRENT_SAMPLE_PERIOD_MS = 1000;
    private static final int MAX_CURRENT_SAMPLES = 3600;

    private static final LinkedList<JSONObject> reports = new LinkedList<>();
    private static final Map<String, Sampling> samplings = new HashMap<>();
    private static ScheduledExecutorService sampler;

    private b() {
    }

    /** Reports the number of threads of this process. */
    public static void d(String scene) {
        String[] tasks = new File("/proc/self/task").list();
        int count = tasks != null ? tasks.length : Thread.getAllStackTraces().size();
        report("thread_count", put(new JSONObject(), "scene", scene, "thread_count", count));
    }

    /** Starts sampling the battery current (µA, BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) for the scene. */
    public static synchronized void g(String scene) {
        BatteryManager battery = batteryManager();
        if (battery == null || samplings.containsKey(scene)) {
            return;
        }
        final Sampling sampling = new Sampling(battery);
        sampling.sample();
        if (sampler == null) {
            sampler = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "apm-current");
                t.setDaemon(true);
                return t;
            });
        }
        sampling.task = sampler.scheduleAtFixedRate(sampling::sample,
                CURRENT_SAMPLE_PERIOD_MS, CURRENT_SAMPLE_PERIOD_MS, TimeUnit.MILLISECONDS);
        samplings.put(scene, sampling);
    }

    /** Stops sampling for the scene and reports the samples taken since g(scene), with their average. */
    public static void h(String scene) {
        Sampling sampling;
        synchronized (b.class) {
            sampling = samplings.remove(scene);
        }
        if (sampling == null) {
            return;
        }
        sampling.task.cancel(false);
        sampling.sample();
        JSONArray values = new JSONArray();
        long sum = 0;
        synchronized (sampling) {
            for (long value : sampling.samples) {
                values.put(value);
                sum += value;
            }
        }
        report("battery_current", put(new JSONObject(), "scene", scene, "samples", values,
                "avg_current", values.length() == 0 ? 0 : sum / values.length()));
    }

    /** Logs the report and keeps it among the last reports. */
    public static void report(String service, JSONObject data) {
        put(data, "service", service);
        Log.i(TAG, data.toString());
        synchronized (reports) {
            reports.addLast(data);
            if (reports.size() > KEPT_REPORTS) {
                reports.removeFirst();
            }
        }
    }

    /** The last reports, oldest first. */
    public static List<JSONObject> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    static JSONObject put(JSONObject json, Object... keysAndValues) {
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        return json;
    }

    /** The library is not handed a context: it takes the application of the process. */
    @SuppressLint("PrivateApi")
    private static BatteryManager batteryManager() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app == null ? null : (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "no application to sample the current: " + e);
            return null;
        }
    }

    private static final class Sampling {
        final BatteryManager battery;
        final List<Long> samples = new ArrayList<>();
        ScheduledFuture<?> task;

        Sampling(BatteryManager battery) {
            this.battery = battery;
        }

        synchronized void sample() {
            long current = battery.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
            // Long.MIN_VALUE: the device cannot tell its current
            if (current != Long.MIN_VALUE && samples.size() < MAX_CURRENT_SAMPLES) {
                samples.add(current);
            }
        }
    }
}
