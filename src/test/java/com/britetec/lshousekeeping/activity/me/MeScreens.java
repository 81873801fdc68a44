package com.britetec.lshousekeeping.activity.me;

import static com.britetec.lshousekeeping.WithServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.WithServer;
import com.britetec.lshousekeeping.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the me-tab tests: the me tab's items, list rows. */
final class MeScreens {

	/** From the launcher: the me tab, then one of its items; gives the intent that item starts. */
	static Intent openFromMe(int item) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_me).performClick();
		// Runs the work the tab switch posted, so the me items exist before one is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(item).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	static BaseAdapter adapter(PullToRefreshListView list) {
		// The list wraps the app's adapter with its header and footer. Unwrapping it counts only
		// data rows.
		return (BaseAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	static View row(PullToRefreshListView list, int position) {
		// A null recycled view makes the adapter build a fresh row, showing the row as it would be
		// drawn now.
		return adapter(list).getView(position, null, list.getRefreshableView());
	}

	@SuppressWarnings("unchecked")
	private static PullToRefreshBase.OnRefreshListener2<android.widget.ListView> refreshListener(PullToRefreshListView list) throws Exception {
		// The listener is read from the library's private field by reflection. If the field is
		// renamed, every pull here breaks.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		return (PullToRefreshBase.OnRefreshListener2<android.widget.ListView>) f.get(list);
	}

	/** The user pulls the list up (the list allows it only while it is not complete). */
	static void pullUp(PullToRefreshListView list) throws Exception {
		// Pull-up is refused unless the mode is BOTH, so pulling a complete list fails here
		// instead of silently loading nothing.
		assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
		refreshListener(list).onPullUpToRefresh(list);
	}

	/** The user pulls the list down. */
	static void pullDown(PullToRefreshListView list) throws Exception {
		refreshListener(list).onPullDownToRefresh(list);
	}

	/** 21 items in pages of 10: page 3 fails once (a plain-text reply), says so and is asked again; none shows twice. */
	static void failedPageIsAskedAgain(final PullToRefreshListView list, String api) throws Exception {
		waitFor(() -> adapter(list).getCount() == 10);
		pullUp(list);
		waitFor(() -> adapter(list).getCount() == 20);
		// Only the next request of that API fails, so the pull-up after the toast succeeds.
		WithServer.SERVER.failNext(api, false);
		pullUp(list);
		waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
		pullUp(list);
		// Any count other than 20 ends the wait, so a doubled page fails the assertion below
		// instead of timing out.
		waitFor(() -> adapter(list).getCount() != 20);
		assertEquals(21, adapter(list).getCount());
	}
}
