/*
 * Declares the GET request for the cloud config; callers supply the query parameters as a map and
 * execute or enqueue the returned Call to get a RequestCloudResponse.
 */
package com.bytedance.ttgame.module.cloud;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.QueryMap;

import java.util.Map;

public interface CloudApi {
    /** The cloud config (protocol URLs, login ways...) for the app and channel. */
    @AddCommonParam
    @GET("/gsdk/cloud/config")
    Call<RequestCloudResponse> requestCloudWithCall(@QueryMap Map<String, String> params);
}
