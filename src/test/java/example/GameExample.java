/*
 * Runs the SDK's browser flow once under Robolectric: it passes a filled GameSdkConfig to
 * SdkCoreData.init, sets DomainWhitelist.whitelist, starts WebViewActivity on a page of that
 * domain, then makes the page's bridge call itself and prints the reply. The SDK setup comes
 * before the Activity is built. The main looper is drained after setup and again after the call,
 * so work posted to the main thread has run before each next step.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import app.main.DomainWhitelist;
import com.bytedance.sdk.bridge.js.JsBridgeInterface;
import com.bytedance.ttgame.channel.base.R;
import com.bytedance.ttgame.module.webview.WebViewActivity;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game's part: start the SDK, open its browser on a page; the page then asks for the app info.
 * Run: mvn -B test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void run() {
        GameSdkConfig config = new GameSdkConfig();
        config.appId = "1128";
        config.channel = "gsdk";
        config.channelOp = "bsdk";
        SdkCoreData.init(RuntimeEnvironment.getApplication(), config);
        DomainWhitelist.whitelist = Collections.singletonList("example.com");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_URL, "https://example.com/index.html");
        Activity browser = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = browser.findViewById(R.id.gsdk_webview_page);
        shadowOf(Looper.getMainLooper()).idle();

        // what the page's script does: JSBridge.call("getAppInfo", "{}", "1")
        JsBridgeInterface bridge = (JsBridgeInterface) shadowOf(webView).getJavascriptInterface(JsBridgeInterface.NAME);
        // The params "{}" become an empty JSONObject, and the callbackId "1" comes back in the
        // answer message.
        bridge.call("getAppInfo", "{}", "1");
        shadowOf(Looper.getMainLooper()).idle();
        // Only the last evaluated script is shown, so an event message sent after the answer would
        // hide it.
        System.out.println("The page received: " + shadowOf(webView).getLastEvaluatedJavascript());
    }
}
