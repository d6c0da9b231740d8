/*
 * Checks the share bridge method as a page calls it: which intent it starts for each channel,
 * platform and share type, how it answers, and which requests it refuses. Each test starts the SDK
 * with channelOp bsdk, grants storage write permission and opens a page. Started activities are
 * read back from the activity's shadow, and each sent() takes the next intent or null.
 */
package com.bytedance.ttgame.module.bridge.base.type;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.main.Page;

import com.bytedance.sdk.bridge.js.JsBridgeInterface;
import com.bytedance.ttgame.channel.base.R;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareBridgeTest {
    /**
     * Robolectric's application shadow, used to grant and deny permissions and to turn on activity
     * resolution checks.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private Page page;

    @Before
    public void open() {
        Page.startSdk();
        app.grantPermissions(WRITE_EXTERNAL_STORAGE);
        page = Page.open("https://example.com/a.html");
    }

    private JSONObject share(String params) throws Exception {
        return page.call("share", new JSONObject(params));
    }

    private Intent sent() {
        // Takes the next started activity from the shadow's queue, or null once none is left.
        return shadowOf(page.activity).getNextStartedActivity();
    }

    @Test
    public void bsdkSharesToThePlatformAppAndAnswersItsResult() throws Exception {
        JSONObject answer = share("{\"platform\": \"weixin\", \"share_type\": 1, \"title\": \"t\"}");
        // On bsdk the share goes straight to the platform app: an ACTION_SEND intent limited to
        // that app's package, with the title as its text and error_code 10000 in the answer.
        assertEquals(10000, answer.getJSONObject("data").getInt("error_code"));
        Intent intent = sent();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("com.tencent.mm", intent.getPackage());
        assertEquals("t", intent.getStringExtra(Intent.EXTRA_TEXT));

        // With checking on, Robolectric throws when no installed activity matches, so the same
        // share fails: the answer keeps code 0, its error_code is anything but 10000, and msg
        // names the package.
        app.checkActivities(true); // no platform app installed
        answer = share("{\"platform\": \"weixin\", \"share_type\": 1, \"title\": \"t\"}");
        assertEquals(0, answer.getInt("code"));
        assertTrue(answer.getJSONObject("data").getInt("error_code") != 10000);
        assertTrue(answer.getString("msg").contains("com.tencent.mm"));
    }

    @Test
    public void otherChannelsUseTheChooserAndAnswerAtOnce() throws Exception {
        // Changing the live config switches the channel for this test only, since @Before starts
        // the SDK with a new config each time.
        SdkCoreData.getInstance().getConfig().channelOp = "gsdk";
        // share_type 0 sends a link through a chooser, with the title as the subject and desc and
        // url joined by a newline as the text; the answer comes at once with data.code 1.
        JSONObject answer = share("{\"platform\": \"weixin\", \"share_type\": 0, \"title\": \"t\", \"desc\": \"d\", \"url\": \"https://example.com/x\"}");
        assertEquals(1, answer.getJSONObject("data").getInt("code"));
        Intent chooser = sent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent link = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("t", link.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("d\nhttps://example.com/x", link.getStringExtra(Intent.EXTRA_TEXT));

        share("{\"platform\": \"weixin\", \"share_type\": 2, \"image\": \"https://example.com/i.png\"}");
        Intent image = sent().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("image/*", image.getType());
        assertEquals(Uri.parse("https://example.com/i.png"), image.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    @Test
    public void panelAndRefusedRequests() throws Exception {
        // Platform "all" opens the chooser panel even on the bsdk channel.
        share("{\"platform\": \"all\", \"share_type\": 1, \"title\": \"t\"}");
        assertEquals(Intent.ACTION_CHOOSER, sent().getAction());

        assertEquals("not support platform", share("{\"platform\": \"nope\"}").getString("msg"));
        assertTrue(share("{\"title\": \"t\"}").getString("msg").startsWith("error:"));
        assertEquals("no such share type", share("{\"platform\": \"weixin\", \"share_type\": 7}").getString("msg"));
        // None of the three refused requests started an activity; the chooser above had already
        // been taken.
        assertNull(sent());
    }

    @Test
    public void refusedPermissionToastsAndSendsNothing() throws Exception {
        app.denyPermissions(WRITE_EXTERNAL_STORAGE);
        // Calls the bridge directly rather than through Page.call, which would wait for an answer;
        // the permission request is then answered by hand with a denial.
        JsBridgeInterface bridge = (JsBridgeInterface) shadowOf(page.webView).getJavascriptInterface(JsBridgeInterface.NAME);
        bridge.call("share", "{\"platform\": \"weixin\", \"share_type\": 1, \"title\": \"t\"}", "cb");
        ShadowActivity.PermissionsRequest request = shadowOf(page.activity).getLastRequestedPermission();
        assertEquals(WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        page.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(page.activity.getString(R.string.gsdk_webview_upload_permission_file), ShadowToast.getTextOfLatestToast());
        // Drains every started activity and allows none to be a send or a chooser.
        for (Intent next = sent(); next != null; next = sent()) { // only the permission request went out
            assertFalse(next.toString(), Intent.ACTION_SEND.equals(next.getAction()) || Intent.ACTION_CHOOSER.equals(next.getAction()));
        }
    }
}
