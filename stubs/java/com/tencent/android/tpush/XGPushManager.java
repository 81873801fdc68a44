package com.tencent.android.tpush;

import android.content.Context;

/**
 * Stand-in for the Tencent XG push SDK's XGPushManager: records that the app asked for pushes.
 * Messages reach the app as broadcasts to its XGPushBaseReceiver.
 */
public class XGPushManager {

	/** 注册推送的应用，未注册时为 null */
	static Context registered;

	/**
	 * Only keeps the application context; the real call registers the device with the XG push
	 * service.
	 */
	public static void registerPush(Context context) {
		registered = context.getApplicationContext();
	}
}
