/*
 * Checks the network-diagnosis bridge methods as a page calls them. The info call answers
 * directly, while host resolving, ping and download speed answer only with an event. The first
 * test fakes a Wi-Fi network with known DNS servers and a known gateway through Robolectric's
 * connectivity shadow. The second serves a file from a local HTTP server to time downloads and to
 * check that failures report zeros.
 */
package com.bytedance.ttgame.module.bridge.base.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.IpPrefix;
import android.net.LinkProperties;
import android.net.NetworkCapabilities;
import android.net.RouteInfo;

import com.bytedance.sdk.bridge.js.JsBridgeInterface;
import com.sun.net.httpserver.HttpServer;

import app.main.Page;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;

@RunWith(RobolectricTestRunner.class)
public class NetDiagnoseBridgeTest {

    /** These answer only with an event: the page calls without awaiting an answer. */
    private static JSONObject send(Page page, String method, String params, String event) {
        // The fixed callback id "cb" is enough because no answer is matched; params go in as a raw
        // string written as a lenient object literal, and the named event's data is returned.
        JsBridgeInterface bridge = (JsBridgeInterface) shadowOf(page.webView).getJavascriptInterface(JsBridgeInterface.NAME);
        bridge.call(method, params, "cb");
        return page.event(event);
    }

    @Test
    public void pageGetsNetworkInfoResolvesAndPings() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The active network is marked Wi-Fi, which the info call reports as network_type "wifi".
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        LinkProperties link = new LinkProperties();
        link.addDnsServer(InetAddress.getByName("::1"));
        link.addDnsServer(InetAddress.getByName("127.0.0.53"));
        link.addRoute(new RouteInfo((IpPrefix) null, InetAddress.getByName("127.0.0.1")));
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), link);
        Page.startSdk();
        Page page = Page.open("https://example.com/a.html");

        JSONObject info = page.call("getInfo", new JSONObject()).getJSONObject("data");
        // The IPv6 part is built with getHostAddress because Java writes ::1 out in full rather
        // than as the literal.
        assertEquals("wifi/127.0.0.1/127.0.0.53/" + InetAddress.getByName("::1").getHostAddress(), info.getString("network_type") + "/"
                + info.getString("ipv4_gateway") + "/" + info.getString("ipv4_dns") + "/" + info.getString("ipv6_dns"));
        // Local addresses depend on the machine, so each must be empty or bound to one of this
        // machine's interfaces.
        for (String key : new String[]{"ipv4_address", "ipv6_address"}) { // this machine's, or none
            String address = info.getString(key);
            assertTrue(key, address.isEmpty() || NetworkInterface.getByInetAddress(InetAddress.getByName(address)) != null);
        }

        String resolve = "network.onResolveHostNameResult";
        assertEquals("127.0.0.1", send(page, "resolveHostName", "{hostName:'localhost'}", resolve).getString("ip_address"));
        // A .invalid name never resolves, and a failed lookup gives an empty ip_address instead of
        // an error.
        assertEquals("", send(page, "resolveHostName", "{hostName:'no-such-host.invalid'}", resolve).getString("ip_address"));

        JSONObject ping = send(page, "pingMethod", "{hostName:'127.0.0.1',count:3}", "network.onPingResult");
        double min = ping.getDouble("min_delay"), avg = ping.getDouble("avg_delay");
        // Three pings to loopback must all return, with the minimum, average and maximum delays in
        // order and a standard deviation that is not negative.
        assertTrue(ping.toString(), ping.getBoolean("connect_result") && ping.getDouble("packet_loss") == 0
                && 0 < min && min <= avg && avg <= ping.getDouble("max_delay") && ping.getDouble("std_dev") >= 0);
        ping = send(page, "pingMethod", "{hostName:'no-such-host.invalid',count:2}", "network.onPingResult");
        // An unresolvable host counts as no connection with every packet lost, so packet_loss is
        // 1.0.
        assertEquals("false/1.0", ping.getBoolean("connect_result") + "/" + ping.getDouble("packet_loss"));
    }

    @Test
    public void pageMeasuresDownloadAndGetsZeroForFailure() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.bin", exchange -> {
            // 200000 zero bytes with a fixed Content-Length, so the reported size can be checked
            // exactly.
            byte[] body = new byte[200_000];
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/missing", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            Page.startSdk();
            Page page = Page.open("https://example.com/a.html");
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            String event = "network.onDownloadSpeedResult";
            JSONObject ok = send(page, "downloadSpeed", "{fileUrl:'" + base + "/file.bin'}", event);
            assertTrue(ok.toString(), ok.getLong("download_file_size") == 200_000 && ok.getDouble("download_time") > 0);
            // Neither a 404 nor a non-HTTP URL is measured: both report zero time and zero size.
            for (String url : new String[]{base + "/missing", "file:///etc/hostname"}) { // only 2xx http counts
                JSONObject failed = send(page, "downloadSpeed", "{fileUrl:'" + url + "'}", event);
                assertEquals(url, "0/0", failed.getLong("download_time") + "/" + failed.getLong("download_file_size"));
            }
        } finally {
            server.stop(0);
        }
    }
}
