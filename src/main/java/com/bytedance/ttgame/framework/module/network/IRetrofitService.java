/*
 * Factory for per-server HTTP clients, looked up through ModuleManager.
 */
package com.bytedance.ttgame.framework.module.network;

import com.bytedance.retrofit2.Retrofit;

public interface IRetrofitService {
    /** An HTTP client for the given server, with the SDK's common parameters. */
    Retrofit createNewRetrofit(String baseUrl);
}
