// Stand-in for the outside APM library (com.bytedance.apm.r): the launch trace. Only what the SDK calls.
// A trace runs from a() to a(launchMode, activity, maxTimeMs), with spans by module and task; it is reported
// (see com.bytedance.apm.b.report) unless it took longer than maxTimeMs or was cancelled with b().
package com.bytedance.apm.r;

import android.os.SystemClock;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class b {

    private static final String TAG = "apm_launch_trace";

    private static long traceStart = -1;
    /** By module and task, in start order. */
    private static final Map<String, Span> spans = new LinkedHashMap<>();

    private b() {
    }

    /** Starts the launch trace (a running one starts over). */
    public static synchronized void a() {
        traceStart = SystemClock.elapsedRealtime();
        spans.clear();
    }

    /** Starts a span of the running trace. */
    public static synchronized void a(String module, String task) {
        if (traceStart >= 0) {
            spans.put(module + '\0' + task, new Span(module, task, SystemClock.elapsedRealtime()));
        }
    }

    /** Ends a span of the running trace. */
    public static synchronized void b(String module, String task) {
        Span span = spans.get(module + '\0' + task);
        if (traceStart >= 0 && span != null && span.end < 0) {
            span.end = SystemClock.elapsedRealtime();
        }
    }

    /** Ends the trace and reports it with its ended spans, or drops it when it took more than maxTimeMs. */
    public static void a(String launchMode, String activityName, long maxTimeMs) {
        JSONObject trace = new JSONObject();
        synchronized (b.class) {
            if (traceStart < 0) {
                return;
            }
            long end = SystemClock.elapsedRealtime();
            long duration = end - traceStart;
            try {
                JSONArray list = new JSONArray();
                for (Span span : spans.values()) {
                    if (span.end >= 0) {
                        list.put(new JSONObject().put("module", span.module).put("task", span.task)
                                .put("start", span.start - traceStart).put("duration", span.end - span.start));
                    }
                }
                trace.put("launch_mode", launchMode).put("activity", activityName)
                        .put("duration", duration).put("spans", list);
            } catch (JSONException e) {
                Log.w(TAG, e);
            }
            traceStart = -1;
            spans.clear();
            if (duration > maxTimeMs) {
                Log.i(TAG, "launch trace dropped: " + duration + " ms is over " + maxTimeMs + " ms");
                return;
            }
        }
        com.bytedance.apm.b.report("launch_trace", trace);
    }

    /** Cancels the running trace: nothing is reported. */
    public static synchronized void b() {
        traceStart = -1;
        spans.clear();
    }

    private static final class Span {
        final String module;
        final String task;
        final long start;
        long end = -1;

        Span(String module, String task, long start) {
            this.module = module;
            this.task = task;
            this.start = start;
        }
    }
}
