/*
 * Tests the message screen: paging the seed account's 11 messages, marking shown unread messages
 * read on the server, and showing the first stored page when the token is expired. The unread
 * helper asks the server directly through MessageHelper with the stored token. This lets the
 * server's read state be checked apart from what the screen shows.
 */
package com.britetec.lshousekeeping.activity.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.WithServer;
import com.britetec.lshousekeeping.dao.Message;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.net.MessageHelper;
import com.britetec.lshousekeeping.util.PreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The seed account 13600000019 of this test has 11 messages, the two newest and the oldest unread
 * (the shared seed accounts' unread counts stay as they are).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest extends WithServer {

	/** Unread messages the server lists on that page. */
	private static int unread(int page) throws Exception {
		// The one-slot array lets the anonymous listener hand back the reply; the wait below polls
		// it.
		final CommonMsgEntity[] reply = new CommonMsgEntity[1];
		Context context = RuntimeEnvironment.getApplication();
		MessageHelper.tryGetMessages(context, "13600000019", PreferencesUtils.getString(context, "token"), page,
				new MessageHelper.OnRequestListener() {
					@Override
					public void onFailed() {
					}

					@Override
					public void onSuccess(CommonMsgEntity entity) {
						reply[0] = entity;
					}
				});
		// onFailed leaves the slot null, so a failing request keeps this wait going.
		waitFor(() -> reply[0] != null);
		int n = 0;
		// Counts the messages whose getRead is false on the requested page.
		for (Message m : (List<Message>) reply[0].getList()) {
			n += m.getRead() ? 0 : 1;
		}
		return n;
	}

	private static String state(PullToRefreshListView list, int position) {
		return ((TextView) MeScreens.row(list, position).findViewById(R.id.message_read_state)).getText().toString();
	}

	@Test
	public void messagesPageAndUnreadOnesAreMarkedReadOnTheServer() throws Exception {
		logIn("13600000019", "190190");
		Intent intent = MeScreens.openFromMe(R.id.me_message_item);
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
		final PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.my_message_listview);
		waitFor(() -> MeScreens.adapter(list).getCount() == 10);
		assertEquals("消息11", ((TextView) MeScreens.row(list, 0).findViewById(R.id.message_content)).getText().toString());
		assertEquals("未读", state(list, 0));
		assertEquals("已读", state(list, 2));
		// Showing page 1 marks its two unread messages read on the server, while the oldest
		// message, on page 2, stays unread until it is loaded.
		waitFor(() -> unread(1) == 0);
		assertEquals(1, unread(2));

		MeScreens.pullUp(list);
		waitFor(() -> MeScreens.adapter(list).getCount() == 11);
		// With 11 of 11 loaded, the list stops offering pull-up.
		assertEquals(Mode.PULL_FROM_START, list.getMode());
		waitFor(() -> unread(2) == 0);

		// 下次打开：登录失效时列表是数据库里的第一页，并去登录
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "token", "expired");
		final MessageActivity again = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		// The reopened list holds 10 rows, one page, not the 11 paged in earlier.
		assertEquals(10, MeScreens.adapter((PullToRefreshListView) again.findViewById(R.id.my_message_listview)).getCount());
	}

	/** A pull-up that the server fails (a plain-text reply) says so and is asked again; no message shows twice. */
	@Test
	public void aFailedPageIsAskedAgainWithoutDoubles() throws Exception {
		logIn("13600000021", "210210");
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// Delegates to the shared paging check against the get_messages API.
		MeScreens.failedPageIsAskedAgain((PullToRefreshListView) activity.findViewById(R.id.my_message_listview), "get_messages");
	}
}
