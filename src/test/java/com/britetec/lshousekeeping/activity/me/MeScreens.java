package com.britetec.lshousekeeping.activity.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.WithServer;
import com.britetec.lshousekeeping.activity.MainActivity;
import com.britetec.lshousekeeping.dao.DBHelper;
import com.britetec.lshousekeeping.entity.AccountEntity;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.net.AccountHelper;
import com.britetec.lshousekeeping.util.PreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the me-tab tests: a login kept as LoginActivity keeps it, the me tab's items, list rows. */
final class MeScreens {

	/** Logs in (password) or registers (null: with the code the server sent) and keeps the login as LoginActivity does. */
	static void login(String phone, String password) throws Exception {
		final Object[] reply = new Object[1];
		AccountHelper.OnRequestSuccessListener listener = new AccountHelper.OnRequestSuccessListener() {
			@Override
			public void onSuccess(CommonMsgEntity entity) {
				reply[0] = entity;
			}

			@Override
			public void onSuccess(JSONObject response) {
				reply[0] = response;
			}

			@Override
			public void onFailed() {
			}
		};
		Context context = RuntimeEnvironment.getApplication();
		if (password == null) {
			AccountHelper.sendVerify(context, phone, listener);
			WithServer.waitFor(() -> reply[0] != null);
			reply[0] = null;
			password = "abc123";
			AccountHelper.tryRegister(context, phone, password, WithServer.SERVER.lastCode(phone), listener);
		} else {
			AccountHelper.tryLogin(context, phone, password, listener);
		}
		WithServer.waitFor(() -> reply[0] != null);
		AccountEntity account = (AccountEntity) ((CommonMsgEntity) reply[0]).getObj();
		PreferencesUtils.putString(context, "username", account.getPhoneNum());
		PreferencesUtils.putString(context, "token", account.getToken());
		PreferencesUtils.putString(context, "password", password);
		PreferencesUtils.putString(context, "invite_code", account.getInviteCode());
		PreferencesUtils.putBoolean(context, "islogin", true);
		// DBHelper 是静态的：本测试的数据库重新打开
		Field instance = DBHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** From the launcher: the me tab, then one of its items; gives the intent that item starts. */
	static Intent openFromMe(int item) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(item).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	static BaseAdapter adapter(PullToRefreshListView list) {
		return (BaseAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	static View row(PullToRefreshListView list, int position) {
		return adapter(list).getView(position, null, list.getRefreshableView());
	}

	/** The user pulls the list up (the list allows it only while it is not complete). */
	@SuppressWarnings("unchecked")
	static void pullUp(PullToRefreshListView list) throws Exception {
		assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<android.widget.ListView>) f.get(list)).onPullUpToRefresh(list);
	}
}
