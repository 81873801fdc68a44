/*
 * Tests the coupon screen in four ways. It checks the listing, the used-coupon mark, the guide
 * dialog, and the list kept when the server refuses an expired token. It checks invite-code
 * redemption and sharing for a new account, picking a coupon when the screen is opened with
 * from_where 1, and paging past a failed page. Each test logs in, builds FundActivity under
 * Robolectric, and waits on the adapter or on toasts, because server replies arrive
 * asynchronously.
 */
package com.britetec.lshousekeeping.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.WithServer;
import com.britetec.lshousekeeping.util.PreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The seed account's three coupons (10 usable, 5 used, 20 expired) read only; a new account redeems INV138. */
@RunWith(RobolectricTestRunner.class)
public class FundActivityTest extends WithServer {

	/**
	 * Finds the coupon list; used for both the first and the reopened activity.
	 */
	private static PullToRefreshListView list(Activity fund) {
		return (PullToRefreshListView) fund.findViewById(R.id.my_fund_listview);
	}

	/**
	 * Builds the row afresh through the adapter via MeScreens.row and reads its price label.
	 */
	private static String price(PullToRefreshListView list, int position) {
		return ((TextView) MeScreens.row(list, position).findViewById(R.id.my_fund_listview_item_price)).getText().toString();
	}

	@Test
	public void couponsAreListedAndKeptForTheNextOpen() throws Exception {
		logIn("13800000000", "123456");
		Intent intent = MeScreens.openFromMe(R.id.me_fund_item);
		FundActivity fund = Robolectric.buildActivity(FundActivity.class, intent).setup().get();
		final PullToRefreshListView coupons = list(fund);
		waitFor(() -> MeScreens.adapter(coupons).getCount() == 3);
		// Row 2 is the usable coupon of value 10.
		assertEquals("维修基金：10.0元", price(coupons, 2));
		// 已用的券 (1) 用上过期券 (0) 的行：显示已用标记
		View used = MeScreens.adapter(coupons).getView(1, MeScreens.row(coupons, 0), coupons.getRefreshableView());
		ImageView mark = (ImageView) used.findViewById(R.id.whether_out_of_date_imageview);
		// getCreatedFromResId tells which drawable resource was set, here coupon_used, even though
		// the row view was taken over from the expired row.
		assertEquals(R.drawable.coupon_used, shadowOf(mark.getDrawable()).getCreatedFromResId());
		fund.findViewById(R.id.fund_use_guide).performClick();
		// The use-guide button opens a dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// 下次打开：服务器不认 (登录失效)，列表仍是数据库里的三张，并去登录
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "token", "expired");
		// Reuses the same intent, so the reopen follows the me-tab path; the wait ends once the
		// activity starts any screen, and the next line checks that it is LoginActivity.
		final FundActivity again = Robolectric.buildActivity(FundActivity.class, intent).setup().get();
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		// The price is read while the token is still refused, so the three rows must come from
		// data kept from the first open.
		assertEquals("维修基金：10.0元", price(list(again), 2));
	}

	@Test
	public void newAccountRedeemsAnInviteCodeAndSharesItsOwn() throws Exception {
		logIn("13600000181", null);
		final FundActivity fund = Robolectric.buildActivity(FundActivity.class).setup().get();
		final View invite = fund.findViewById(R.id.invite_friends_layout);
		// Redemption starts only after the invite layout has become visible, once the new
		// account's data has loaded.
		waitFor(() -> invite.getVisibility() == View.VISIBLE);

		EditText code = (EditText) fund.findViewById(R.id.bottom_get_fund_edittext);
		code.setText("INV000");
		fund.findViewById(R.id.bottom_get_fund_button).performClick();
		// An unknown code is refused with the redemption-failed toast.
		waitFor(() -> "兑换失败".equals(ShadowToast.getTextOfLatestToast()));
		// A forced failure gives the network-error toast instead, so the two failure paths show
		// different messages.
		SERVER.failNext("get_invite_coupon", true);
		fund.findViewById(R.id.bottom_get_fund_button).performClick();
		waitFor(() -> "网络异常，兑换失败！".equals(ShadowToast.getTextOfLatestToast()));
		code.setText("INV138");
		fund.findViewById(R.id.bottom_get_fund_button).performClick();
		waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
		// After INV138 is accepted, the list holds the one new coupon and the invite layout is
		// hidden.
		assertEquals(1, MeScreens.adapter(list(fund)).getCount());
		assertEquals(View.GONE, invite.getVisibility());

		fund.findViewById(R.id.invite_friend_button).performClick();
		// Sharing starts a chooser whose wrapped send intent must carry the stored invite_code in
		// its text.
		Intent chooser = shadowOf(fund).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("邀请码：" + PreferencesUtils.getString(fund, "invite_code")));
	}

	@Test
	public void asAPickerItReturnsTheChosenCoupon() throws Exception {
		logIn("13800000000", "123456");
		// 快速预约这样打开它
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundActivity.class)
				.putExtra("from_where", 1).putExtra("coupon_id", "0");
		FundActivity fund = Robolectric.buildActivity(FundActivity.class, intent).setup().get();
		final PullToRefreshListView coupons = list(fund);
		waitFor(() -> MeScreens.adapter(coupons).getCount() == 3);
		// 已过期、已用的不能选
		assertEquals(View.INVISIBLE, MeScreens.row(coupons, 0).findViewById(R.id.choose_coupon_flag).getVisibility());
		assertEquals(View.INVISIBLE, MeScreens.row(coupons, 1).findViewById(R.id.choose_coupon_flag).getVisibility());
		// Clicking the flag of row 2 picks the usable coupon.
		MeScreens.row(coupons, 2).findViewById(R.id.choose_coupon_flag).performClick();
		MeScreens.row(coupons, 2); // 列表重绘该行时报告所选

		// The title's right text confirms the pick: the screen finishes with RESULT_OK, a value of
		// 10 and coupon_id C1001.
		fund.findViewById(R.id.title_right_textview).performClick();
		assertTrue(fund.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(fund).getResultCode());
		Intent result = shadowOf(fund).getResultIntent();
		assertEquals(10f, result.getFloatExtra("value", 0), 0);
		assertEquals("C1001", result.getStringExtra("coupon_id"));
	}

	/** Pull-up pages the coupons; a page the server fails is asked again, and no coupon shows twice. */
	@Test
	public void aFailedPageIsAskedAgainWithoutDoubles() throws Exception {
		logIn("13600000021", "210210");
		FundActivity fund = Robolectric.buildActivity(FundActivity.class).setup().get();
		// Delegates to the shared paging check against the get_coupons API, with an account that
		// has 21 items.
		MeScreens.failedPageIsAskedAgain(list(fund), "get_coupons");
	}
}
