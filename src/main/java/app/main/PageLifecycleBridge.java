package app.main;

/**
 * 页面生命周期Bridge
 */
public class PageLifecycleBridge {

    /**
     * 页面可见时触发
     */
    @com.bytedance.sdk.bridge.a.c(a = "onPageVisible")
    public void onPageVisible(@com.bytedance.sdk.bridge.a.b com.bytedance.sdk.bridge.c.d bridgeContext) {
    }

    /**
     * 页面不可见时触发
     */
    @com.bytedance.sdk.bridge.a.c(a = "onPageInvisible")
    public void onPageInvisible(@com.bytedance.sdk.bridge.a.b com.bytedance.sdk.bridge.c.d bridgeContext) {
    }

    /**
     * 页面状态变更通知
     */
    @com.bytedance.sdk.bridge.a.c(a = "onPageStateChange")
    public void onPageStateChange(@com.bytedance.sdk.bridge.a.b com.bytedance.sdk.bridge.c.d bridgeContext) {
    }
}
