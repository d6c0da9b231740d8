/*
 * Gathers network diagnostics from INetDiagnoseService, which each method looks up again from
 * ModuleManager, and turns them into JSON objects. getInfo runs on the calling thread and returns
 * its JSON wrapped by b.a.a. resolveHostName and pingMethod run on the networkIO executor.
 * downloadSpeedTest passes a callback to the service. These three hand their JSON to sendJSEvent
 * under a fixed event name. All instances share the static weak WebView reference, and setWebView
 * must have run before any event is sent, because sendJSEvent reads mWebView directly.
 */
package com.bytedance.ttgame.module.bridge.base.type;

import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.bytedance.sdk.bridge.a.c;
import com.bytedance.sdk.bridge.c.b;
import com.bytedance.sdk.bridge.c.d;
import com.bytedance.sdk.bridge.js.spec.e;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService;
import com.bytedance.ttgame.module.netdiagnose.api.data.DnsAddressResult;
import com.bytedance.ttgame.module.netdiagnose.api.data.DownloadSpeedResult;
import com.bytedance.ttgame.module.netdiagnose.api.data.DownloadSpeedResultCallback;
import com.bytedance.ttgame.module.netdiagnose.api.data.IpAddressResult;
import com.bytedance.ttgame.module.netdiagnose.api.data.PingIPResult;
import com.bytedance.ttgame.module.webview.WebViewService;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * @doc 网络诊断相关接口
 * 获取网络相关信息、ping域名、下载速度测试
 */
@Keep
public class NetDiagnoseBridgeModule {

    private static final String TAG = "NetDiagnoseBridgeModule";
    /**
     * Static, so every instance shares it and the latest setWebView call picks the target view.
     * Being weak, it does not keep the view alive, and once the view is collected, events are
     * dropped.
     */
    private static WeakReference<WebView> mWebView;

    public void setWebView(WebView view) {
        mWebView = new WeakReference<>(view);
    }

    /**
     * Builds a flat object with the keys network_type, ipv4_address, ipv6_address, ipv4_gateway,
     * ipv6_gateway, ipv4_dns and ipv6_dns. It returns b.a.b() if the service is missing or a
     * JSONException occurs, and b.a.a(response) otherwise. The bridgeContext argument is not read.
     */
    @c(a = "getInfo", c = "SYNC", b = "public")
    @NotNull
    public b getInfo(@com.bytedance.sdk.bridge.a.b d bridgeContext) {
        INetDiagnoseService netDiagnoseService = ModuleManager.INSTANCE.getService(INetDiagnoseService.class);
        if (netDiagnoseService == null) {
            Timber.tag(TAG).w("getInfo failed, netDiagnoseService is null");
            return b.a.b();
        }

        JSONObject response = new JSONObject();
        // The service calls receive the application context from SdkCoreData, not anything taken
        // from the bridge context.
        Context context = SdkCoreData.getInstance().getAppContext();

        try {

            //network_type
            response.put("network_type", netDiagnoseService.getNetworkType(context));

            //ipV4 address ipV6 address
            IpAddressResult ipAddressResult = netDiagnoseService.getIPAddress(context);
            response.put("ipv4_address", ipAddressResult.getIpv4Address());
            response.put("ipv6_address", ipAddressResult.getIpv6Address());

            //ipv4 gateway address
            response.put("ipv4_gateway", netDiagnoseService.getGatewayAddress(context));

            //ipv6 gateway address
            response.put("ipv6_gateway", "");

            //dns address
            DnsAddressResult dnsAddressResult = netDiagnoseService.getDnsList(context);
            // Only the first DNS server of each list is reported; for example, an IPv4 list [x, y]
            // gives ipv4_dns = x. An empty list gives "", so the key is still present.
            if (!dnsAddressResult.getIpv4Dns().isEmpty()) {
                response.put("ipv4_dns", dnsAddressResult.getIpv4Dns().get(0));
            } else {
                response.put("ipv4_dns", "");
            }

            if (!dnsAddressResult.getIpv6Dns().isEmpty()) {
                response.put("ipv6_dns", dnsAddressResult.getIpv6Dns().get(0));
            } else {
                response.put("ipv6_dns", "");
            }

            WebViewService.logUtil.info("NetDiagnoseInfo", String.valueOf(response));
            return b.a.a(response);
        } catch (JSONException e) {
            Timber.tag(TAG).w(e.toString());
        }

        return b.a.b();
    }

