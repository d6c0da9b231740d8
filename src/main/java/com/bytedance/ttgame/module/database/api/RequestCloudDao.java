package com.bytedance.ttgame.module.database.api;

/** The stored cloud config. Both calls touch the disk: keep them off the main thread. */
public interface RequestCloudDao {
    /** The last saved record, or null if none was saved. */
    RequestCloudData getLastWithThread();

    /** Saves the record as the last one. */
    void save(RequestCloudData data);
}
