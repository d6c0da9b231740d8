/*
 * Loads the cloud config for the current channel and publishes it as a Resource through one
 * LiveData. fetch starts an asynchronous request. However the request ends, the work moves to the
 * single disk thread. There it either stores the new record and posts SUCCESS, or reads the last
 * stored record and posts ERROR carrying it. Observers of getLiveData see nothing until a fetch
 * has finished.
 */
package app.main;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.e;
import com.bytedance.retrofit2.y;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.cloud.CloudApi;
import com.bytedance.ttgame.module.cloud.RequestCloudResponse;
import com.bytedance.ttgame.module.database.api.RequestCloudData;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/** The cloud config: fresh from the server, else the record stored by the last good answer. */
public class CloudRepository {
    private final CloudLocalSource localSource;
    /**
     * Values are posted from the disk thread with postValue; if two posts land before the main
     * thread delivers them, observers see only the later one.
     */
    private final MutableLiveData<Resource<RequestCloudData>> liveData = new MutableLiveData<>();

    public CloudRepository(CloudLocalSource localSource) {
        this.localSource = localSource;
    }

    public LiveData<Resource<RequestCloudData>> getLiveData() {
        return liveData;
    }

    /** Asks the server; posts SUCCESS with its data (after storing it) or ERROR with the stored record. */
    public void fetch() {
        Map<String, String> params = new HashMap<>();
        params.put("channel_id", SdkCoreData.getInstance().getConfig().getChannelOp());
        ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                .create(CloudApi.class)
                .requestCloudWithCall(params)
                .enqueue(new e<RequestCloudResponse>() {
                    @Override
                    public void a(Call<RequestCloudResponse> call, y<RequestCloudResponse> response) {
                        // The body is read only when response.e() holds; otherwise it counts as
                        // missing and the stored record is posted instead.
                        RequestCloudResponse body = response.e() ? response.f() : null;
                        // A body with a non-zero code or no data is handled like a failed request:
                        // code 1 with data still posts ERROR with the stored record.
                        if (body != null && body.code == 0 && body.data != null) {
                            saveAndPost(body.data);
                        } else {
                            postStored();
                        }
                    }

                    @Override
                    public void a(Call<RequestCloudResponse> call, Throwable t) {
                        Timber.tag("gsdk").w(t, "cloud config request failed");
                        postStored();
                    }
                });
    }

    /**
     * Storing comes before posting on the same single disk thread, so a postStored queued later
     * reads this record. A failed save is only logged, and SUCCESS is still posted.
     */
    private void saveAndPost(RequestCloudData data) {
        AppExecutors.getInstance().diskIO().execute(() -> {
            try {
                localSource.save(data);
            } catch (RuntimeException ex) {
                Timber.tag("gsdk").e(ex, "cloud config not stored");
            }
            liveData.postValue(Resource.success(data));
        });
    }

    /**
     * ERROR's data is the last stored record, or null when none is stored or reading it throws;
     * observers must handle both.
     */
    private void postStored() {
        AppExecutors.getInstance().diskIO().execute(() -> {
            RequestCloudData stored = null;
            try {
                stored = localSource.getLast();
            } catch (RuntimeException ex) {
                Timber.tag("gsdk").e(ex, "stored cloud config unreadable");
            }
            liveData.postValue(Resource.error(stored));
        });
    }
}
