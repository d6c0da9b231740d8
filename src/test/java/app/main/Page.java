/*
 * Opens the SDK's WebView activity under Robolectric and plays the page's side of the JS bridge.
 * Calls go straight into the bridge object registered on the WebView, and replies come back as
 * scripts the WebView evaluates. pump runs main-looper tasks and record parses each new script
 * into received. call and event then poll that list through await, which takes out the first
 * message matching a callback id or an event name.
 */
package app.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.bytedance.sdk.bridge.js.JsBridgeInterface;
import com.bytedance.ttgame.channel.base.R;
import com.bytedance.ttgame.module.webview.WebViewActivity;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Test harness: the SDK browser on a page, and that page's side of the JS bridge. */
public class Page {
    public final ActivityController<WebViewActivity> controller;
    public final WebViewActivity activity;
    public final WebView webView;
    /** Messages the page received (see JsBridgeInterface's protocol), not yet read by call/event. */
    private final List<JSONObject> received = new ArrayList<>();
    private String lastSeen;
    private int nextId;

    /**
     * Sets the app ID and channel values that SDK requests carry (aid=1128 and channel_id=bsdk in
     * the query), plus an in-memory domain whitelist of example.com.
     */
    public static void startSdk() {
        GameSdkConfig config = new GameSdkConfig();
        config.appId = "1128";
        config.channel = "gsdk";
        config.channelOp = "bsdk";
        SdkCoreData.init(RuntimeEnvironment.getApplication(), config);
        DomainWhitelist.whitelist = Collections.singletonList("example.com");
    }

    public static Page open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_URL, url);
        // setup() takes the activity through create, start and resume before the page is wrapped.
        return new Page(Robolectric.buildActivity(WebViewActivity.class, intent).setup());
    }

    private Page(ActivityController<WebViewActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.webView = activity.findViewById(R.id.gsdk_webview_page);
        pump();
        // Messages sent while the page loaded are dropped, so later awaits only see replies to the
        // test's own calls.
        received.clear();
    }

    /** Calls a bridge method as the page does and returns the answer {"code", "msg", "data"}. */
    public JSONObject call(String method, JSONObject params) {
        // Ids cb1, cb2 and so on are unique per Page, which is how await picks out this call's
        // answer.
        final String id = "cb" + (++nextId);
        pump(); // pending page loads finish first
        JsBridgeInterface bridge = (JsBridgeInterface) shadowOf(webView).getJavascriptInterface(JsBridgeInterface.NAME);
        bridge.call(method, params.toString(), id);
        return await("answer", "callbackId", id).optJSONObject("result");
    }

    /** Waits (up to 10 s) until the page got the event; returns its data. */
    public JSONObject event(String name) {
        return await("event", "event", name).optJSONObject("data");
    }

    private JSONObject await(String type, String key, String value) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            pump();
            for (JSONObject message : received) {
                if (type.equals(message.optString("type")) && value.equals(message.optString(key))) {
                    // Returning right after the removal ends the loop over the changed list;
                    // because the message is removed, a second await for the same event waits for
                    // a new one.
                    received.remove(message);
                    return message;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("the page got no " + type + " " + value + "; it got " + received);
    }

    /** Runs the main looper's tasks one by one and records each script the WebView evaluated. */
    private void pump() {
        // The shadow WebView keeps only the last evaluated script, so tasks run one at a time with
        // a record after each; idling in one go would lose every script but the last.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        record();
        while (!looper.isIdle()) {
            looper.runOneTask();
            record();
        }
    }

    private void record() {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // each evaluation is a new String, so identity tells a new script from the last one seen
        if (script != null && script != lastSeen) {
            lastSeen = script;
            try {
                // The script is RECEIVE_PREFIX, the JSON message and one closing character, so
                // both ends are cut before parsing; a script that does not parse fails the test at
                // once.
                received.add(new JSONObject(script.substring(JsBridgeInterface.RECEIVE_PREFIX.length(), script.length() - 1)));
            } catch (Exception e) {
                throw new AssertionError("bad script " + script, e);
            }
        }
    }
}
