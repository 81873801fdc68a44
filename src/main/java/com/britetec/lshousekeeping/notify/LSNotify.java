package com.britetec.lshousekeeping.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.britetec.lshousekeeping.R;

public class LSNotify {

	private static NotificationManager instance = null;

	/**
	 * Caches the manager on first use; later calls reuse it whatever context they pass.
	 */
	private static NotificationManager getInstance(Context context) {
		if (instance == null) {
			instance = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return instance;
	}

	/**
	 * 弹出通知
	 * 
	 * @param context
	 * @param fromWhichMessage
	 *            标题
	 * @param msg
	 *            内容
	 */
	public static void showNotify(Context context, String fromWhichMessage,
			String msg, Intent returnIntent) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(fromWhichMessage).setContentText(msg)
				.setAutoCancel(true).setTicker(fromWhichMessage)
				.setDefaults(Notification.DEFAULT_SOUND);

		// Request code 0 with FLAG_UPDATE_CURRENT means each call replaces the extras of the
		// earlier pending intent.
		PendingIntent pi = PendingIntent.getActivity(context, 0, returnIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pi);
		// Notification id 0 is fixed, so a new notification replaces the previous one instead of
		// stacking.
		getInstance(context).notify(0, builder.build());
	}

}
