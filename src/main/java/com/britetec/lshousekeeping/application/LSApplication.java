/*
 * Application class that sets up the global ImageLoader and hands out one shared greenDAO
 * DaoSession.
 */
package com.britetec.lshousekeeping.application;

import android.app.Application;
import android.content.Context;

import com.britetec.lshousekeeping.dao.DaoMaster;
import com.britetec.lshousekeeping.dao.DaoSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：打开数据库，初始化图片加载器
 */
public class LSApplication extends Application {

	private static final String DB_NAME = "lshousekeeping-db";

	private static DaoSession daoSession;

	@Override
	public void onCreate() {
		super.onCreate();
		// 新的进程重新打开数据库
		daoSession = null;
		// Must run before any displayImage call, such as those in ImageShower and
		// GoodsGridAdapter.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * 全应用共用一个DaoSession
	 */
	public static DaoSession getDaoSession(Context context) {
		// Created on the first call and reused afterwards. The application context keeps the
		// database helper from holding on to an activity.
		if (daoSession == null) {
			// greenDAO's DevOpenHelper drops and recreates all tables when the schema version
			// changes.
			DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(
					context.getApplicationContext(), DB_NAME, null);
			DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
			daoSession = daoMaster.newSession();
		}
		return daoSession;
	}
}
