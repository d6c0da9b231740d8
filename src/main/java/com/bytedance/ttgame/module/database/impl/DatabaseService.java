/*
 * Keeps one CloudDao per application context: requestCloudDao builds it on first use and again
 * whenever SdkCoreData reports a different context object, and is synchronized so concurrent
 * callers share one instance. CloudDao stores each cloud record as Gson JSON in a single SQLite
 * table and keeps only the newest row, so both reads and saves follow id order.
 */
package com.bytedance.ttgame.module.database.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.RequestCloudDao;
import com.bytedance.ttgame.module.database.api.RequestCloudData;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.google.gson.Gson;

/** The SDK's SQLite database. */
public class DatabaseService implements IDatabaseService {
    private Context context;
    private CloudDao cloudDao;

    @Override
    public synchronized RequestCloudDao requestCloudDao() {
        Context appContext = SdkCoreData.getInstance().getAppContext();
        if (cloudDao == null || context != appContext) {
            context = appContext;
            cloudDao = new CloudDao(appContext);
        }
        return cloudDao;
    }

    /** One table of cloud records, each kept as Gson JSON with its save time; only the last is kept. */
    static final class CloudDao extends SQLiteOpenHelper implements RequestCloudDao {
        private static final String TABLE = "request_cloud";
        private final Gson gson = new Gson();

        CloudDao(Context context) {
            // Schema version 1 with an empty onUpgrade: raising this number would leave the
            // existing table as it is.
            super(context, "gsdk_base.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT ids only grow and are not reused, which both the newest-first read and
            // the pruning in save rely on.
            db.execSQL("CREATE TABLE " + TABLE
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL, time INTEGER NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public RequestCloudData getLastWithThread() {
            // Highest id first with a limit of 1, so only the newest row is read.
            try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"data"},
                    null, null, null, null, "id DESC", "1")) {
                return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), RequestCloudData.class) : null;
            }
        }

        @Override
        public void save(RequestCloudData data) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("data", gson.toJson(data));
            values.put("time", System.currentTimeMillis());
            db.beginTransaction();
            try {
                // Insert, prune and commit share one transaction: if insertOrThrow throws,
                // endTransaction rolls back and the previous record stays; on success every row
                // with a smaller id is deleted, leaving exactly one.
                long id = db.insertOrThrow(TABLE, null, values);
                db.delete(TABLE, "id < ?", new String[]{String.valueOf(id)});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
}
