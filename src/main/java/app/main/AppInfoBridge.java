/*
 * Answers page requests for app and device details, app-log events, experiment values and secure
 * headers, each as a synchronous JSON reply. Only getAppInfo consults the checker held by
 * BaseBridge; the other methods run without a privilege check. The services are looked up through
 * ModuleManager.INSTANCE on every call, so nothing is kept between calls except the checker.
 * getAppInfo delegates to fillCommonParams, and sendLogV3 delegates to sendLogEvent, whose boolean
 * becomes the reply code.
 */
package app.main;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.abtest.api.IABTestService;
import com.bytedance.ttgame.module.bridge.base.BridgeService;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.module.webview.WebViewService;
import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.ss.android.common.lib.AppLogNewUtils;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoBridge extends BaseBridge {

    private static final String LOG_TAG = AppInfoBridge.class.getSimpleName();

    /**
     * Lets subclasses pass a different checker than the shared default.
     */
    protected AppInfoBridge(@NotNull BridgePrivilegeChecker checker) {
        super(checker);
    }

    /**
     * Uses the static BridgeDefaults.privilegeChecker, so every instance built this way shares one
     * checker.
     */
    public AppInfoBridge() {
        this(BridgeDefaults.privilegeChecker);
    }

    @com.bytedance.sdk.bridge.a.c(a = "getAppInfo", c = "SYNC", b = "public")
    @NotNull
    public com.bytedance.sdk.bridge.c.b getAppInfo(@com.bytedance.sdk.bridge.a.b com.bytedance.sdk.bridge.c.d context) {
        // A failed check returns "noPrivilege" before any field is gathered.
        if (!checker.checkPrivilege(context)) {
            return BridgeResults.failResult("noPrivilege");
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                // Fills jsonObject in place; this same object, access token included, is the one
                // returned to the page.
                fillCommonParams(context, jsonObject, checker.checkPrivilege(context), context.d());
                // the access token is kept out of the log
                JSONObject logObject = new JSONObject(jsonObject.toString());
                logObject.remove("access_token");
                WebViewService.logUtil.info("getAppInfo", String.valueOf(logObject));
                return BridgeResults.successResultWithData(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                // An exception from fillCommonParams or from the copy yields this error result
                // instead of partly filled data.
                return BridgeResults.createResult("get app info error");
            }
        }
    }

    @com.bytedance.sdk.bridge.a.c(a = "sendLogV3", c = "SYNC")
    public com.bytedance.sdk.bridge.c.b sendLogV3(@com.bytedance.sdk.bridge.a.b com.bytedance.sdk.bridge.c.d bridgeContext,
                                  @com.bytedance.sdk.bridge.a.d(a = "__all_params__") JSONObject event) {
        // The raw event, params included, is logged at debug level before sending.
        WebViewService.logUtil.debug("sendLogV3", String.valueOf(event));

        JSONObject jsonObject = new JSONObject();
        try {
            // Code 1 also covers a request with empty or missing params, where nothing is sent;
            // code 0 means a null value from d(), unparsable params or a throw from onEventV3.
            if (sendLogEvent(bridgeContext.d(), event)) {
                jsonObject.put("code", 1);
            } else {
                jsonObject.put("code", 0);
            }
        } catch (Exception e) {
            // The error result still carries jsonObject, which is empty or holds only a code if
            // put failed after that.
            return com.bytedance.sdk.bridge.c.b.a.a("error", jsonObject);
        }
        return com.bytedance.sdk.bridge.c.b.a.a(jsonObject, "success");
    }

    @com.bytedance.sdk.bridge.a.c(a = "registerExperiments", c = "SYNC")
    public com.bytedance.sdk.bridge.c.b registerExperiments(@com.bytedance.sdk.bridge.a.d(a = "key") String key,
                                  @com.bytedance.sdk.bridge.a.d(a = "owner") String owner,
                                  @com.bytedance.sdk.bridge.a.d(a = "desc") String desc,
                                  @com.bytedance.sdk.bridge.a.d(a = "defaultValue") Object defaultValue) {
        // A non-string default, such as a number 3 or true, is not converted and is replaced by
        // the empty string s starts with.
        String s = "";
        if (defaultValue instanceof String) {
            s = (String) defaultValue;
        }
        // The service takes desc before owner, the reverse of the bridge parameter order.
        ModuleManager.INSTANCE.getService(IABTestService.class).registerExperiment(key, desc, owner, s);

        // Success is returned unconditionally; registerExperiment gives no result here to check.
        return BridgeResults.successResultWithData(new JSONObject());
    }

    @com.bytedance.sdk.bridge.a.c(a = "getExperimentValue", c = "SYNC")
    public com.bytedance.sdk.bridge.c.b getExperimentValue(@com.bytedance.sdk.bridge.a.d(a = "key") String key,
                                           @com.bytedance.sdk.bridge.a.d(a = "exposure") String exposure) {

        String experimentValue = ModuleManager.INSTANCE.getService(IABTestService.class).getExperimentValue(key);
        JSONObject jsonObject = new JSONObject();
        try {
            // If experimentValue is null, org.json's put stores no "result" key, so the page
            // receives an empty object.
            jsonObject.put("result", experimentValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return BridgeResults.successResultWithData(jsonObject);
    }

    @com.bytedance.sdk.bridge.a.c(a = "trackHeader", c = "SYNC")
    public com.bytedance.sdk.bridge.c.b trackHeader() {
        // The header string is passed through unchanged under "data".
        String secureHeaders = ModuleManager.INSTANCE.getService(ISecureService.class).getSecureHeaders();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("data", secureHeaders);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return BridgeResults.successResultWithData(jsonObject);
    }

    /**
     * The context is only tested for null; the event is sent only when params is non-empty and
     * parses as a JSON object.
     */
    private boolean sendLogEvent(Context context, JSONObject jsonObject) {
        if (context == null) {
            return false;
        }
        String event = jsonObject.optString("event");
        // optString turns a nested object into its JSON text, so {"event":"e","params":{"a":1}}
        // yields "{\"a\":1}", which is parsed back before sending; a missing event becomes an
        // empty name.
        String params = jsonObject.optString("params");
        if (!TextUtils.isEmpty(params)) {
            try {
                AppLogNewUtils.onEventV3(event, new JSONObject(params));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }


    /**
     * Fields are written in two groups: the OS, locale and channel fields sit in a try that drops
     * any exception, so a failure there leaves those keys out and continues, while an exception
     * among the later puts propagates to getAppInfo's catch.
     */
    protected void fillCommonParams(com.bytedance.sdk.bridge.c.d context, JSONObject jsonObject, boolean isPublicCall, Context ctx) throws Exception {
        try {
            String osVersion = Build.VERSION.RELEASE;
            // Caps the version at ten characters, e.g. "11.0.0-beta-preview" becomes "11.0.0-bet".
            if (osVersion != null && osVersion.length() > 10) {
                osVersion = osVersion.substring(0, 10);
            }
            jsonObject.put("os_version", osVersion);
            // Joins language and country, e.g. "en-US", or "en-" when the default locale has no
            // country.
            jsonObject.put("sdk_language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
            jsonObject.put("app_region", Locale.getDefault().getCountry());
            jsonObject.put("device_type", Build.MODEL);
            if (context != null && context.d() != null) {
                String pangoChannel = AppLogContext.getInstance().getPangoLinkChannel(context.d());
                // Fallback order: the link channel from AppLogContext, then the config's
                // channel_data, then its channel, or "bsdk" when there is no config at all; no
                // channel key is written when context or context.d() is null.
                if (TextUtils.isEmpty(pangoChannel)) {
                    pangoChannel = SdkCoreData.getInstance().getConfig() == null ? "bsdk"
                            : SdkCoreData.getInstance().getConfig().channel_data == null?SdkCoreData.getInstance().getConfig().channel:SdkCoreData.getInstance().getConfig().channel_data;
                }
                jsonObject.put("channel", pangoChannel);
            }
        } catch (Exception e) {

        }
        jsonObject.put("platform", "0");
        // install_id and iid carry the same value, as do open_id and openudid below.
        jsonObject.put("install_id", com.ss.android.deviceregister.g_2.c());
        // Milliseconds since the epoch, so two calls in the same millisecond share a req_id.
        jsonObject.put("req_id", String.valueOf(System.currentTimeMillis()));
        jsonObject.put("open_id", GameSdkConfig.getUniqueId());
        jsonObject.put("openudid", GameSdkConfig.getUniqueId());

        jsonObject.put("version_name", com.bytedance.ttgame.sdk.module.utils.AppUtils.getVersionName(SdkCoreData.getInstance().getAppContext()));

        jsonObject.put("language", Locale.getDefault().getLanguage());
        jsonObject.put("device_id", com.ss.android.deviceregister.g_2.d());
        jsonObject.put("iid", com.ss.android.deviceregister.g_2.c());
        jsonObject.put("device_platform", "android");
        // The token is included in the reply; only getAppInfo's logged copy omits it.
        jsonObject.put("access_token", GameSdkConfig.getAccessToken());
        jsonObject.put("gsdk_version", "2.10.0-dev18");
        // channel_op and aid are left out when the core config is null.
        if (SdkCoreData.getInstance().getConfig() != null) {
            jsonObject.put("channel_op", SdkCoreData.getInstance().getConfig().getChannelOp());
        }
        if (SdkCoreData.getInstance().getConfig() != null) {
            jsonObject.put("aid", SdkCoreData.getInstance().getConfig().appId);
        }
        // userid_b and user_type appear only when BridgeService has user info.
        BsdkUserInfoContext userInfoContext = BridgeService.INSTANCE.getBsdkUserInfo();
        if (userInfoContext != null) {
            jsonObject.put("userid_b", userInfoContext.getUserId());
            jsonObject.put("user_type", userInfoContext.getUserType());
        }

        // The screen fields are computed from ctx, the value getAppInfo takes from context.d().
        jsonObject.put("status_bar_height", ScreenUtil.getStatusBarHeight(ctx));
        jsonObject.put("is_concave_screen", ScreenUtil.isConcaveScreen(ctx));
    }
}
