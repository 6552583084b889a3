/*
 * Fetches the bytes behind a URL, using a local database cache keyed by the URL string. execute
 * first looks for a stored MediaEntity with that key and answers from it. On a miss it falls back
 * to the base execute path, and a network result is written to the cache before it is passed on.
 */
package com.alnofen.data.manager.job;

import com.alnofen.app.AlnofenApplication;
import com.alnofen.db.models.MediaEntity;
import com.alnofen.db.models.MediaEntityDao;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.RequestListener;

import de.greenrobot.dao.query.QueryBuilder;

import java.net.MalformedURLException;
import java.net.URL;

public class GetFileJob extends Job {

    private RequestListener<byte[], byte[]> mDataRequestListener;

    private URL mUrl;

    public GetFileJob(AlnofenApplication application) {
        super(application);
    }

    public GetFileJob setup(final String uri, final ApiTaskListener<byte[]> appRequestListener) {
        try {
            mUrl = new URL(uri);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        mDataRequestListener = new RequestListener<byte[], byte[]>() {
            @Override
            public void onSuccess(byte[] data) {
                MediaEntity entity = new MediaEntity();
                entity.setKey(mUrl.toString());
                entity.setData(data);
                // insertOrReplace overwrites any row with the same key, so fetching a URL again
                // replaces the stored bytes instead of adding a second row.
                getDaoSession().getMediaEntityDao().insertOrReplace(entity);
                // The caller gets a clone here and on the cache path, so changes the caller makes
                // to the array do not reach the entity's own copy.
                mListener.onSuccess(data.clone());
            }
        };
        mDataRequestListener.setListener(appRequestListener);
        return this;
    }

    @Override
    protected boolean execute() {
        boolean executed;
        QueryBuilder<MediaEntity> qb = getDaoSession().getMediaEntityDao().queryBuilder();
        qb.where(MediaEntityDao.Properties.Key.eq(mUrl.toString()));
        MediaEntity entity = qb.unique();
        if (entity != null) {
            mDataRequestListener.getListener().onSuccess(entity.getData().clone());
            executed = true;
        } else {
            executed = super.execute();
        }
        return executed;
    }

    protected void networkCall() {
        getNetworkClient().getFile(mUrl, mDataRequestListener);
    }

}
