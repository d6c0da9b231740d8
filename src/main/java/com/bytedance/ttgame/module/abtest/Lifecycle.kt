/*
 * Module start hook that fetches the remote settings once per start and passes them on. onInit
 * keeps the module context in a static field, then requests the settings with the unique id and a
 * stored first-start time. A usable answer goes whole to ABTestService and replaces the stored
 * domain whitelist. Failed or empty answers change nothing, so earlier stored values remain.
 */
package com.bytedance.ttgame.module.abtest

import android.content.Context
import app.main.DomainWhitelist
import app.main.SettingsResponse
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.e
import com.bytedance.retrofit2.y
import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.framework.module.util.StorageUtil
import com.bytedance.ttgame.module.abtest.api.IABTestService
import com.bytedance.ttgame.module.abtest.impl.ABTestService
import com.bytedance.ttgame.module.abtest.impl.api.UpdateSettingsApi
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig
import timber.log.Timber

/** Fetches the settings at start: experiment values go to ABTestService, bridge_white_list to storage. */
class Lifecycle : ModuleLifecycle {
    companion object {
        @JvmField
        var moduleContext: SubModuleContext? = null
    }

    override fun onInit(subModuleContext: SubModuleContext) {
        // Set before any network work, and kept even when no HTTP service is found below.
        moduleContext = subModuleContext
        val context = subModuleContext.context
        // Without an IRetrofitService implementation nothing is fetched.
        val retrofit = ModuleManager.getService(IRetrofitService::class.java) ?: return
        retrofit.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
            .create(UpdateSettingsApi::class.java)
            .fetchSettings(true, GameSdkConfig.getUniqueId(), registerTime(context))
            .enqueue(object : e<SettingsResponse> {
                override fun a(call: Call<SettingsResponse>, response: y<SettingsResponse>) {
                    val settings = response.f()?.data?.settings
                    // Both a response.e() failure and a missing data.settings stop here, before
                    // anything is updated.
                    if (!response.e() || settings == null) {
                        Timber.tag("gsdk").w("settings not fetched")
                        return
                    }
                    (ModuleManager.getService(IABTestService::class.java) as? ABTestService)?.updateSettings(settings)
                    // The whitelist is stored whether or not an ABTestService took the settings; a
                    // missing or non-array value leaves the stored list untouched.
                    val list = settings.get(DomainWhitelist.WHITELIST_KEY)
                    if (list != null && list.isJsonArray) {
                        // Non-primitive entries are dropped and primitives become strings, so
                        // [a.com, 5, {}] is stored as [a.com, 5].
                        val hosts = list.asJsonArray.filter { it.isJsonPrimitive }.map { it.asString }
                        StorageUtil.putList(DomainWhitelist.WHITELIST_KEY, hosts, context)
                    }
                }

                override fun a(call: Call<SettingsResponse>, t: Throwable) {
                    Timber.tag("gsdk").w(t, "settings not fetched")
                }
            })
    }

    /** When this user first started the SDK here (seconds), kept from the first start on. */
    private fun registerTime(context: Context): String {
        val prefs = context.getSharedPreferences("gsdk_abtest", Context.MODE_PRIVATE)
        var time = prefs.getLong("register_time", 0L)
        // 0 marks unset. The first call stores the current time in seconds, for example 1,234,567
        // ms gives 1234, and later starts send that stored value.
        if (time == 0L) {
            time = System.currentTimeMillis() / 1000
            prefs.edit().putLong("register_time", time).apply()
        }
        return time.toString()
    }
}
