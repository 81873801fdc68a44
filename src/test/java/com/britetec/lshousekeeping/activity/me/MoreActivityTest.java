/*
 * Tests the More screen reached from the me tab: each item starts the expected screen with its
 * title, and the update check either queues the apk download or shows a toast that nothing is
 * newer. The update test changes the Android version the test server reports. It restores 1.1 in a
 * finally block, so later tests meet the same server state.
 */
package com.britetec.lshousekeeping.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.WithServer;
import com.britetec.lshousekeeping.activity.GuidePagerActivity;
import com.britetec.lshousekeeping.activity.MainActivity;
import com.britetec.lshousekeeping.base.BaseDialog;
import com.britetec.lshousekeeping.net.URLConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest extends WithServer {

	/**
	 * Gives the latest dialog only while it is a showing BaseDialog, else null, so the wait below
	 * ends only when the update dialog is up.
	 */
	private static Dialog update() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof BaseDialog && d.isShowing() ? d : null;
	}

	/** Opens an item of the More screen and returns the title of the screen it starts. */
	private static String open(MoreActivity more, int item, Class<? extends Activity> cls) {
		// Clicks the item, checks that the started intent names cls, builds that screen from it
		// and reads title_normal; gives null when the screen has no such view.
		more.findViewById(item).performClick();
		Intent intent = shadowOf(more).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		Activity opened = Robolectric.buildActivity(cls, intent).setup().get();
		TextView title = (TextView) opened.findViewById(R.id.title_normal);
		return title == null ? null : title.getText().toString();
	}

	/** Me > more opens the guide, both protocols and about us. */
	@Test
	public void moreOpensGuideProtocolsAndAboutUs() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.me_more_item).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
		assertEquals("更多", ((TextView) more.findViewById(R.id.title_normal)).getText().toString());

		// The guide screen's title is not asserted, only which class is started.
		open(more, R.id.user_guide, GuidePagerActivity.class);
		assertEquals("服务协议", open(more, R.id.service_protocol, ServiceProtocolActivity.class));
		assertEquals("用户协议", open(more, R.id.user_protocol, UserProtocolActivity.class));
		assertEquals("关于我们", open(more, R.id.about_us, AboutUsActivity.class));
	}

	/** From More: a newer version offers the apk download; the same version, or none, says so. */
	@Test
	public void updateCheckQueuesTheDownloadOrSaysThereIsNone() throws Exception {
		final MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		try {
			more.findViewById(R.id.update_version).performClick();
			waitFor(() -> update() != null);
			assertEquals("发现新版本", ((TextView) update().findViewById(R.id.dialog_title)).getText().toString());
			// The dialog's left button queues the download; the DownloadManager query must then
			// hold exactly one entry pointing at DownloadNewAPKUrl.
			update().findViewById(R.id.dialog_btn_left).performClick();
			DownloadManager dm = (DownloadManager) more.getSystemService(Context.DOWNLOAD_SERVICE);
			Cursor queued = dm.query(new DownloadManager.Query());
			assertEquals(1, queued.getCount());
			queued.moveToFirst();
			assertEquals(URLConst.DownloadNewAPKUrl, queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
			// 下载未成功就结束：不安装
			more.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
					.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID))));
			// Idling the main looper runs the receiver of the completion broadcast before the
			// check that no install screen started.
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(shadowOf(more).getNextStartedActivity());

			// With the server reporting 1.0, the app shows the already-latest toast; with null, it
			// shows the no-version-info toast.
			SERVER.setAndroidVersion("1.0");
			more.findViewById(R.id.update_version).performClick();
			waitFor(() -> "您当前已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));

			SERVER.setAndroidVersion(null);
			more.findViewById(R.id.update_version).performClick();
			waitFor(() -> "当前暂无新版本信息！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Restores 1.1, the version under which the first check offered a download, even when
			// an assertion fails.
			SERVER.setAndroidVersion("1.1");
		}
	}
}
