package com.alnofen.data.manager.job;

import android.database.sqlite.SQLiteConstraintException;

import com.alnofen.app.AlnofenApplication;
import com.alnofen.db.EntityUtility;
import com.alnofen.db.models.NotificationEntity;
import com.alnofen.db.models.NotificationEntityDao;
import com.alnofen.db.models.UnreadEntity;
import com.alnofen.protocol.item.Notification;
import com.alnofen.protocol.request.GetNotificationsRequest;
import com.alnofen.protocol.response.GetNotificationsResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.RequestListener;
import com.alnofen.utility.BusEvent;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores fetched notifications locally, then answers the caller from the local table rather than
 * from the response.
 */
public class GetNotificationsJob extends Job {

    private RequestListener<GetNotificationsResponse, List<Notification>> mDataRequestListener;

    public GetNotificationsJob(AlnofenApplication application) {
        super(application);
    }

    public GetNotificationsJob setup(final Long offsetTime, final int limit, final ApiTaskListener<List<Notification>> appRequestListener) {
        mRequest = new GetNotificationsRequest().setUserId(getUserId()).setCurrentTimestamp();
        ((GetNotificationsRequest) mRequest).setOffsetTime(offsetTime).setLimit(limit).sign(getSecretKey(), mEncoder);

        mDataRequestListener = new RequestListener<GetNotificationsResponse, List<Notification>>() {
            @Override
            public void onSuccess(GetNotificationsResponse response) {
                // Only a non-failed response writes to the database or posts an event.
                if (!isResultFailed(response)) {
                    List<Notification> notifications = response.getNotifications();
                    for (Notification notification : notifications) {
                        NotificationEntity notificationEntity = EntityUtility.notification2Entity(getUserId(), notification);
                        try {
                            // A constraint violation on one row is swallowed, so the rest of the
                            // batch is still stored.
                            getDaoSession().getNotificationEntityDao().insertOrReplace(notificationEntity);
                        } catch (SQLiteConstraintException e) {
                        }

                        // Each notification also gets an unread marker: target type
                        // "notification", its id, and its creation date.
                        UnreadEntity unreadEntity = new UnreadEntity();
                        unreadEntity.setTargetType("notification");
                        unreadEntity.setTargetId(notification.getNotificationId());
                        unreadEntity.setDateCreated(notification.getDateCreated());
                        try {
                            getDaoSession().getUnreadEntityDao().insertOrReplace(unreadEntity);
                        } catch (SQLiteConstraintException e) {
                        }
                    }

                    // The event is posted only when at least one notification arrived, so an empty
                    // page triggers no unread refresh.
                    if (!notifications.isEmpty()) {
                        EventBus.getDefault().post(new BusEvent("unread update"));
                    }
                } else {
                    onResultFailed(response);
                }
            }

            @Override
            public void onFinally() {
                // The caller's onSuccess comes from here with the rows read back from the local
                // table, not from the server response.
                super.onFinally();
                List<Notification> notifications = loadNotifications(offsetTime, limit);
                mListener.onSuccess(notifications);
            }
        };
        mDataRequestListener.setListener(appRequestListener);
        return this;
    }

    /**
     * Returns at most limit rows for the current user with DateCreated <= offsetTime, newest
     * first. The bound is inclusive, so paging with the oldest shown date returns that row again.
     */
    private List<Notification> loadNotifications(Long offsetTime, int limit) {
        QueryBuilder<NotificationEntity> qb = getDaoSession().getNotificationEntityDao().queryBuilder();
        qb.where(NotificationEntityDao.Properties.ReceiverId.eq(getUserId()),
                NotificationEntityDao.Properties.DateCreated.le(offsetTime));
        qb.orderDesc(NotificationEntityDao.Properties.DateCreated);
        qb.limit(limit);
        List<NotificationEntity> notificationEntities = qb.list();
        List<Notification> notifications = new ArrayList<>();
        for (NotificationEntity notificationEntity : notificationEntities) {
            Notification notification = EntityUtility.entity2Notification(notificationEntity);
            notifications.add(notification);
        }

        return notifications;
    }

    @Override
    protected void networkCall() {
        getNetworkClient().getNotifications((GetNotificationsRequest) mRequest, mDataRequestListener);
    }
}
