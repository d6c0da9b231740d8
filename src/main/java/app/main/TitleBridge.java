/*
 * Holds the BrowserJsCallback that receives page titles and declares setTitle for subclasses; the
 * callback must be set before any title can be delivered.
 */
package app.main;

public abstract class TitleBridge {
    protected BrowserJsCallback callback;
    public void setCallback(BrowserJsCallback callback) {
        this.callback = callback;
    }

    @com.bytedance.sdk.bridge.a.c(a = "setTitle")
    public abstract void setTitle(@com.bytedance.sdk.bridge.a.b com.bytedance.sdk.bridge.c.d bridgeContext,@com.bytedance.sdk.bridge.a.d(a = "title") String title);
}
