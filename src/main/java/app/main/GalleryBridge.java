/*
 * Declares the gallery bridge method, receiving the whole request parameter object, for subclasses
 * to implement.
 */
package app.main;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public abstract class GalleryBridge {
    @com.bytedance.sdk.bridge.a.c(a = "gallery", c = "SYNC", b = "public")
    @NotNull
    public abstract com.bytedance.sdk.bridge.c.b gallery(@com.bytedance.sdk.bridge.a.b com.bytedance.sdk.bridge.c.d bridgeContext, @com.bytedance.sdk.bridge.a.d(a = "__all_params__") JSONObject event);
}
