/*
 * Builds an HTTP client per base URL and supplies the parameters shared by SDK requests.
 * Constructing an instance installs commonParams as Retrofit's static commonParams supplier.
 */
package com.bytedance.ttgame.framework.module.network;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import java.util.HashMap;
import java.util.Map;

public class RetrofitService implements IRetrofitService {

    public RetrofitService() {
        // The hook is static, so it applies process-wide from the first construction on, and later
        // instances set the same function again.
        Retrofit.commonParams = RetrofitService::commonParams;
    }

    @Override
    public Retrofit createNewRetrofit(String baseUrl) {
        return new Retrofit(baseUrl);
    }

    /** The parameters every SDK request carries: app, channel and device. */
    static Map<String, String> commonParams() {
        Map<String, String> params = new HashMap<>();
        GameSdkConfig config = SdkCoreData.getInstance().getConfig();
        // Without a config only the device fields are sent; aid, channel and channel_op are left
        // out.
        if (config != null) {
            params.put("aid", config.appId);
            params.put("channel", config.channel);
            params.put("channel_op", config.getChannelOp());
        }
        params.put("device_id", com.ss.android.deviceregister.g_2.d());
        params.put("iid", com.ss.android.deviceregister.g_2.c());
        params.put("device_platform", "android");
        return params;
    }
}
