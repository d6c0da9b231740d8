// Stand-in for the outside JS bridge library: the context of one page call.
package com.bytedance.sdk.bridge.c;

import android.app.Activity;
import android.webkit.WebView;

import com.bytedance.sdk.bridge.js.JsBridgeInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class d {
    private final Activity activity;
    private final WebView webView;
    private final String url;
    private final String callbackId;

    public d(Activity activity, WebView webView, String url, String callbackId) {
        this.activity = activity;
        this.webView = webView;
        this.url = url;
        this.callbackId = callbackId;
    }

    /** The Activity that shows the calling page. */
    public Activity d() {
        return activity;
    }

    /** The URL of the page that made the call. */
    public String getUrl() {
        return url;
    }

    public WebView getWebView() {
        return webView;
    }

    /** Answers the call; may be called from any thread. */
    public void a(b result) {
        if (callbackId == null || result == null) {
            return;
        }
        JSONObject message = new JSONObject();
        try {
            message.put("type", "answer").put("callbackId", callbackId).put("result", result.toJson());
        } catch (JSONException ignored) {
        }
        JsBridgeInterface.send(webView, message);
    }
}
