/*
 * Keeps a string cache in a per-user SQLite database through a greenDAO session, and treats
 * entries as expired once they pass a configurable age. Writes and deletes are wrapped in BaseTask
 * objects and started with execute, while reads query the database on the calling thread and skip
 * rows older than the interval. The session opened in the constructor is shared by every method
 * and by callers of getDaoSession, and close shuts its database.
 */
package com.alnofen.data.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alnofen.db.models.CacheEntity;
import com.alnofen.db.models.CacheEntityDao;
import com.alnofen.db.models.DaoMaster;
import com.alnofen.db.models.DaoSession;
import com.alnofen.thread.task.BaseTask;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class DiskCache implements Cache {

    private DaoSession mDaoSession;

    /**
     * Maximum entry age in milliseconds: 3 * 60 * 1000 = 180000, which is three minutes.
     */
    private long mTimeInterval = 3 * 60 * 1000;

    public DiskCache(Context context, String userId) {
        // The database name includes the user id, so each user gets a separate database file.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "db-" + userId, null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster dm = new DaoMaster(db);
        mDaoSession = dm.newSession();
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    public void setTimeInterval(long timeInterval) {
        mTimeInterval = timeInterval;
    }

    @Override
    public void saveData(final String key, final String value) {
        BaseTask<Void> saveTask = new BaseTask<Void>() {

            @Override
            public Void call() throws Exception {
                CacheEntity record = new CacheEntity();
                record.setKey(key);
                record.setValue(value);
                // getData compares this creation time against the expiry window.
                record.setDateCreated(System.currentTimeMillis());
                mDaoSession.getCacheEntityDao().insertOrReplace(record);
                return null;
            }

        };

        saveTask.execute();
    }

    @Override
    public String getData(String key) {
        QueryBuilder<CacheEntity> qb = getDaoSession().getCacheEntityDao()
                .queryBuilder();
        // Only rows created within the last mTimeInterval match. With the default 180000 ms, a row
        // saved at 1,000,000 is still found at 1,150,000 (cutoff 970,000) but not at 1,200,001
        // (cutoff 1,020,001). Expired rows stay in the table; they are filtered out, not deleted.
        qb.where(CacheEntityDao.Properties.Key.eq(key),
                CacheEntityDao.Properties.DateCreated.ge(System.currentTimeMillis() - mTimeInterval));
        List<CacheEntity> records = qb.list();

        if (records != null && !records.isEmpty()) {
            // If several rows match, the value of the first row listed is returned.
            return records.get(0).getValue();
        }
        return null;
    }

    @Override
    public void removeData(final String key) {
        BaseTask<Void> removeTask = new BaseTask<Void>() {

            @Override
            public Void call() throws Exception {
                QueryBuilder<CacheEntity> qb = mDaoSession.getCacheEntityDao().queryBuilder();
                qb.where(CacheEntityDao.Properties.Key.eq(key));
                // Deletes the matching rows in the database without detaching already loaded
                // entity objects from the session.
                qb.buildDelete().executeDeleteWithoutDetachingEntities();
                return null;
            }
        };

        removeTask.execute();
    }

    @Override
    public void close() {
        // Closes the database first, then clears the session's cached entities.
        mDaoSession.getDatabase().close();
        clear();
    }

    @Override
    public void clear() {
        mDaoSession.clear();
    }
}
