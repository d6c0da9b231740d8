/*
 * Singleton that holds the current cloud configuration record and answers SDK questions about it:
 * agreement and policy URLs, visitor and binding switches, and which login ways to hide. The
 * constructor wires a CloudRepository, observes its LiveData forever and then installs built-in
 * defaults, so cloudData is non-null from then on. Later it is replaced only by non-null records
 * from the repository observer, a successful protocol request or the local database fallback.
 * refresh pulls new data through the repository, and isAvailable retries that pull at most twice
 * per process while nothing has loaded.
 */
package app.main;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.cloud.CloudApi;
import com.bytedance.ttgame.module.cloud.RequestCloudResponse;
import com.bytedance.ttgame.module.cloud.api.ICloudServiceCallback;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.RequestCloudDao;
import com.bytedance.ttgame.module.database.api.RequestCloudData;
import com.bytedance.ttgame.sdk.module.account.pojo.ProtocolAddressData;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.utils.NetworkChangeManager;
import com.bytedance.ttgame.sdk.module.utils.NetworkChangeReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * CloudProtocolManager - 云控协议管理器
 * 管理协议URL、隐私政策URL及其他云控配置
 */
public class CloudProtocolManager implements NetworkChangeReceiver.Listener {

    // 云控数据
    private volatile RequestCloudData cloudData;
    /**
     * Set true only by the observer on a SUCCESS status carrying data; cleared on ERROR or on
     * SUCCESS without data, and unchanged by any other status.
     */
    private boolean dataLoaded = false;

    private static final int MAX_RETRY = 2;
    /**
     * Static, so the retry budget is shared across the process; with MAX_RETRY 2, the first two
     * qualifying isAvailable(true) calls refresh and the third does nothing.
     */
    private static int retryCount = 0;

    // 登录类型常量
    static final int LOGIN_TYPE_ONE_KEY = 3;
    /**
     * Like LOGIN_TYPE_ONE_KEY, matched against the entries of hide_login_way in the cloud record.
     */
    static final int LOGIN_TYPE_PHONE = 4;

    // 单例
    private static volatile CloudProtocolManager INSTANCE;

    private IDatabaseService databaseService;
    /**
     * Stays null if obtaining the DAO throws in the constructor, which turns refresh into a no-op
     * and leaves the observer unregistered.
     */
    private CloudRepository cloudRepository;
    private boolean checked = false;

    // 默认 zbProtocolUrl
    public static final String DEFAULT_ZB_PROTOCOL_URL =
            "https://static.example/obj/wgame/index.html";

