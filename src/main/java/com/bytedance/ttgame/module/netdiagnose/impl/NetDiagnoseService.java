/*
 * Answers diagnosis queries from ConnectivityManager (network type, gateway, DNS servers) and from
 * java.net (interface addresses, name lookups, reachability probes, an HTTP download). Failures
 * become neutral answers such as none, empty strings or lists, full loss or an unsuccessful
 * result, logged through Timber instead of thrown. Only downloadSpeed is asynchronous; every other
 * method runs on the caller's thread, and hostAddress formats every address the class reports.
 */
package com.bytedance.ttgame.module.netdiagnose.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService;
import com.bytedance.ttgame.module.netdiagnose.api.data.DnsAddressResult;
import com.bytedance.ttgame.module.netdiagnose.api.data.DownloadSpeedResult;
import com.bytedance.ttgame.module.netdiagnose.api.data.DownloadSpeedResultCallback;
import com.bytedance.ttgame.module.netdiagnose.api.data.IpAddressResult;
import com.bytedance.ttgame.module.netdiagnose.api.data.PingIPResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import timber.log.Timber;

public class NetDiagnoseService implements INetDiagnoseService {

    private static final String TAG = "NetDiagnoseService";
    /**
     * Probe count used when the caller passes zero or a negative count.
     */
    private static final int DEFAULT_PING_COUNT = 4;
    /** Bounds what a page can ask for: at most this many probes of PING_TIMEOUT_MS each. */
    private static final int MAX_PING_COUNT = 50;
    /**
     * A probe unanswered in this time counts as lost, so 50 silent probes block for about 50
     * seconds.
     */
    private static final int PING_TIMEOUT_MS = 1000;
    private static final int CONNECT_TIMEOUT_MS = 15_000;
    /**
     * The read limit bounds each wait for data, not the whole body, so a slow but steady transfer
     * may take longer than 30 seconds.
     */
    private static final int READ_TIMEOUT_MS = 30_000;

