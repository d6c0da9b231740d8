/*
 * Decides bridge privilege from the calling page's URL alone, through
 * DomainWhitelist.isSafeDomain, and exposes that URL's host.
 */
package app.main;

import android.net.Uri;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/** A call is privileged when the URL of the page that made it is safe by the domain whitelist. */
public class DefaultPrivilegeChecker implements BridgePrivilegeChecker {

    @Override
    public boolean handle(com.bytedance.sdk.bridge.c.d bridgeContext, String method, JSONObject params) {
        // method and params are ignored, so every method called from one page gets the same
        // answer.
        return checkPrivilege(bridgeContext);
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public <T> T resolveHost(com.bytedance.sdk.bridge.c.d bridgeContext) {
        String url = bridgeContext == null ? null : bridgeContext.getUrl();
        // An unchecked cast: the value is a host String or null, so a caller expecting another
        // type fails at use.
        return url == null ? null : (T) Uri.parse(url).getHost();
    }

    @Override
    public boolean checkPrivilege(com.bytedance.sdk.bridge.c.d bridgeContext) {
        String url = bridgeContext == null ? null : bridgeContext.getUrl();
        // No context or no URL means not privileged.
        return url != null && DomainWhitelist.isSafeDomain(url);
    }
}
