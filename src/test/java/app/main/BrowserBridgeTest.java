/*
 * Robolectric tests for the browser-control bridges. A whitelisted page drives WebViewActivity
 * through each call in CALLS. A page outside the whitelist is refused by every call with no
 * visible change. View calls still answer after the controller is gone, and pause and resume reach
 * the page as events. The codes read from the answers are 1 for success, -2 for an unknown method
 * and -3 for a privilege refusal.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import com.bytedance.ttgame.channel.base.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowserBridgeTest {
    /**
     * Each row holds a method name and its JSON params. Row order matters, because the tests pass
     * rows by position and treat rows 1 to 7 as the view calls.
     */
    private static final String[][] CALLS = {
            {"open", "{\"url\":\"https://example.com/b.html\",\"title\":\"B\"}"},
            {"view.openByOutBrowser", "{\"url\":\"https://example.com/c.html\"}"},
            {"view.setNavBarInvisible", "{}"},
            {"view.setNavBarVisible", "{}"},
            {"view.enableTitleBar", "{\"enable\":false}"},
            {"view.enableNavBar", "{\"enable\":false}"},
            {"view.showEditor", "{\"url\":\"https://example.com/edit.html\"}"},
            {"view.setOrientation", "{\"orientation\":\"landscape\"}"},
            {"setTitle", "{\"title\":\"T\"}"},
            {"close", "{}"},
    };

    @Before
    public void setUp() {
        Page.startSdk();
    }

    /**
     * Parses the params fresh for each call and returns only the top-level code of the answer.
     */
    private static int code(Page page, String method, String params) throws Exception {
        return page.call(method, new JSONObject(params)).getInt("code");
    }

    private static int visibility(Page page, int id) {
        return page.activity.findViewById(id).getVisibility();
    }

    private static String url(Page page, int id) {
        // The shadow records the last URL a WebView was asked to load, so the editor's load can be
        // checked without any real rendering.
        return shadowOf((android.webkit.WebView) page.activity.findViewById(id)).getLastLoadedUrl();
    }

    @Test
    public void whitelistedPageDrivesTheBrowser() throws Exception {
        Page page = Page.open("https://example.com/a.html");
        TextView title = page.activity.findViewById(R.id.gsdk_webview_title);

        assertEquals(1, code(page, "open", CALLS[0][1]));
        assertEquals("https://example.com/b.html", page.webView.getUrl());
        assertEquals("B", title.getText().toString());
        assertEquals(1, code(page, "view.openByOutBrowser", CALLS[1][1]));
        assertEquals("https://example.com/c.html", page.webView.getUrl());

        assertEquals(1, code(page, "view.setNavBarInvisible", "{}"));
        assertEquals(View.GONE, visibility(page, R.id.gsdk_webview_nav_bar));
        assertEquals(1, code(page, "view.setNavBarVisible", "{}"));
        assertEquals(View.VISIBLE, visibility(page, R.id.gsdk_webview_nav_bar));
        assertEquals(1, code(page, "view.enableTitleBar", CALLS[4][1]));
        assertEquals(View.GONE, visibility(page, R.id.gsdk_webview_title));
        // enableNavBar with false hides the bar right after setNavBarVisible showed it, and also
        // blocks later showNavBar calls.
        assertEquals(1, code(page, "view.enableNavBar", CALLS[5][1]));
        assertEquals(View.GONE, visibility(page, R.id.gsdk_webview_nav_bar));

        assertEquals(1, code(page, "view.showEditor", CALLS[6][1]));
        assertEquals(View.VISIBLE, visibility(page, R.id.gsdk_webview_editor));
        assertEquals("https://example.com/edit.html", url(page, R.id.gsdk_webview_editor));
        assertEquals(1, code(page, "view.setOrientation", CALLS[7][1]));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.activity.getRequestedOrientation());
        assertEquals(1, code(page, "setTitle", CALLS[8][1]));
        assertEquals("T", title.getText().toString());

        // close goes back in history while there is one, then finishes
        shadowOf(page.webView).pushEntryToHistory("https://example.com/a.html");
        shadowOf(page.webView).pushEntryToHistory("https://example.com/c.html");
        assertEquals(1, code(page, "close", "{}"));
        assertEquals("https://example.com/a.html", page.webView.getUrl());
        assertFalse(page.activity.isFinishing());
        // After the first close went back to the earlier entry there is nothing left behind it, so
        // this close finishes the activity.
        assertEquals(1, code(page, "close", "{}"));
        assertTrue(page.activity.isFinishing());
        // An unknown method answers -2, which is distinct from the -3 privilege refusal.
        assertEquals(-2, code(page, "no.such.method", "{}"));
    }

    @Test
    public void pageOutsideWhitelistHasNoPrivilege() throws Exception {
        Page page = Page.open("https://example.org/a.html");
        for (String[] call : CALLS) {
            // The method name serves as the failure message, so a failing row is easy to find.
            assertEquals(call[0], -3, code(page, call[0], call[1]));
        }
        // The refused calls left the page untouched: same URL, empty title, both bars visible,
        // editor hidden, orientation unspecified and the activity still running.
        assertEquals("https://example.org/a.html", page.webView.getUrl());
        assertEquals("", ((TextView) page.activity.findViewById(R.id.gsdk_webview_title)).getText().toString());
        assertEquals(View.VISIBLE, visibility(page, R.id.gsdk_webview_title));
        assertEquals(View.VISIBLE, visibility(page, R.id.gsdk_webview_nav_bar));
        assertEquals(View.GONE, visibility(page, R.id.gsdk_webview_editor));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, page.activity.getRequestedOrientation());
        assertFalse(page.activity.isFinishing());
        // methods without a check of their own are refused by the bridge's privilege filter; public ones answer
        for (String method : new String[]{"trackHeader", "sendLogV3", "saveImage", "share", "resolveHostName"}) {
            assertEquals(method, -3, code(page, method, "{\"event\":\"e\",\"params\":\"{}\",\"hostName\":\"localhost\"}"));
        }
        // None of the refused calls started a share chooser or any other activity.
        assertNull(shadowOf(page.activity).getNextStartedActivity());
        assertEquals(1, code(page, "getInfo", "{}"));
        // A subdomain of the whitelisted host is allowed, while a host with a hyphen in place of
        // the dot is not.
        assertEquals(1, code(Page.open("https://sub.example.com/a.html"), "trackHeader", "{}"));
        assertEquals(-3, code(Page.open("https://example-com/a.html"), "trackHeader", "{}"));
    }

    @Test
    public void viewCallsAnswerOnceTheBrowserIsGone() throws Exception {
        Page page = Page.open("https://example.com/a.html");
        com.bytedance.sdk.bridge.js.c.b.a(new ViewBridge(null)); // as when the weakly held browser was collected
        // Rows 1 to 7 are the view calls, and each must still answer 1 after a ViewBridge built
        // with null.
        for (int i = 1; i < 8; i++) {
            assertEquals(CALLS[i][0], 1, code(page, CALLS[i][0], CALLS[i][1]));
        }
    }

    @Test
    public void pauseAndResumeReachThePage() {
        Page page = Page.open("https://example.com/a.html");
        page.controller.pause();
        // Each lifecycle step must leave its named event at the page: onPageInvisible after pause,
        // onPageVisible after resume.
        assertNotNull(page.event("onPageInvisible"));
        page.controller.resume();
        assertNotNull(page.event("onPageVisible"));
    }
}