    /**
     * Double-checked locking on the volatile INSTANCE field; the first call runs the constructor,
     * which needs SdkCoreData's app context for the network listener.
     */
    public static CloudProtocolManager getInstance() {
        if (INSTANCE == null) {
            synchronized (CloudProtocolManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CloudProtocolManager();
                }
            }
        }
        return INSTANCE;
    }

    private CloudProtocolManager() {
        // Kept for loadLocalCloudData, which asks it for the DAO again on each call.
        databaseService = ModuleManager.INSTANCE.getService(IDatabaseService.class);
        NetworkChangeManager.getInstance()
                .addListener(SdkCoreData.getInstance().getAppContext(), this);

        try {
            RequestCloudDao dao = databaseService.requestCloudDao();
            cloudRepository = new CloudRepository(new CloudLocalSource(dao));
        } catch (Exception e) {
            e.printStackTrace();
            Timber.tag("gsdk").e(e);
        }

        // A null Resource is ignored; a non-null data payload replaces cloudData whatever the
        // status, so an ERROR result carrying data still updates the record while marking it not
        // loaded.
        Observer<Resource<RequestCloudData>> observer = result -> {
            if (result == null) return;

            if (result.data != null) {
                cloudData = result.data;
            }

            switch (result.status) {
                case SUCCESS:
                    if (result.data != null) {
                        dataLoaded = true;
                    } else {
                        dataLoaded = false;
                    }
                    break;
                case ERROR:
                    dataLoaded = false;
                    break;
                default:
                    break;
            }
        };

        if (cloudRepository != null) {
            cloudRepository.getLiveData().observeForever(observer);
        }

        // 创建默认数据
        cloudData = createDefaultData();
    }

    /**
     * Fallback record used until real data arrives: URLs come from ProtocolUrls for the app
     * context, zbProtocolUrl is the constant default, display_visitor and pass_emulator both
     * follow the config's isNeedVisitor, and the other switches, gate type and age limit start off
     * or zero.
     */
    private RequestCloudData createDefaultData() {
        RequestCloudData data = new RequestCloudData();
        data.logoUrl = "";
        data.protocolUrl = ProtocolUrls.getDefaultProtocolUrl(SdkCoreData.getInstance().getAppContext());
        data.policyUrl = ProtocolUrls.getDefaultPolicyUrl(SdkCoreData.getInstance().getAppContext());
        data.zbProtocolUrl = DEFAULT_ZB_PROTOCOL_URL;
        data.little_helper = "false";
        data.display_visitor = SdkCoreData.getInstance().getConfig().isNeedVisitor;
        data.unlimited_visitor_status = false;
        data.multi_bind_status = false;
        data.game_net_quality_report = false;
        data.pass_emulator = SdkCoreData.getInstance().getConfig().isNeedVisitor;
        data.display_visitor_conf = true;
        data.gateType = 0;
        data.ageLimit = 0;
        return data;
    }

    /**
     * 刷新云控数据
     */
    public void refresh() {
        // Only starts a fetch; results arrive later through the LiveData observer registered in
        // the constructor.
        if (cloudRepository != null) {
            cloudRepository.fetch();
        }
    }

    /**
     * 请求协议地址
     */
    public void requestProtocolAddress(final ICloudServiceCallback<ProtocolAddressData> callback) {
        // A new Retrofit instance for the server URL is built on each call, and the request
        // carries only channel_id from the SDK config.
        CloudApi api = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                .create(CloudApi.class);
        Map params = new HashMap<>();
        params.put("channel_id", SdkCoreData.getInstance().getConfig().getChannelOp());
        Call<RequestCloudResponse> call = api.requestCloudWithCall(params);

        call.enqueue(new com.bytedance.retrofit2.e<RequestCloudResponse>() {
            @Override
            public void a(Call<RequestCloudResponse> call, com.bytedance.retrofit2.y<RequestCloudResponse> response) {
                // Accepted only when e() is true on the response, f() yields a body, and that body
                // has code 0 with non-null data; every other outcome falls back to the local
                // database.
                if (response != null && response.e() && response.f() != null) {
                    RequestCloudResponse result = response.f();
                    if (result != null && result.code == 0 && result.data != null) {
                        cloudData = result.data;
                        // The caller's onSuccess is invoked on every path, failures included, so
                        // callers cannot tell a fresh response from cached or default URLs.
                        callback.onSuccess(buildProtocolAddress());
                        return;
                    }
                }
                // 失败时读取本地缓存
                loadLocalCloudData(new ICallback<RequestCloudData>() {
                    // handleSuccess runs only with a non-null row from the DAO, which becomes the
                    // current record; handleFailure keeps whatever record was current.
                    public void handleSuccess(@Nullable RequestCloudData data) {
                        cloudData = data;
                        callback.onSuccess(buildProtocolAddress());
                    }

                    public void handleFailure(@Nullable RequestCloudData data) {
                        callback.onSuccess(buildProtocolAddress());
                    }

                    @Override
                    public void onSuccess(@Nullable RequestCloudData data) {
                        handleSuccess(data);
                    }

                    @Override
                    public void onFailed(@Nullable RequestCloudData data) {
                        handleFailure(data);
                    }
                });
            }

            @Override
            public void a(Call<RequestCloudResponse> call, Throwable t) {
                // Network errors take the same local fallback as unusable responses, with the
                // callback run from the AsyncTask thread pool.
                loadLocalCloudData(new ICallback<RequestCloudData>() {
                    public void handleSuccess(@Nullable RequestCloudData data) {
                        cloudData = data;
                        callback.onSuccess(buildProtocolAddress());
                    }

                    public void handleFailure(@Nullable RequestCloudData data) {
                        callback.onSuccess(buildProtocolAddress());
                    }

                    @Override
                    public void onSuccess(@Nullable RequestCloudData data) {
                        handleSuccess(data);
                    }

                    @Override
                    public void onFailed(@Nullable RequestCloudData data) {
                        handleFailure(data);
                    }
                });
            }
        });
    }

    // ===== Getters =====

    public String getProtocolUrl() {
        // A null or empty URL in the record is replaced by the ProtocolUrls default for the app
        // context.
        if (TextUtils.isEmpty(cloudData.protocolUrl)) {
            return ProtocolUrls.getDefaultProtocolUrl(SdkCoreData.getInstance().getAppContext());
        }
        return cloudData.protocolUrl;
    }

    public String getPolicyUrl() {
        if (TextUtils.isEmpty(cloudData.policyUrl)) {
            return ProtocolUrls.getDefaultPolicyUrl(SdkCoreData.getInstance().getAppContext());
        }
        return cloudData.policyUrl;
    }

    public boolean isProtocolChecked() {
        return cloudData.protocolCheck;
    }

    public String getLogoUrl() {
        return cloudData.logoUrl;
    }

    public int getIdentityType() {
        return cloudData.identityType;
    }

    public boolean isLittleHelper() {
        // Exact, case-sensitive match, so "True" or null count as false; the default record holds
        // "false".
        return "true".equals(cloudData.little_helper);
    }

    public boolean isVisitorDisplayed() {
        // Null-guarded with a default of true, unlike isDisplayVisitor, though cloudData is
        // non-null after construction so both return the same field.
        return cloudData != null ? cloudData.display_visitor : true;
    }

    public boolean isDisplayVisitor() {
        return cloudData.display_visitor;
    }

    /**
     * A cleanApp config hides the login way outright; otherwise the cloud record decides, and only
     * a null record falls back to the channel check.
     */
    public boolean isOneKeyLoginHidden() {
        if (SdkCoreData.getInstance().getConfig() != null &&
                SdkCoreData.getInstance().getConfig().cleanApp) {
            return true;
        }
        if (cloudData != null) {
            return isLoginWayHidden(LOGIN_TYPE_ONE_KEY);
        }
        // 快手渠道检查
        return checkKuaishouLink();
    }

    public boolean isPhoneLoginHidden() {
        if (SdkCoreData.getInstance().getConfig() != null &&
                SdkCoreData.getInstance().getConfig().cleanApp) {
            return true;
        }
        if (cloudData != null) {
            return isLoginWayHidden(LOGIN_TYPE_PHONE);
        }
        return checkKuaishouLink();
    }

    private boolean isLoginWayHidden(int loginType) {
        // An absent or empty list hides nothing; for example hide_login_way [3] hides one-key
        // login (type 3) but not phone login (type 4), with the int boxed to Integer for contains.
        if (cloudData != null && cloudData.hide_login_way != null && cloudData.hide_login_way.size() > 0) {
            return cloudData.hide_login_way.contains(loginType);
        }
        return false;
    }

    public List<Integer> getLoginList() {
        if (cloudData != null) {
            // Returns the record's own list object, not a copy; the new empty list is only for a
            // null record.
            return cloudData.loginList;
        }
        return new ArrayList<>();
    }

    /**
     * 检查快手渠道链接
     */
    private boolean checkKuaishouLink() {
        // True only for a non-empty link channel containing the fixed marker substring; the public
        // channel getter below repeats the same test.
        String channel = AppLogContext.getInstance()
                .getPangoLinkChannel(SdkCoreData.getInstance().getAppContext());
        return !TextUtils.isEmpty(channel) && channel.contains("kuaishou");
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getOneKeyConf() {
        if (cloudData != null) {
            return cloudData.oneKeyConf;
        }
        return "";
    }

    public boolean isKuaishouChannel() {
        String channel = AppLogContext.getInstance()
                .getPangoLinkChannel(SdkCoreData.getInstance().getAppContext());
        return !TextUtils.isEmpty(channel) && channel.contains("kuaishou");
    }

    public boolean isUnlimitedVisitor() {
        if (cloudData != null) {
            return cloudData.unlimited_visitor_status;
        }
        return false;
    }

    public boolean isMultiBind() {
        if (cloudData != null) {
            return cloudData.multi_bind_status;
        }
        return false;
    }

    /**
     * Defaults differ by getter: unbinding is allowed (true) without a record, while the other
     * switches default to false and the counts to 0.
     */
    public boolean isCanUnbind() {
        if (cloudData != null) {
            return cloudData.isCanUnbind;
        }
        return true;
    }

    public int getBindLimit() {
        if (cloudData != null) {
            return cloudData.bindLimit;
        }
        return 0;
    }

    public int getGateType() {
        if (cloudData != null) {
            return cloudData.gateType;
        }
        return 0;
    }

    public int getAgeLimit() {
        if (cloudData != null) {
            return cloudData.ageLimit;
        }
        return 0;
    }

    public boolean isCleanApp() {
        // Reads cleanApp straight from the SDK config, independent of cloud data; a missing config
        // reads as false.
        if (SdkCoreData.getInstance().getConfig() != null) {
            return SdkCoreData.getInstance().getConfig().cleanApp;
        }
        return false;
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    /**
     * Falls back to DEFAULT_ZB_PROTOCOL_URL when the record is null or its zbProtocolUrl is null
     * or empty.
     */
    public String getZbProtocolUrl() {
        if (cloudData != null && !TextUtils.isEmpty(cloudData.zbProtocolUrl)) {
            return cloudData.zbProtocolUrl;
        }
        return DEFAULT_ZB_PROTOCOL_URL;
    }

    public boolean isPassEmulator() {
        // Dereferences cloudData without a null check, relying on the constructor having installed
        // the default record.
        return cloudData.pass_emulator;
    }

    public boolean isDisplayVisitorConf() {
        return cloudData.display_visitor_conf;
    }

    public boolean isDataAvailable() {
        return dataLoaded;
    }

    public void isAvailable(boolean available) {
        // Refreshes only for true, while dataLoaded is false and fewer than MAX_RETRY retries have
        // been spent; the count is not reset in this class, even after a successful load.
        if (available && retryCount < MAX_RETRY && !dataLoaded) {
            retryCount++;
            refresh();
        }
    }

    public RequestCloudData getRequestCloudData() {
        // Returns the shared record itself, so changes made by the caller are seen by every
        // getter.
        return cloudData;
    }

    private void loadLocalCloudData(ICallback<RequestCloudData> callback) {
        // The DAO query runs on AsyncTask's shared thread pool, so the callback also runs there
        // rather than on the caller's thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                RequestCloudData data = databaseService.requestCloudDao().getLastWithThread();
                if (data != null) {
                    callback.onSuccess(data);
                } else {
                    callback.onFailed(null);
                }
            }
        });
    }

    /**
     * Copies the record's URLs as they are, without the empty-value fallback of getProtocolUrl and
     * getPolicyUrl; defaults are used only when cloudData is null.
     */
    private ProtocolAddressData buildProtocolAddress() {
        ProtocolAddressData result = new ProtocolAddressData();
        if (cloudData != null) {
            result.userAgreementUrl = cloudData.protocolUrl;
            result.privacyPolicy = cloudData.policyUrl;
        } else {
            result.userAgreementUrl = ProtocolUrls.getDefaultProtocolUrl(SdkCoreData.getInstance().getAppContext());
            result.privacyPolicy = ProtocolUrls.getDefaultPolicyUrl(SdkCoreData.getInstance().getAppContext());
        }
        return result;
    }
}
