// Stand-in for the outside JS bridge library: sends an event to the page.
package com.bytedance.sdk.bridge.js.spec;

import android.webkit.WebView;

import com.bytedance.sdk.bridge.js.JsBridgeInterface;

import org.json.JSONException;
import org.json.JSONObject;

public final class e {
    public static final class a {
        public static void a(String event, JSONObject data, WebView webView) {
            JSONObject message = new JSONObject();
            try {
                message.put("type", "event").put("event", event).put("data", data != null ? data : new JSONObject());
            } catch (JSONException ignored) {
            }
            JsBridgeInterface.send(webView, message);
        }
    }
}
