/*
 * Wraps the coupon and message DAOs behind one lazily created shared instance, offering load,
 * raw-query, save and delete calls for each. getInstance must run first: it takes the DaoSession
 * from LSApplication.getDaoSession and caches both DAOs, which every other method uses. Saves go
 * through insertOrReplace, so a row whose key already exists is overwritten rather than added
 * again.
 */
package com.britetec.lshousekeeping.dao;

import android.content.Context;

import com.britetec.lshousekeeping.application.LSApplication;

import java.util.List;

public class DBHelper {
    private static Context appContext;
    private static DBHelper instance;
    private DaoSession mDaoSession;
    private CouponDao couponDao;
    private MessageDao messageDao;

    /**
     * Only the first call builds the instance and must pass a non-null context; later calls ignore
     * their context and return the cached instance.
     */
    public static DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper();
            if (appContext == null) {
                appContext = context.getApplicationContext();
            }
            instance.mDaoSession = LSApplication.getDaoSession(context);
            instance.couponDao = instance.mDaoSession.getCouponDao();
            instance.messageDao = instance.mDaoSession.getMessageDao();
        }
        return instance;
    }

    public List<Coupon> loadAllCoupons() {
        return couponDao.loadAll();
    }

    /**
     * greenDAO appends where to the DAO's select-all statement, so it starts with a clause such as
     * WHERE and its ? placeholders are filled from param in order.
     */
    public List<Coupon> queryCoupons(String where, String... param) {
        return couponDao.queryRaw(where, param);
    }

    public long saveCoupon(Coupon coupon) {
        return couponDao.insertOrReplace(coupon);
    }

    /**
     * A null or empty list returns before any transaction opens; otherwise all rows are written in
     * one transaction, so an exception partway commits none of them.
     */
    public void saveCoupons(final List<Coupon> list) {
        if (null == list || list.isEmpty()) {
            return;
        }
        couponDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    Coupon coupon = list.get(i);
                    couponDao.insertOrReplace(coupon);
                }
            }
        });
    }

    public void deleteAllCoupons() {
        couponDao.deleteAll();
    }

    public void deleteCoupon(Coupon coupon) {
        couponDao.delete(coupon);
    }

    public long saveMessage(Message message) {
        return messageDao.insertOrReplace(message);
    }

    /**
     * The list must not be null; an empty list runs an empty transaction.
     */
    public void saveMessages(final List<Message> list) {
        messageDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (Message message : list) {
                    messageDao.insertOrReplace(message);
                }
            }
        });
    }

    public List<Message> loadAllMessages() {
        return messageDao.loadAll();
    }

    public List<Message> queryMessages(String where, String... param) {
        return messageDao.queryRaw(where, param);
    }

    public void deleteAllMessages() {
        messageDao.deleteAll();
    }

    public void deleteMessage(Message message) {
        messageDao.delete(message);
    }
}
