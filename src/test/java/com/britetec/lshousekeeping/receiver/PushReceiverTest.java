/*
 * Broadcasts the push action with a title and content, runs the main looper so the receiver gets
 * it, then reads the shadow NotificationManager. Exactly one notification must appear, carrying
 * the same title and text, and its content intent must target MessageActivity.
 */
package com.britetec.lshousekeeping.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.britetec.lshousekeeping.WithServer;
import com.britetec.lshousekeeping.activity.me.MessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest extends WithServer {

	/** A push reaching the app becomes a notification that opens the messages screen. */
	@Test
	public void pushBecomesANotificationThatOpensMessages() {
		Application app = RuntimeEnvironment.getApplication();
		// The broadcast is sent with the push action, with title and content as extras that should
		// reach the notification.
		app.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
				.putExtra("title", "居家服务").putExtra("content", "您的订单已确认"));
		// Sending only queues the broadcast; idling the main looper delivers it to the receiver.
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification, so a missing or a doubled one fails.
		assertEquals(1, shadowOf(manager).size());
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("居家服务", shadowOf(notification).getContentTitle().toString());
		assertEquals("您的订单已确认", shadowOf(notification).getContentText().toString());
		// The PendingIntent's saved intent shows which screen tapping the notification opens.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MessageActivity.class.getName(), opens.getComponent().getClassName());
	}
}
