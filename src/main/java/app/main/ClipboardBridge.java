/*
 * Bridge handler registered as setClipboardData that, after the privilege check, copies the
 * content argument to the clipboard through the caller's activity and replies with a JSON object
 * whose code field is 1 when the copy ran and 0 otherwise.
 */
package app.main;

import android.app.Activity;

import com.bytedance.ttgame.module.webview.WebViewService;
import com.bytedance.ttgame.sdk.module.utils.ClipboardUtils;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class ClipboardBridge extends BaseBridge {
    private static final String TAG = ClipboardBridge.class.getSimpleName();

    protected ClipboardBridge(@NotNull BridgePrivilegeChecker checker) {
        super(checker);
    }

    public ClipboardBridge() {
        this(BridgeDefaults.DEFAULT_CHECKER);
    }

    @com.bytedance.sdk.bridge.a.c(a = "setClipboardData", c = "SYNC")
    @NotNull
    public com.bytedance.sdk.bridge.c.b setClipboardDataBridge(@com.bytedance.sdk.bridge.a.b com.bytedance.sdk.bridge.c.d bridgeContext, @com.bytedance.sdk.bridge.a.d(a = "content") String content, @com.bytedance.sdk.bridge.a.d(a = "__all_params__") JSONObject allParams) {
        WebViewService.logUtil.debug("setClipboardDataBridge", "content: " + content);
        if (!this.checker.checkPrivilege(bridgeContext)) {
            return BridgeResults.failResult(BridgeKeys.NO_PRIVILEGE);
        }
        // code stays 0 when the context has no activity, when q.a(content) is true, or when
        // setText throws a RuntimeException, which is swallowed.
        int code = 0;
        JSONObject json = new JSONObject();
        try {
            Activity activity = bridgeContext.d();
            if (activity != null && !com.bytedance.common.utility.q.a(content)) {
                ClipboardUtils.INSTANCE.setText(activity, "", content);

                code = 1;
            }
        } catch (RuntimeException ignored) {
        }
        try {
            json.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply goes through the success path even when code is 0, so callers must read code
        // to learn whether the copy happened.
        return com.bytedance.sdk.bridge.c.b.a.a(json, "success");
    }
}
