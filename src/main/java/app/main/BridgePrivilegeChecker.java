/*
 * Checks bridge access: checkPrivilege gates the bridge calls here, and handle and resolveHost are
 * left for implementations to use.
 */
package app.main;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public interface BridgePrivilegeChecker {
    boolean handle(com.bytedance.sdk.bridge.c.d bridgeContext, String method, JSONObject params);

    @Nullable
    <T> T resolveHost(com.bytedance.sdk.bridge.c.d bridgeContext);

    boolean checkPrivilege(com.bytedance.sdk.bridge.c.d bridgeContext);
}
