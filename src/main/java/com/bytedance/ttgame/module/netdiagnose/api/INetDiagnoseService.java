package com.bytedance.ttgame.module.netdiagnose.api;

import android.content.Context;

import com.bytedance.ttgame.module.netdiagnose.api.data.DnsAddressResult;
import com.bytedance.ttgame.module.netdiagnose.api.data.DownloadSpeedResultCallback;
import com.bytedance.ttgame.module.netdiagnose.api.data.IpAddressResult;
import com.bytedance.ttgame.module.netdiagnose.api.data.PingIPResult;

/**
 * Network diagnosis: what the device's network is, and probes of a host (resolve, ping, download).
 * The probing calls block; run them off the main thread.
 */
public interface INetDiagnoseService {

    /** "wifi", "mobile", "ethernet", "vpn", "other", or "none" when there is no active network. */
    String getNetworkType(Context context);

    /** The first non-loopback, non-link-local IPv4 and IPv6 addresses of the up interfaces ("" if none). */
    IpAddressResult getIPAddress(Context context);

    /** The IPv4 gateway of the active network's default route, "" if unknown. */
    String getGatewayAddress(Context context);

    /** The active network's DNS servers, by address family. */
    DnsAddressResult getDnsList(Context context);

    /** Every address of the host, empty when it does not resolve. */
    String[] resolveHostName(String hostName);

    /** Sends count probes to the host (blocking). */
    PingIPResult pingMethod(Context context, String hostName, int count);

    /** Downloads the file on the network IO executor and reports to the callback from there. */
    void downloadSpeed(Context context, String fileUrl, DownloadSpeedResultCallback callback);
}
