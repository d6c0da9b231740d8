/*
 * Robolectric tests that call the app-info, logging, clipboard, gallery and image-saving bridges
 * through a Page opened on a whitelisted URL. They check both the JSON answers and the side
 * effects on the app. Each test starts the SDK and opens the page first, and signs the user out
 * afterwards so that a user set in one test cannot leak into the next.
 */
package app.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.bytedance.ttgame.module.bridge.base.BridgeService;
import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.deviceregister.g_2;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppInfoBridgeTest {
    /**
     * The Robolectric application, whose package manager and clipboard the tests inspect.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Page page;

    @Before
    public void open() {
        Page.startSdk();
        page = Page.open("https://example.com/a.html");
    }

    @After
    public void signOut() {
        // Clears any user a test set, since BridgeService.INSTANCE is static and outlives a single
        // test.
        BridgeService.INSTANCE.setBsdkUserInfo(null);
    }

    /**
     * These bridges put their own result code inside data, so the checks built on this helper read
     * data.code rather than the outer code.
     */
    private JSONObject data(String method, JSONObject params) throws Exception {
        return page.call(method, params).getJSONObject("data");
    }

    @Test
    public void appInfoOnWhitelistedPageOnly() throws Exception {
        // Sets versionName on the shadow package info so that version_name can be checked against
        // a known value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "3.4.5";
        // A signed-in user makes access_token, userid_b and user_type come back with exactly the
        // values given here.
        BridgeService.INSTANCE.setBsdkUserInfo(new BsdkUserInfoContext(42L, 2, "tok"));
        JSONObject answer = page.call("getAppInfo", new JSONObject());
        assertEquals(1, answer.getInt("code"));
        JSONObject d = answer.getJSONObject("data");
        assertEquals(Build.VERSION.RELEASE, d.getString("os_version"));
        // sdk_language is the language and the country joined by a hyphen, for example en-US.
        assertEquals(Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry(), d.getString("sdk_language"));
        assertEquals(Build.MODEL, d.getString("device_type"));
        assertEquals("gsdk", d.getString("channel"));
        assertEquals(g_2.c(), d.getString("install_id"));
        assertEquals(g_2.d(), d.getString("device_id"));
        // The two id fields must not carry the same value.
        assertFalse(g_2.c().equals(g_2.d()));
        assertEquals("3.4.5", d.getString("version_name"));
        assertEquals("1128", d.getString("aid"));
        assertEquals("bsdk", d.getString("channel_op"));
        // Only checked to be positive, because the height depends on the emulated device.
        assertTrue(d.getInt("status_bar_height") > 0);
        assertFalse(d.getBoolean("is_concave_screen"));
        assertEquals("tok", d.getString("access_token"));
        assertEquals(42L, d.getLong("userid_b"));
        assertEquals(2, d.getInt("user_type"));

        // A non-whitelisted page is refused by getAppInfo's own check, with code -1 and msg
        // noPrivilege, not by the -3 refusal that BrowserBridgeTest sees from the bridge filter.
        JSONObject other = Page.open("https://other.test/a.html").call("getAppInfo", new JSONObject());
        assertEquals("noPrivilege", other.getString("msg"));
        assertEquals(-1, other.getInt("code"));
    }

    @Test
    public void logAndSecurityHeaders() throws Exception {
        // params is a JSON string inside the JSON, which the bridge parses before recording the
        // event.
        JSONObject log = new JSONObject().put("event", "e1").put("params", "{\"k\":1}");
        assertEquals(1, data("sendLogV3", log).getInt("code"));
        // The newest recorded event is the one just sent.
        AppLogNewUtils.Event last = AppLogNewUtils.EVENTS.get(AppLogNewUtils.EVENTS.size() - 1);
        assertEquals("e1", last.name);
        assertEquals(1, last.params.getInt("k"));

        // trackHeader returns the headers as a JSON string in data.data, so that string is parsed
        // again.
        JSONObject headers = new JSONObject(data("trackHeader", new JSONObject()).getString("data"));
        assertEquals(g_2.d(), headers.getString("X-Device-Id"));
        // Only the signature's length is checked, not its value.
        assertEquals(64, headers.getString("X-Signature").length());
    }

    @Test
    public void clipboardTakesOnlyNonEmptyContent() throws Exception {
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals(1, data("setClipboardData", new JSONObject().put("content", "abc")).getInt("code"));
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Empty content answers 0 and leaves the earlier clip in place.
        assertEquals(0, data("setClipboardData", new JSONObject().put("content", "")).getInt("code"));
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void galleryOpensTheIndexedImage() throws Exception {
        JSONArray images = new JSONArray().put("https://example.com/1.png").put("https://example.com/2.png");
        JSONArray list = new JSONArray().put("https://example.com/a.png").put("https://example.com/b.png").put("https://example.com/c.png");
        // With both arrays present, index 1 picks from images, not from image_list.
        assertEquals(1, data("gallery", new JSONObject().put("images", images).put("image_list", list).put("index", 1)).getInt("code"));
        Intent viewer = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.parse("https://example.com/2.png"), viewer.getData());
        assertEquals("image/*", viewer.getType());

        // Without images, the index falls back to image_list, so index 1 gives the second entry
        // there.
        assertEquals(1, data("gallery", new JSONObject().put("image_list", list).put("index", 1)).getInt("code"));
        assertEquals(Uri.parse("https://example.com/b.png"), shadowOf(page.activity).getNextStartedActivity().getData());
        // Empty arrays answer 0 and start no activity.
        assertEquals(0, data("gallery", new JSONObject().put("images", new JSONArray()).put("image_list", new JSONArray())).getInt("code"));
        assertNull(shadowOf(page.activity).getNextStartedActivity());
    }

    @Test
    public void saveImageDownloadsOrFails() throws Exception {
        // A few fixed bytes; the test checks only that the saved file holds exactly these.
        final byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // Port 0 lets the system choose a free port, which is read back below to build the URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pic.png", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            JSONObject saved = page.call("saveImage", new JSONObject().put("url", base + "/pic.png").put("show_toast", true));
            assertEquals(1, saved.getInt("code"));
            File file = new File(saved.getJSONObject("data").getString("path"));
            assertArrayEquals(png, Files.readAllBytes(file.toPath()));
            // With show_toast set, the toast names the saved file's absolute path.
            assertTrue(ShadowToast.getTextOfLatestToast().contains(file.getAbsolutePath()));

            // This path has no handler on the server, so it answers 404; the save returns code 0
            // and no path.
            JSONObject missing = page.call("saveImage", new JSONObject().put("url", base + "/missing.png"));
            assertEquals(0, missing.getInt("code"));
            assertFalse(missing.getJSONObject("data").has("path"));
        } finally {
            // Stopped in finally so that a failed assertion doesn't leave the server bound.
            server.stop(0);
        }
    }
}
