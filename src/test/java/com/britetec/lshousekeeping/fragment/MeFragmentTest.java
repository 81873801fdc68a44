/*
 * Opens the me tab logged out, logs in through LoginActivity, then checks the user name and the
 * unread badge after a pause and resume. The badge is compared with a count fetched from the
 * server at that moment, because other tests may change it. Each row's click is checked by the
 * class of the activity it starts.
 */
package com.britetec.lshousekeeping.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.WithServer;
import com.britetec.lshousekeeping.activity.MainActivity;
import com.britetec.lshousekeeping.activity.me.AllOrdersActivity;
import com.britetec.lshousekeeping.activity.me.FundActivity;
import com.britetec.lshousekeeping.activity.me.LoginActivity;
import com.britetec.lshousekeeping.activity.me.MessageActivity;
import com.britetec.lshousekeeping.activity.me.MoreActivity;
import com.britetec.lshousekeeping.activity.me.ShakeActivity;
import com.britetec.lshousekeeping.activity.me.UserCenterActivity;
import com.britetec.lshousekeeping.util.PreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest extends WithServer {

	/**
	 * getNextStartedActivity takes the intent off the queue, so each call sees only its own click;
	 * a row that starts nothing throws a NullPointerException here.
	 */
	private static String opens(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** The unread count as the server tells it now (other tests may read messages). */
	private static int unread(String user, String token) throws Exception {
		// Asks the server directly through WithServer's call, not through the app.
		return call("get_unread_message_count", new JSONObject().put("username", user).put("private_token", token)).getInt("count");
	}

	/** The me tab shows the login state and the unread badge, and each row opens its screen. */
	@Test
	public void meTabShowsLoginStateAndUnreadBadgeAndOpensItsScreens() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.btn_me).performClick();
		// Runs the work queued by the tab switch before the views are read.
		shadowOf(Looper.getMainLooper()).idle();
		TextView name = (TextView) main.findViewById(R.id.me_username_textview);
		View icon = main.findViewById(R.id.me_message_item).findViewById(R.id.item_key_imageview);
		// The badge is expected to be the second child of the view holding the message row's icon.
		final TextView badge = (TextView) ((ViewGroup) icon.getParent()).getChildAt(1);
		assertEquals(main.getString(R.string.login_or_register), name.getText().toString());
		assertEquals(View.GONE, badge.getVisibility());
		main.findViewById(R.id.me_login_layout).performClick();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) login.findViewById(R.id.login_phone_edittext)).setText("13800000000");
		((EditText) login.findViewById(R.id.login_password_edittext)).setText("123456");
		login.findViewById(R.id.login_button).performClick();
		waitFor(() -> login.isFinishing());

		// The tab is expected to show the new login only after this pause and resume.
		controller.pause().resume();
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		// The badge must equal the server's count for the stored token at this moment.
		assertEquals(String.valueOf(unread("13800000000", PreferencesUtils.getString(main, "token"))), badge.getText().toString());
		assertEquals("13800000000", name.getText().toString());

		// Once logged in, the login row opens the user center instead of the login screen.
		assertEquals(UserCenterActivity.class.getName(), opens(main, R.id.me_login_layout));
		assertEquals(AllOrdersActivity.class.getName(), opens(main, R.id.me_orders_item));
		assertEquals(FundActivity.class.getName(), opens(main, R.id.me_fund_item));
		assertEquals(MessageActivity.class.getName(), opens(main, R.id.me_message_item));
		assertEquals(ShakeActivity.class.getName(), opens(main, R.id.me_shake_item));
		assertEquals(MoreActivity.class.getName(), opens(main, R.id.me_more_item));
	}
}
