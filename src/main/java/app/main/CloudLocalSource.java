/*
 * Thin wrapper over RequestCloudDao that reads the last stored cloud record and saves new ones;
 * CloudRepository calls it only from the disk executor.
 */
package app.main;

import com.bytedance.ttgame.module.database.api.RequestCloudDao;
import com.bytedance.ttgame.module.database.api.RequestCloudData;

/** The stored cloud config. Touches the disk: call off the main thread. */
public class CloudLocalSource {
    private final RequestCloudDao dao;

    public CloudLocalSource(RequestCloudDao dao) {
        this.dao = dao;
    }

    public RequestCloudData getLast() {
        return dao.getLastWithThread();
    }

    public void save(RequestCloudData data) {
        dao.save(data);
    }
}
