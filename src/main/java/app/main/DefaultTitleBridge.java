/*
 * Implements setTitle by checking the shared default checker, forwarding the title to the callback
 * set through TitleBridge.setCallback and replying through bridgeContext.a with success or an
 * error when no callback is set.
 */
package app.main;

import org.json.JSONObject;

public abstract class DefaultTitleBridge extends TitleBridge{

    @Override
    public void setTitle(com.bytedance.sdk.bridge.c.d bridgeContext, String title) {
        // A null context returns with no reply, since there is nothing to reply through.
        if (bridgeContext == null) {
            return;

        }

        if (!BridgeDefaults.privilegeChecker.checkPrivilege(bridgeContext)) {
            bridgeContext.a(com.bytedance.sdk.bridge.c.b.a.d());
            return;
        }
        if (callback != null) {
            callback.onTitle(title);
            bridgeContext.a(com.bytedance.sdk.bridge.c.b.a.a(new JSONObject(),"success"));
        } else {
            bridgeContext.a(com.bytedance.sdk.bridge.c.b.a.a("BrowserJsCallback is null", new JSONObject()));
        }
    }
}
