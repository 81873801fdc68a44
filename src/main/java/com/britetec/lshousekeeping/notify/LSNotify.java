/*
 * Shows a single status-bar notification that opens a given Intent when tapped. One
 * NotificationManager is looked up lazily and kept in a static field for reuse.
 */
package com.britetec.lshousekeeping.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.britetec.lshousekeeping.R;

public class LSNotify {

	/**
	 * Filled from the Context of the first call and reused by every later call.
	 */
	private static NotificationManager notificationManager = null;

	private static NotificationManager getNotificationManager(Context context) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return notificationManager;
	}

	/**
	 * 弹出通知
	 * 
	 * @param context
	 * @param title
	 *            标题
	 * @param msg
	 *            内容
	 */
	public static void showNotify(Context context, String title,
			String msg, Intent returnIntent) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title).setContentText(msg)
				.setAutoCancel(true).setTicker(title)
				.setDefaults(Notification.DEFAULT_SOUND);

		// Request code 0 with FLAG_UPDATE_CURRENT means that when returnIntent matches an earlier
		// one, the existing pending intent is kept and its extras are replaced with the new ones.
		PendingIntent pi = PendingIntent.getActivity(context, 0, returnIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pi);
		// Notification id 0 is fixed, so each call replaces the notification already shown instead
		// of adding another.
		getNotificationManager(context).notify(0, builder.build());
	}

}
