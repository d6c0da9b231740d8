/*
 * Runs the cloud protocol config client against a local HTTP server whose JSON answer the test
 * changes between steps. The steps check the defaults, the retries set off by connectivity
 * changes, loading and the getters, and the fallback to stored data. The server handler counts
 * hits and records the last query on its own thread while the test thread sets the answer. urls
 * and await poll with the main looper idled, so callbacks posted there are delivered.
 */
package app.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.bytedance.ttgame.sdk.module.account.pojo.ProtocolAddressData;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudProtocolManagerTest {
    /**
     * Starts as an error answer, so the first request stores nothing; atomics because the server
     * thread reads what the test thread sets.
     */
    private final AtomicReference<String> answer = new AtomicReference<>("{\"code\":1}");
    private final AtomicInteger hits = new AtomicInteger();
    private volatile String lastQuery;

    // CloudProtocolManager is a process singleton with a never-reset retry count: one story, in order.
    @Test
    public void protocolAddressRefreshFallbackAndRetries() throws Exception {
        // Port 0 lets the OS choose a free port, which is read back into GSDK_SERVER_URL so the
        // SDK talks only to this server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gsdk/cloud/config", ex -> {
            hits.incrementAndGet();
            lastQuery = ex.getRequestURI().getRawQuery();
            byte[] body = answer.get().getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        ChannelConstants.GSDK_SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort();
        Page.startSdk();
        Context app = RuntimeEnvironment.getApplication();
        CloudProtocolManager m = CloudProtocolManager.getInstance();

        // error answer, nothing stored: the defaults stay
        assertArrayEquals(new String[]{ProtocolUrls.getDefaultProtocolUrl(app), ProtocolUrls.getDefaultPolicyUrl(app)},
                urls(m));
        // Both values come from the config in Page.startSdk: channelOp "bsdk" and appId "1128".
        assertTrue(lastQuery.contains("channel_id=bsdk") && lastQuery.contains("aid=1128"));

        // connectivity changes while nothing loaded refresh at most twice
        for (int i = 0; i < 3; i++) {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // One request has been made by now, so the targets run 2, 3, 3: the first two
            // broadcasts each add a refresh and the third must add none.
            int want = Math.min(i + 2, 3);
            await(() -> hits.get() >= want);
        }
        // Gives a late extra request time to arrive before the count is checked at exactly three.
        Thread.sleep(200);
        idle();
        assertEquals(3, hits.get());
        assertFalse(m.isDataLoaded());

        // good answer: refresh loads and stores it, getters follow
        answer.set("{\"code\":0,\"data\":{\"protocol_url\":\"https://b.example/p\",\"policy_url\":\"https://b.example/q\","
                + "\"zb_protocol_url\":\"\",\"hide_login_way\":[3],\"login_list\":[1,4]}}");
        m.refresh();
        await(m::isDataLoaded);
        // hide_login_way [3] hides one-key login but not phone login, and the empty
        // zb_protocol_url makes the getter fall back to DEFAULT_ZB_PROTOCOL_URL.
        assertTrue(m.isOneKeyLoginHidden());
        assertFalse(m.isPhoneLoginHidden());
        assertEquals(Arrays.asList(1, 4), m.getLoginList());
        assertEquals(CloudProtocolManager.DEFAULT_ZB_PROTOCOL_URL, m.getZbProtocolUrl());
        assertEquals("https://b.example/p", m.getProtocolUrl());

        // requestProtocolAddress asks the server again instead of answering from the loaded data,
        // and it does not store that answer: the fallback below still gives the b.example record.
        answer.set("{\"code\":0,\"data\":{\"protocol_url\":\"https://a.example/p\",\"policy_url\":\"https://a.example/q\"}}");
        assertArrayEquals(new String[]{"https://a.example/p", "https://a.example/q"}, urls(m));

        // error answer or server down: the record stored by the last good refresh
        answer.set("{\"code\":2}");
        assertArrayEquals(new String[]{"https://b.example/p", "https://b.example/q"}, urls(m));
        m.refresh();
        // An error refresh clears the loaded flag but leaves the stored policy URL readable.
        await(() -> !m.isDataLoaded());
        assertEquals("https://b.example/q", m.getPolicyUrl());
        server.stop(0);
        assertArrayEquals(new String[]{"https://b.example/p", "https://b.example/q"}, urls(m));
    }

    private static String[] urls(CloudProtocolManager m) {
        AtomicReference<ProtocolAddressData> got = new AtomicReference<>();
        m.requestProtocolAddress(got::set);
        await(() -> got.get() != null);
        return new String[]{got.get().userAgreementUrl, got.get().privacyPolicy};
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 5 s and idles the main looper between checks; the final idle runs any work
     * posted together with the result.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }
}
