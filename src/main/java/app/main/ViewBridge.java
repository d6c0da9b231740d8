/*
 * Page-callable view actions: close, open, nav-bar and title-bar changes, editor, orientation and
 * URL loading. Each handler logs the request, checks BridgeDefaults.privilegeChecker, and then
 * passes the value from bridgeContext.d() and the request parameters to a private helper. Every
 * helper acts only when that value is an Activity that is not finishing and, with one exception,
 * when the BrowserController is still reachable through the weak reference; otherwise it does
 * nothing. Except for close, the handlers reply with code 1 whether or not the helper acted, so a
 * page cannot tell a no-op from a completed action.
 */
package app.main;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.module.webview.WebViewService;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewBridge {

    /**
     * A weak reference leaves the controller's lifetime to its owner; once it is collected, get()
     * returns null and the helpers skip the action.
     */
    private WeakReference<BrowserController> browserRef;

    public ViewBridge(BrowserController controller) {
        this.browserRef = new WeakReference<>(controller);
    }

    @com.bytedance.sdk.bridge.a.c(a = "close", c = "SYNC", b = "public")
    @NotNull
    public com.bytedance.sdk.bridge.c.b close(@com.bytedance.sdk.bridge.a.b com.bytedance.sdk.bridge.c.d bridgeContext) {
        WebViewService.logUtil.info("close", "close");
        // A failed check returns the result of com.bytedance.sdk.bridge.c.b.a.d() without touching
        // the browser; every handler below starts the same way.
        if (!BridgeDefaults.privilegeChecker.checkPrivilege(bridgeContext)) return com.bytedance.sdk.bridge.c.b.a.d();

        // close is the only handler whose reply depends on its helper's outcome.
        if (finishBrowser(bridgeContext.d())) {
            return com.bytedance.sdk.bridge.c.b.a.a(new JSONObject(),"success");
        } else {
            // This reply is also sent when the activity is already finishing, not only when it is
            // null.
            return com.bytedance.sdk.bridge.c.b.a.a("context is null",new JSONObject());
        }
    }

    @com.bytedance.sdk.bridge.a.c(a = "open", c = "SYNC", b = "protected")
    @NotNull
    public com.bytedance.sdk.bridge.c.b open(@com.bytedance.sdk.bridge.a.b com.bytedance.sdk.bridge.c.d bridgeContext, @com.bytedance.sdk.bridge.a.d(a = "__all_params__")
            JSONObject event) {
        WebViewService.logUtil.info("open", String.valueOf(event));
        if (!BridgeDefaults.privilegeChecker.checkPrivilege(bridgeContext)) return com.bytedance.sdk.bridge.c.b.a.d();

        // The url and title are taken from the full parameter object.
        applyUrlAndTitle(event, bridgeContext.d());
        JSONObject jsonObject = new JSONObject();
        try {
            // Code 1 is sent even when no page was loaded, because applyUrlAndTitle swallows its
            // failures.
            jsonObject.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return com.bytedance.sdk.bridge.c.b.a.a(jsonObject,"success");
    }

    @com.bytedance.sdk.bridge.a.c(a = "view.setNavBarVisible", c = "SYNC", b = "protected")
    @NotNull
    public com.bytedance.sdk.bridge.c.b showNavBar(@com.bytedance.sdk.bridge.a.b com.bytedance.sdk.bridge.c.d bridgeContext, @com.bytedance.sdk.bridge.a.d(a = "__all_params__") JSONObject event) {
        WebViewService.logUtil.debug("showNavBar", String.valueOf(event));
        if (!BridgeDefaults.privilegeChecker.checkPrivilege(bridgeContext)) return com.bytedance.sdk.bridge.c.b.a.d();

        // The request parameters are only logged; showing the bar needs no argument.
        showBrowserNavBar(bridgeContext.d());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return com.bytedance.sdk.bridge.c.b.a.a(jsonObject,"success");
    }

    @com.bytedance.sdk.bridge.a.c(a = "view.setNavBarInvisible", c = "SYNC", b = "protected")
    @NotNull
    public com.bytedance.sdk.bridge.c.b hideNavBar(@com.bytedance.sdk.bridge.a.b com.bytedance.sdk.bridge.c.d bridgeContext, @com.bytedance.sdk.bridge.a.d(a = "__all_params__") JSONObject event) {
        WebViewService.logUtil.debug("hideNavBar", String.valueOf(event));
        if (!BridgeDefaults.privilegeChecker.checkPrivilege(bridgeContext)) return com.bytedance.sdk.bridge.c.b.a.d();
        // As with showNavBar, the parameters only reach the log.
        hideBrowserNavBar(bridgeContext.d());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return com.bytedance.sdk.bridge.c.b.a.a(jsonObject,"success");
    }

    @com.bytedance.sdk.bridge.a.c(a = "view.showEditor", c = "SYNC", b = "protected")
    @NotNull
    public com.bytedance.sdk.bridge.c.b showEditor(@com.bytedance.sdk.bridge.a.b com.bytedance.sdk.bridge.c.d bridgeContext, @com.bytedance.sdk.bridge.a.d(a = "__all_params__") JSONObject event) {
        WebViewService.logUtil.debug("showEditor", String.valueOf(event));

        if (!BridgeDefaults.privilegeChecker.checkPrivilege(bridgeContext)) return com.bytedance.sdk.bridge.c.b.a.d();
        // The editor is given the request's "url", or an empty string when it is absent.
        loadEditorUrl(bridgeContext.d(), event);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return com.bytedance.sdk.bridge.c.b.a.a(jsonObject,"success");
    }

    @com.bytedance.sdk.bridge.a.c(a = "view.enableTitleBar", c = "SYNC", b = "protected")
    @NotNull
    public com.bytedance.sdk.bridge.c.b enableTitleBar(@com.bytedance.sdk.bridge.a.b com.bytedance.sdk.bridge.c.d bridgeContext, @com.bytedance.sdk.bridge.a.d(a = "__all_params__") JSONObject event) {
        WebViewService.logUtil.debug("enableTitleBar", String.valueOf(event));

        if (!BridgeDefaults.privilegeChecker.checkPrivilege(bridgeContext)) return com.bytedance.sdk.bridge.c.b.a.d();
        // The "enable" flag is read inside applyTitleBarEnabled.
        applyTitleBarEnabled(bridgeContext.d(), event);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return com.bytedance.sdk.bridge.c.b.a.a(jsonObject,"success");
    }

    @com.bytedance.sdk.bridge.a.c(a = "view.enableNavBar", c = "SYNC", b = "protected")
    @NotNull
    public com.bytedance.sdk.bridge.c.b enableNavBar(@com.bytedance.sdk.bridge.a.b com.bytedance.sdk.bridge.c.d bridgeContext, @com.bytedance.sdk.bridge.a.d(a = "__all_params__") JSONObject event) {
        WebViewService.logUtil.debug("enableNavBar", String.valueOf(event));

        if (!BridgeDefaults.privilegeChecker.checkPrivilege(bridgeContext)) return com.bytedance.sdk.bridge.c.b.a.d();
        // Same flag handling as the title bar, applied to the nav bar instead.
        applyNavBarEnabled(bridgeContext.d(), event);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return com.bytedance.sdk.bridge.c.b.a.a(jsonObject,"success");
    }

    @com.bytedance.sdk.bridge.a.c(a = "view.setOrientation", c = "SYNC", b = "protected")
    @NotNull
    public com.bytedance.sdk.bridge.c.b setOrientation(@com.bytedance.sdk.bridge.a.b com.bytedance.sdk.bridge.c.d bridgeContext, @com.bytedance.sdk.bridge.a.d(a = "__all_params__") JSONObject event) {
        WebViewService.logUtil.info("setOrientation", String.valueOf(event));
        if (!BridgeDefaults.privilegeChecker.checkPrivilege(bridgeContext)) return com.bytedance.sdk.bridge.c.b.a.d();
        // The orientation string is passed through without being checked here.
        applyOrientation(bridgeContext.d(), event);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return com.bytedance.sdk.bridge.c.b.a.a(jsonObject,"success");
    }
    @com.bytedance.sdk.bridge.a.c(a = "view.openByOutBrowser", c = "SYNC", b = "protected")
    @NotNull
    public com.bytedance.sdk.bridge.c.b openUrlByOutBrowser(@com.bytedance.sdk.bridge.a.b com.bytedance.sdk.bridge.c.d bridgeContext, @com.bytedance.sdk.bridge.a.d(a = "__all_params__") JSONObject event) {
        WebViewService.logUtil.info("openUrlByOutBrowser", String.valueOf(event));
        if (!BridgeDefaults.privilegeChecker.checkPrivilege(bridgeContext)) return com.bytedance.sdk.bridge.c.b.a.d();
        // This goes through the same controller.loadUrl path; where the URL opens is decided by
        // the BrowserController implementation.
        loadUrl(bridgeContext.d(), event);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return com.bytedance.sdk.bridge.c.b.a.a(jsonObject,"success");
    }

    /**
     * An absent "orientation" key is passed on as an empty string, and the controller decides what
     * that means.
     */
    private void applyOrientation(Context context, JSONObject event) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            return;
        }

        BrowserController controller = browserRef.get();
        if (controller != null && !activity.isFinishing()) {
            controller.setOrientation(event.optString("orientation", ""));
        }
    }

    /**
     * A missing "url" reaches controller.loadUrl as an empty string.
     */
    private void loadUrl(Context context, JSONObject event) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            return ;
        }
        BrowserController controller = browserRef.get();
        if (controller != null && !activity.isFinishing()) {
            controller.loadUrl(event.optString("url"));
        }
    }

    /**
     * optBoolean defaults to true and accepts the strings "true" and "false", so {} or
     * {"enable":0} enables the title bar while {"enable":"false"} disables it.
     */
    private void applyTitleBarEnabled(Context context, JSONObject event) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            return;
        }

        BrowserController controller = browserRef.get();
        if (controller != null && !activity.isFinishing()) {
            controller.setTitleBarEnabled(event.optBoolean("enable", true));
        }
    }

    /**
     * Same defaults as the title bar: only an explicit false, boolean or string, disables the nav
     * bar.
     */
    private void applyNavBarEnabled(Context context, JSONObject event) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            return;
        }
        BrowserController controller = browserRef.get();
        if (controller != null && !activity.isFinishing()) {
            controller.setNavBarEnabled(event.optBoolean("enable", true));
        }
    }

    /**
     * With a live controller the browser goes back instead of finishing, and goBack's boolean is
     * ignored; without one the activity itself is finished. Returns true whenever the activity was
     * not already finishing.
     */
    private boolean finishBrowser(Activity activity) {
        if (activity == null) {
            return false;
        }
        BrowserController controller = this.browserRef.get();
        if (!activity.isFinishing()) {
            if (controller != null) {
                controller.goBack();
            } else {
                activity.finish();
            }
            return true;
        }
        return false;
    }

    /**
     * Unlike the other helpers this one does not test the controller for null; a collected
     * controller throws inside the try, and that exception, like any other, is swallowed, so open
     * never fails.
     */
    private void applyUrlAndTitle(JSONObject event, Context context) {
        try {
            Activity activity = context instanceof Activity ? (Activity) context : null;
            if (activity == null) {
                return ;
            }
            BrowserController controller = browserRef.get();

            if (!activity.isFinishing()) {
                controller.loadUrlWithTitle(event.optString("url"), event.optString("title"));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Needs no parameters: only the activity state and the controller decide whether the bar is
     * shown.
     */
    private void showBrowserNavBar(Context context) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            return;
        }

        BrowserController controller = browserRef.get();
        if (controller != null && !activity.isFinishing()) {
            controller.showNavBar();
        }
    }

    /**
     * Mirrors showBrowserNavBar with the opposite controller call.
     */
    private void hideBrowserNavBar(Context context) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            return;
        }
        BrowserController controller = browserRef.get();
        if (controller != null && !activity.isFinishing()) {
            controller.hideNavBar();
        }
    }

    /**
     * The "url" value, or an empty string when it is absent, goes to controller.showEditor.
     */
    private void loadEditorUrl(Context context, JSONObject event) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            return;
        }
        BrowserController controller = browserRef.get();
        if (controller != null && !activity.isFinishing()) {
            controller.showEditor(event.optString("url"));
        }
    }
}
