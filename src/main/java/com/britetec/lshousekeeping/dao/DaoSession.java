/*
 * Builds one CouponDao and one MessageDao over a single SQLite database and registers each with
 * the base session under its entity class. Each DAO gets its own clone of the shared DaoConfig, so
 * the identity scope chosen by type belongs to this session alone; clear() empties both scopes,
 * dropping cached entities.
 */
package com.britetec.lshousekeeping.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig couponDaoConfig;
    private final DaoConfig messageDaoConfig;

    private final CouponDao couponDao;
    private final MessageDao messageDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold a config for both DAO classes, or get returns null and clone throws.
        couponDaoConfig = daoConfigMap.get(CouponDao.class).clone();
        couponDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        couponDao = new CouponDao(couponDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);

        registerDao(Coupon.class, couponDao);
        registerDao(Message.class, messageDao);
    }

    public void clear() {
        couponDaoConfig.getIdentityScope().clear();
        messageDaoConfig.getIdentityScope().clear();
    }

    public CouponDao getCouponDao() {
        return couponDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

}
