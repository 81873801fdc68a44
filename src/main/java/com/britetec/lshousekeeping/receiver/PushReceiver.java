package com.britetec.lshousekeeping.receiver;

import android.content.Context;
import android.content.Intent;

import com.britetec.lshousekeeping.activity.me.MessageActivity;
import com.britetec.lshousekeeping.notify.LSNotify;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * 接收推送消息，弹出通知，点开进入消息页
 */
public class PushReceiver extends XGPushBaseReceiver {

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		Intent intent = new Intent(context, MessageActivity.class);
		// NEW_TASK is required to start an activity from a non-activity context such as a
		// receiver.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		LSNotify.showNotify(context, message.getTitle(), message.getContent(), intent);
	}
}
