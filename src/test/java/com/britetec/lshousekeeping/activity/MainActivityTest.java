/*
 * Checks MainActivity's bottom bar. Each button shows its own fragment by tag and hides the
 * others, and the title follows the tab. After a recreate, the tab that was showing comes back,
 * with three fragments in total rather than a second set. The looper is idled after each click so
 * that fragment transactions posted to the main thread have run before the checks.
 */
package com.britetec.lshousekeeping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.WithServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends WithServer {

	/**
	 * A tab counts as shown when its fragment is added and not hidden; a fragment never created
	 * gives false.
	 */
	private static boolean shown(MainActivity activity, String tag) {
		Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
		return f != null && f.isAdded() && !f.isHidden();
	}

	/** The bottom bar switches home, goods, me and back; after a restart the tab shown comes back, not doubled. */
	@Test
	public void bottomBarSwitchesTabsAndKeepsThemOnRestart() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		TextView title = (TextView) activity.findViewById(R.id.title_normal);
		assertTrue(shown(activity, "index"));

		activity.findViewById(R.id.btn_goods).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(activity, "goods"));
		assertFalse(shown(activity, "index"));
		assertEquals(activity.getString(R.string.goods_title), title.getText().toString());

		activity.findViewById(R.id.btn_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(activity, "me"));
		assertEquals(activity.getString(R.string.me_title), title.getText().toString());

		// recreate rebuilds the activity from saved state, so controller.get() is read again for
		// the new instance.
		controller.recreate();
		MainActivity restarted = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(restarted, "me"));
		assertFalse(shown(restarted, "index"));

		restarted.findViewById(R.id.btn_main).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(restarted, "index"));
		assertFalse(shown(restarted, "me"));
		// Three fragments, one per tab, shows the restored fragments were reused rather than added
		// again.
		assertEquals(3, restarted.getSupportFragmentManager().getFragments().size());
	}
}