    @c(a = "resolveHostName")
    public void resolveHostName(
            @com.bytedance.sdk.bridge.a.b d bridgeContext,
            @com.bytedance.sdk.bridge.a.d(a = "hostName") String hostName
    ) {
        // The method returns at once, and the answer arrives later as the event
        // network.onResolveHostNameResult.
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {

                INetDiagnoseService netDiagnoseService = ModuleManager.INSTANCE.getService(INetDiagnoseService.class);
                // Even without the service, an empty object is sent under the same event name, so
                // the page still gets a reply for the request.
                if (netDiagnoseService == null) {
                    WebViewService.logUtil.error("resolveHostName", "failed, because netDiagnoseService is null");
                    sendJSEvent("network.onResolveHostNameResult", new JSONObject());
                    return;
                }

                JSONObject data = new JSONObject();
                try {
                    // Only the first resolved address is kept. An empty array gives ip_address =
                    // "".
                    String[] hostAddress = netDiagnoseService.resolveHostName(hostName);
                    if (hostAddress.length > 0) {
                        data.put("ip_address", hostAddress[0]);
                    } else {
                        data.put("ip_address", "");
                    }
                } catch (JSONException e) {
                    Timber.tag(TAG).w("resolveHostName -> exception : %s", e.toString());
                } finally {
                    WebViewService.logUtil.info("resolveHostName", "params:" + hostName + " data:" + data.toString());
                    sendJSEvent("network.onResolveHostNameResult", data);
                }
            }
        });
    }

    @c(a = "pingMethod")
    public void pingMethod(
            @com.bytedance.sdk.bridge.a.b d bridgeContext,
            @com.bytedance.sdk.bridge.a.d(a = "hostName") String hostName,
            @com.bytedance.sdk.bridge.a.d(a = "count") int count
    ) {
        // Same pattern as resolveHostName: the work runs on networkIO and the reply is the
        // network.onPingResult event. The count argument is passed to the service unchanged.
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {

                INetDiagnoseService netDiagnoseService = ModuleManager.INSTANCE.getService(INetDiagnoseService.class);
                if (netDiagnoseService == null) {
                    WebViewService.logUtil.error("pingMethod", "failed, because netDiagnoseService is null");
                    sendJSEvent("network.onPingResult", new JSONObject());
                    return;
                }

                PingIPResult pingIPResult = netDiagnoseService.pingMethod(SdkCoreData.getInstance().getAppContext(), hostName, count);

                JSONObject data = new JSONObject();
                try {

                    // packet_loss
                    float packet_loss = pingIPResult.getPacketLoss();
                    data.put("hostName", hostName);
                    // connect_result is derived from packet loss alone: 0.75 gives true, while 1.0
                    // or more gives false.
                    data.put("connect_result", packet_loss < 1.0f);
                    data.put("packet_loss", packet_loss);
                    data.put("min_delay", pingIPResult.getMinDelay());
                    data.put("max_delay", pingIPResult.getMaxDelay());
                    data.put("avg_delay", pingIPResult.getAvgDelay());
                    // The delay and deviation values are copied as the service returns them, with
                    // no conversion.
                    data.put("std_dev", pingIPResult.getStddev());

                } catch (JSONException e) {
                    Timber.tag(TAG).w("pingMethod -> exception : %s", e.toString());
                } finally {

                    WebViewService.logUtil.info("resolveHostName", "params:" + hostName + " count:" + count + " data:" + data);
                    sendJSEvent("network.onPingResult", data);
                }
            }
        });
    }

    @c(a = "downloadSpeed")
    public void downloadSpeedTest(
            @com.bytedance.sdk.bridge.a.b d bridgeContext,
            @com.bytedance.sdk.bridge.a.d(a = "fileUrl") String fileUrl
    ) {
        // Unlike the two methods above, the service lookup and the downloadSpeed call happen on
        // the caller's thread. The thread onFinish runs on is chosen by the service, and
        // sendJSEvent moves delivery to the main thread in any case.
        INetDiagnoseService netDiagnoseService = ModuleManager.INSTANCE.getService(INetDiagnoseService.class);
        if (netDiagnoseService == null) {
            WebViewService.logUtil.error("downloadSpeedTest", "failed, because netDiagnoseService is null");
            sendJSEvent("network.onDownloadSpeedResult", new JSONObject());
            return;
        }

        netDiagnoseService.downloadSpeed(SdkCoreData.getInstance().getAppContext(), fileUrl, new DownloadSpeedResultCallback() {
            @Override
            public void onFinish(DownloadSpeedResult result) {

                JSONObject data = new JSONObject();

                try {
                    data.put("fileUrl", result.getFileUrl());
                    // fileUrl is always echoed back. On a failed download, time and size are both
                    // reported as 0 rather than left out.
                    if (result.isDownloadSuccess()) {
                        data.put("download_time", result.getDownloadTime());
                        data.put("download_file_size", result.getFileSize());
                    } else {
                        data.put("download_time", 0);
                        data.put("download_file_size", 0);
                    }

                } catch (JSONException e) {
                    Timber.tag(TAG).w(e.toString());

                } finally {

                    WebViewService.logUtil.info("resolveHostName", "params:" + fileUrl + " data:" + data);
                    sendJSEvent("network.onDownloadSpeedResult", data);
                }
            }
        });
    }


    /**
     * Dispatches a JS event to the attached WebView on the main thread.
     */
    private static void sendJSEvent(final String event, final JSONObject data) {
        // The reference is read once, here; if it is empty, the event is dropped without any log.
        // Delivery is posted to the main thread because Android WebView methods must be called on
        // the UI thread.
        final WebView webView = mWebView.get();
        if (webView != null) {
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    e.a.a(event, data, webView);
                }
            });
        }
    }

}
