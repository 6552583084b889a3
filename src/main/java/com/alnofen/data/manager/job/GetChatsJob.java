package com.alnofen.data.manager.job;

import android.database.sqlite.SQLiteConstraintException;

import com.alnofen.app.AlnofenApplication;
import com.alnofen.db.EntityUtility;
import com.alnofen.db.models.ChatEntity;
import com.alnofen.db.models.ChatEntityDao;
import com.alnofen.db.models.UnreadEntity;
import com.alnofen.protocol.item.Chat;
import com.alnofen.protocol.request.GetChatsRequest;
import com.alnofen.protocol.response.GetChatsResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.RequestListener;
import com.alnofen.utility.BusEvent;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Syncs chats from the server into the local store, then answers from the local store rather than
 * from the response.
 */
public class GetChatsJob extends Job {

    private RequestListener<GetChatsResponse, List<Chat>> mDataRequestListener;

    public GetChatsJob(AlnofenApplication application) {
        super(application);
    }

    public GetChatsJob setup(String senderId, Long offsetTime, int limit,
                             ApiTaskListener<List<Chat>> appRequestListener) {

        mRequest = new GetChatsRequest()
                .setUserId(getUserId())
                .setCurrentTimestamp();
        // Without a sender id, the request is not narrowed to one sender. loadChats applies the
        // same rule.
        if (senderId != null) {
            ((GetChatsRequest) mRequest).setSenderId(senderId);
        }
        ((GetChatsRequest) mRequest)
                .setOffsetTime(offsetTime)
                .setLimit(limit)
                .sign(getSecretKey(), mEncoder);

        mDataRequestListener = new RequestListener<GetChatsResponse, List<Chat>>() {
            @Override
            public void onSuccess(GetChatsResponse response) {
                if (isResultFailed(response)) {
                    onResultFailed(response);
                } else {
                    List<Chat> chats = response.getChats();

                    // Each chat is saved and marked unread. A constraint error on either insert is
                    // ignored, so one row cannot stop the rest.
                    for (Chat chat : chats) {
                        ChatEntity chatEntity = EntityUtility.chat2Entity(getUserId(), chat);
                        try {
                            getDaoSession().getChatEntityDao().insertOrReplace(chatEntity);
                        } catch (SQLiteConstraintException sce) {/*ignored*/}

                        UnreadEntity unreadEntity = new UnreadEntity();
                        unreadEntity.setTargetType("chat");
                        unreadEntity.setTargetId(chat.getChatId());
                        unreadEntity.setDateCreated(chat.getDateCreated());
                        try {
                            getDaoSession().getUnreadEntityDao().insertOrReplace(unreadEntity);
                        } catch (SQLiteConstraintException sce) {/*ignored*/}

                        if (!chats.isEmpty()) {
                            EventBus.getDefault().post(new BusEvent("unread update"));
                        }
                    }
                }
            }

            // Results always come from the local store. Chats saved earlier are returned too, not
            // only those in this response.
            @Override
            public void onFinally() {
                super.onFinally();

                List<Chat> chats = loadChats(senderId, offsetTime, limit);
                mListener.onSuccess(chats);
            }
        };
        mDataRequestListener.setListener(appRequestListener);

        return this;
    }

    /**
     * Returns chats received by the current user and created at or before offsetTime, newest
     * first, at most limit. With limit 20 and 50 such chats stored, the 20 most recent are
     * returned.
     */
    private List<Chat> loadChats(String senderId, Long offsetTime, int limit) {
        QueryBuilder<ChatEntity> builder = getDaoSession().getChatEntityDao().queryBuilder();
        builder.where(ChatEntityDao.Properties.ReceiverId.eq(getUserId()),
                ChatEntityDao.Properties.DateCreated.le(offsetTime));
        if (senderId != null) {
            builder.where(ChatEntityDao.Properties.SenderId.eq(senderId));
        }
        builder.orderDesc(ChatEntityDao.Properties.DateCreated);
        builder.limit(limit);
        List<ChatEntity> entities = builder.list();
        List<Chat> chats = new ArrayList<>();

        for (ChatEntity entity : entities) {
            Chat chat = EntityUtility.entity2Chat(entity);
            chats.add(chat);
        }

        return chats;
    }

    @Override
    protected void networkCall() {
        getNetworkClient().getChats((GetChatsRequest) mRequest, mDataRequestListener);
    }

}
