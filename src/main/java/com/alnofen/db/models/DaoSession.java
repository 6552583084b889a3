package com.alnofen.db.models;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig chatEntityDaoConfig;
    private final DaoConfig notificationEntityDaoConfig;
    private final DaoConfig cacheEntityDaoConfig;
    private final DaoConfig localActionEntityDaoConfig;
    private final DaoConfig mediaEntityDaoConfig;
    private final DaoConfig unreadEntityDaoConfig;

    private final ChatEntityDao chatEntityDao;
    private final NotificationEntityDao notificationEntityDao;
    private final CacheEntityDao cacheEntityDao;
    private final LocalActionEntityDao localActionEntityDao;
    private final MediaEntityDao mediaEntityDao;
    private final UnreadEntityDao unreadEntityDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        chatEntityDaoConfig = daoConfigMap.get(ChatEntityDao.class).clone();
        chatEntityDaoConfig.initIdentityScope(type);

        notificationEntityDaoConfig = daoConfigMap.get(NotificationEntityDao.class).clone();
        notificationEntityDaoConfig.initIdentityScope(type);

        cacheEntityDaoConfig = daoConfigMap.get(CacheEntityDao.class).clone();
        cacheEntityDaoConfig.initIdentityScope(type);

        localActionEntityDaoConfig = daoConfigMap.get(LocalActionEntityDao.class).clone();
        localActionEntityDaoConfig.initIdentityScope(type);

        mediaEntityDaoConfig = daoConfigMap.get(MediaEntityDao.class).clone();
        mediaEntityDaoConfig.initIdentityScope(type);

        unreadEntityDaoConfig = daoConfigMap.get(UnreadEntityDao.class).clone();
        unreadEntityDaoConfig.initIdentityScope(type);

        chatEntityDao = new ChatEntityDao(chatEntityDaoConfig, this);
        notificationEntityDao = new NotificationEntityDao(notificationEntityDaoConfig, this);
        cacheEntityDao = new CacheEntityDao(cacheEntityDaoConfig, this);
        localActionEntityDao = new LocalActionEntityDao(localActionEntityDaoConfig, this);
        mediaEntityDao = new MediaEntityDao(mediaEntityDaoConfig, this);
        unreadEntityDao = new UnreadEntityDao(unreadEntityDaoConfig, this);

        registerDao(ChatEntity.class, chatEntityDao);
        registerDao(NotificationEntity.class, notificationEntityDao);
        registerDao(CacheEntity.class, cacheEntityDao);
        registerDao(LocalActionEntity.class, localActionEntityDao);
        registerDao(MediaEntity.class, mediaEntityDao);
        registerDao(UnreadEntity.class, unreadEntityDao);
    }
    
    public void clear() {
        chatEntityDaoConfig.getIdentityScope().clear();
        notificationEntityDaoConfig.getIdentityScope().clear();
        cacheEntityDaoConfig.getIdentityScope().clear();
        localActionEntityDaoConfig.getIdentityScope().clear();
        mediaEntityDaoConfig.getIdentityScope().clear();
        unreadEntityDaoConfig.getIdentityScope().clear();
    }

    public ChatEntityDao getChatEntityDao() {
        return chatEntityDao;
    }

    public NotificationEntityDao getNotificationEntityDao() {
        return notificationEntityDao;
    }

    public CacheEntityDao getCacheEntityDao() {
        return cacheEntityDao;
    }

    public LocalActionEntityDao getLocalActionEntityDao() {
        return localActionEntityDao;
    }

    public MediaEntityDao getMediaEntityDao() {
        return mediaEntityDao;
    }

    public UnreadEntityDao getUnreadEntityDao() {
        return unreadEntityDao;
    }

}
