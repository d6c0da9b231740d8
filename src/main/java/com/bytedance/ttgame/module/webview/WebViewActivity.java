/*
 * Hosts two WebViews, the main page and an overlay editor, and implements the controller and
 * callback interfaces that the JS bridges drive. onCreate inflates the layout and enables
 * JavaScript on the main page only. It then exposes the bridge object to that page, hands itself
 * to the view and title bridges, and loads the intent's url and title. Back navigation first
 * closes a visible editor, then walks page history, then finishes. The lifecycle hooks pass
 * visibility to the page and destroy both WebViews.
 */
package com.bytedance.ttgame.module.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.main.BrowserController;
import app.main.BrowserJsCallback;
import app.main.DefaultTitleBridge;
import app.main.PageLifecycleBridge;
import app.main.ViewBridge;

import com.bytedance.sdk.bridge.js.JsBridgeInterface;
import com.bytedance.ttgame.channel.base.R;
import com.bytedance.ttgame.framework.module.util.PermissionMediator;
import com.bytedance.ttgame.module.bridge.base.type.NetDiagnoseBridgeModule;

import org.json.JSONObject;

/** The SDK's browser: a game opens it on EXTRA_URL (and an optional EXTRA_TITLE); the page calls the JS bridges. */
public class WebViewActivity extends Activity implements BrowserController, BrowserJsCallback {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";

    private WebView webView;
    private WebView editor;
    private TextView titleBar;
    private View navBar;
    /**
     * Remembers setNavBarEnabled(false) so that showNavBar cannot bring back a disabled bar.
     */
    private boolean navBarEnabled = true;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gsdk_webview_activity);
        titleBar = findViewById(R.id.gsdk_webview_title);
        navBar = findViewById(R.id.gsdk_webview_nav_bar);
        webView = findViewById(R.id.gsdk_webview_page);
        editor = findViewById(R.id.gsdk_webview_editor);
        findViewById(R.id.gsdk_webview_back).setOnClickListener(v -> goBack());
        findViewById(R.id.gsdk_webview_close).setOnClickListener(v -> finish());

        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        editor.setWebViewClient(new WebViewClient());
        // Only the main page gets the bridge object; the editor has neither the bridge nor
        // JavaScript enabled.
        webView.addJavascriptInterface(new JsBridgeInterface(this, webView), JsBridgeInterface.NAME);

        com.bytedance.sdk.bridge.js.c.b.a(new ViewBridge(this));
        DefaultTitleBridge titleBridge = new DefaultTitleBridge() {
        };
        // Routes title changes from the bridge back to onTitle; this is how a setTitle call ends
        // up as the title bar's text.
        titleBridge.setCallback(this);
        com.bytedance.sdk.bridge.js.c.b.a(titleBridge);
        com.bytedance.sdk.bridge.js.c.b.a(new PageLifecycleBridge());
        new NetDiagnoseBridgeModule().setWebView(webView);

        // Missing extras are tolerated: a null url loads nothing, and a null title leaves the
        // title bar as laid out.
        loadUrlWithTitle(getIntent().getStringExtra(EXTRA_URL), getIntent().getStringExtra(EXTRA_TITLE));
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.bytedance.sdk.bridge.js.spec.e.a.a("onPageVisible", new JSONObject(), webView);
    }

    @Override
    protected void onPause() {
        com.bytedance.sdk.bridge.js.spec.e.a.a("onPageInvisible", new JSONObject(), webView);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Both WebViews are destroyed before super.onDestroy, so neither may be used after this
        // point.
        webView.destroy();
        editor.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses a visible editor without touching history; only when no editor is
        // showing does it go back or close.
        if (editor.getVisibility() == View.VISIBLE) {
            editor.setVisibility(View.GONE);
        } else {
            goBack();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after super so that permission requests made through PermissionMediator from
        // this activity receive their answers.
        PermissionMediator.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void loadUrlWithTitle(String url, String title) {
        loadUrl(url);
        // An empty title keeps the current title rather than blanking it.
        if (!TextUtils.isEmpty(title)) {
            onTitle(title);
        }
    }

    @Override
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** Goes back in the page's history; with no history, closes the browser. */
    @Override
    public boolean goBack() {
        // The bridge's close call relies on this. With two history entries, the first close
        // returns to the earlier page and the next one finishes.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        finish();
        return false;
    }

    @Override
    public void showNavBar() {
        if (navBarEnabled) {
            navBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideNavBar() {
        navBar.setVisibility(View.GONE);
    }

    @Override
    public void showEditor(String url) {
        editor.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            editor.loadUrl(url);
        }
    }

    /** A disabled nav bar is hidden and stays hidden until enabled again. */
    @Override
    public void setNavBarEnabled(boolean enable) {
        navBarEnabled = enable;
        // Enabling also shows the bar right away, besides allowing later showNavBar calls.
        navBar.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitleBarEnabled(boolean enable) {
        titleBar.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setOrientation(String orientation) {
        // Any other value, including null, leaves the requested orientation unchanged.
        if ("portrait".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("landscape".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onTitle(String title) {
        titleBar.setText(title);
    }
}
