package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Tencent XG push SDK's XGPushBaseReceiver: a push arrives as a broadcast
 * (action com.tencent.android.tpush.action.PUSH_MESSAGE) with extras "title" and "content",
 * and is handed to onTextMessage.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	/**
	 * Any intent becomes onTextMessage, whatever its action; the real receiver also has
	 * registration, tag and notification callbacks.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"),
				intent.getStringExtra("content")));
	}

	public abstract void onTextMessage(Context context, XGPushTextMessage message);
}