    @Override
    public String getNetworkType(Context context) {
        ConnectivityManager cm = connectivity(context);
        if (cm == null) {
            return "none";
        }
        // From API 23 the active Network's capabilities decide; older releases use the deprecated
        // NetworkInfo type below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
            if (caps == null) {
                return "none";
            }
            // The order sets precedence when several transports are present: vpn, then wifi, then
            // mobile, then ethernet, else other.
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                return "vpn";
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return "wifi";
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return "mobile";
            }
            return caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ? "ethernet" : "other";
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is active but not yet connected also answers none.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            case ConnectivityManager.TYPE_VPN:
                return "vpn";
            default:
                return "other";
        }
    }

    @Override
    public IpAddressResult getIPAddress(Context context) {
        // Empty means none found yet; each family keeps the first qualifying address, so later
        // ones on any interface are ignored.
        String ipv4 = "";
        String ipv6 = "";
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // null when the device has no interface at all
            for (NetworkInterface nif : interfaces == null
                    ? Collections.<NetworkInterface>emptyList() : Collections.list(interfaces)) {
                // With several interfaces up, the reported addresses follow the order
                // getNetworkInterfaces lists them in, not which network is active.
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address.isLoopbackAddress() || address.isLinkLocalAddress()) {
                        continue;
                    }
                    if (ipv4.isEmpty() && address instanceof Inet4Address) {
                        ipv4 = hostAddress(address);
                    } else if (ipv6.isEmpty() && address instanceof Inet6Address) {
                        ipv6 = hostAddress(address);
                    }
                }
            }
        } catch (SocketException e) {
            // The catch wraps the whole scan, so addresses found before the failure are still
            // returned.
            Timber.tag(TAG).w("getIPAddress: %s", e.toString());
        }
        return new IpAddressResult(ipv4, ipv6);
    }

    @Override
    public String getGatewayAddress(Context context) {
        // Null before API 23 or without an active network, so the answer is then always "".
        LinkProperties properties = activeLinkProperties(context);
        if (properties != null) {
            for (RouteInfo route : properties.getRoutes()) {
                InetAddress gateway = route.getGateway();
                if (route.isDefaultRoute() && gateway instanceof Inet4Address && !gateway.isAnyLocalAddress()) {
                    return hostAddress(gateway);
                }
            }
        }
        return "";
    }

    @Override
    public DnsAddressResult getDnsList(Context context) {
        List<String> ipv4 = new ArrayList<>();
        List<String> ipv6 = new ArrayList<>();
        LinkProperties properties = activeLinkProperties(context);
        if (properties != null) {
            for (InetAddress dns : properties.getDnsServers()) {
                (dns instanceof Inet4Address ? ipv4 : ipv6).add(hostAddress(dns));
            }
        }
        return new DnsAddressResult(ipv4, ipv6);
    }

    @Override
    public String[] resolveHostName(String hostName) {
        // getAllByName("") or (null) would answer the loopback address: an empty name resolves to nothing
        if (TextUtils.isEmpty(hostName)) {
            return new String[0];
        }
        try {
            InetAddress[] addresses = InetAddress.getAllByName(hostName);
            String[] result = new String[addresses.length];
            for (int i = 0; i < addresses.length; i++) {
                result[i] = hostAddress(addresses[i]);
            }
            return result;
        } catch (IOException | SecurityException e) {
            Timber.tag(TAG).i("resolveHostName %s: %s", hostName, e.toString());
            return new String[0];
        }
    }

    /**
     * Each probe is InetAddress.isReachable: an ICMP echo where the process may send one, otherwise a TCP
     * connection to the echo port, where a refused connection also proves the host answered.
     */
    @Override
    public PingIPResult pingMethod(Context context, String hostName, int count) {
        // Clamps the request: 0 or -3 give 4 probes, 7 gives 7, 500 gives 50.
        int probes = count > 0 ? Math.min(count, MAX_PING_COUNT) : DEFAULT_PING_COUNT;
        InetAddress address;
        try {
            if (TextUtils.isEmpty(hostName)) {
                // Refused here because getByName would answer the loopback address for an empty
                // name and report a healthy ping.
                throw new IOException("empty host name");
            }
            address = InetAddress.getByName(hostName);
        } catch (IOException | SecurityException e) {
            Timber.tag(TAG).i("ping %s: %s", hostName, e.toString());
            return new PingIPResult(1f, 0, 0, 0, 0);
        }
        List<Double> delays = new ArrayList<>();
        for (int i = 0; i < probes; i++) {
            // nanoTime is monotonic, so a clock change cannot distort a delay; dividing by 1e6
            // gives milliseconds with a fraction.
            long start = System.nanoTime();
            try {
                // A probe that times out or throws adds no delay and counts as lost.
                if (address.isReachable(PING_TIMEOUT_MS)) {
                    delays.add((System.nanoTime() - start) / 1e6);
                }
            } catch (IOException e) {
                Timber.tag(TAG).i("ping %s probe %d: %s", hostName, i, e.toString());
            }
        }
        // 4 probes with 3 answers give (4 - 3) / 4 = 0.25; the float cast prevents integer
        // division, which would give 0.
        float loss = (probes - delays.size()) / (float) probes;
        // No answer at all: loss is 1 and the statistics are zero, which avoids dividing by zero
        // below.
        if (delays.isEmpty()) {
            return new PingIPResult(loss, 0, 0, 0, 0);
        }
        double min = Double.MAX_VALUE;
        // max may start at 0 because every delay is non-negative; min starts high so the first
        // delay replaces it.
        double max = 0;
        double sum = 0;
        for (double d : delays) {
            min = Math.min(min, d);
            max = Math.max(max, d);
            sum += d;
        }
        double avg = sum / delays.size();
        double squares = 0;
        for (double d : delays) {
            squares += (d - avg) * (d - avg);
        }
        // Population deviation, dividing by n: delays of 10 and 20 ms give avg 15 and stddev 5; a
        // single answer gives stddev 0.
        return new PingIPResult(loss, min, max, avg, Math.sqrt(squares / delays.size()));
    }

    @Override
    public void downloadSpeed(Context context, final String fileUrl, final DownloadSpeedResultCallback callback) {
        // Returns at once; a caller that updates views from the callback must switch to the main
        // thread itself.
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                callback.onFinish(download(fileUrl));
            }
        });
    }

    /** Times the whole request, from connecting to the last byte of the body. Only http(s) with a 2xx answer counts. */
    private static DownloadSpeedResult download(String fileUrl) {
        HttpURLConnection connection = null;
        // The clock starts before openConnection, so lookup, connect and handshake time count too;
        // on a small file latency dominates the result.
        long start = System.nanoTime();
        try {
            URLConnection opened = new URL(fileUrl).openConnection();
            if (!(opened instanceof HttpURLConnection)) {
                throw new IOException("not an http(s) url");
            }
            connection = (HttpURLConnection) opened;
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setUseCaches(false);
            // This call sends the request; redirects are followed by default, so their round trips
            // fall inside the timing.
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            long size = 0;
            // The body is counted, never kept: the 16 KiB buffer is reused, so memory stays flat
            // for any file size.
            byte[] buffer = new byte[16 * 1024];
            try (InputStream in = connection.getInputStream()) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    size += n;
                }
            }
            // 1,048,576 bytes read 500 ms after the start give downloadTime 500.0 and fileSize
            // 1048576.
            return new DownloadSpeedResult(fileUrl, true, (System.nanoTime() - start) / 1e6, size);
        } catch (IOException | RuntimeException e) {
            // RuntimeException: a null or malformed url can also surface as IllegalArgumentException
            Timber.tag(TAG).w("download %s failed: %s", fileUrl, e.toString());
            return new DownloadSpeedResult(fileUrl, false, 0, 0);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static ConnectivityManager connectivity(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static LinkProperties activeLinkProperties(Context context) {
        ConnectivityManager cm = connectivity(context);
        // getActiveNetwork needs API 23, so older releases get null and their gateway and DNS
        // answers stay empty.
        if (cm == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        Network network = cm.getActiveNetwork();
        return network == null ? null : cm.getLinkProperties(network);
    }

    /** The textual address without an IPv6 scope suffix such as "%wlan0". */
    private static String hostAddress(InetAddress address) {
        // 2001:db8::5%3 becomes 2001:db8::5; IPv4 text has no '%' and passes unchanged.
        String text = address.getHostAddress();
        int scope = text.indexOf('%');
        return scope < 0 ? text : text.substring(0, scope);
    }
}
