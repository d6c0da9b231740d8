/*
 * Declares a Retrofit GET call to the settings endpoint that sends the user's unique id and
 * register time as query parameters and a common-parameter flag.
 */
package com.bytedance.ttgame.module.abtest.impl.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;

import app.main.SettingsResponse;

public interface UpdateSettingsApi {
    @GET("/service/settings/v3/")
    Call<SettingsResponse> fetchSettings(
            @AddCommonParam boolean addCommonParam,
            @Query("user_unique_id") String user_unique_id,
            @Query("user_register_time") String user_register_time
    );

}
