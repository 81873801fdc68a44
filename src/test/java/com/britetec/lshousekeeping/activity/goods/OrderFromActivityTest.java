/*
 * Robolectric tests for the order form, which takes a good and a repair flag, a delivery address,
 * a payment choice and an optional coupon. The form shows the price with repair, the delivery
 * charge and the total, then submits the order. Picker screens are either run for real, with their
 * result code and intent handed back, or skipped by pick, which feeds a prepared result straight
 * in. One test follows a cash order from the goods detail to the server's order list. Another
 * walks the online path through the channel choice to a failed payment.
 */
package com.britetec.lshousekeeping.activity.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.WithServer;
import com.britetec.lshousekeeping.activity.me.AllOrdersActivity;
import com.britetec.lshousekeeping.activity.me.FundActivity;
import com.britetec.lshousekeeping.activity.me.LoginActivity;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.entity.GoodEntity;
import com.britetec.lshousekeeping.entity.LSOrderEntity;
import com.britetec.lshousekeeping.net.LSOrderHelper;
import com.britetec.lshousekeeping.util.PreferencesUtils;
import com.pingplusplus.android.PaymentActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderFromActivityTest extends WithServer {

	/**
	 * The application context lets LSOrderHelper and PreferencesUtils be called outside any
	 * activity.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The one-element array lets the anonymous listener store the reply. awaitReply polls it and
	 * then clears it, so a later call waits for a fresh reply.
	 */
	private final CommonMsgEntity[] reply = new CommonMsgEntity[1];

	private CommonMsgEntity awaitReply() throws Exception {
		waitFor(() -> reply[0] != null);
		CommonMsgEntity entity = reply[0];
		reply[0] = null;
		return entity;
	}

	/**
	 * Only sid, real_price and repair_price are set, and needRepair is false, so the form starts
	 * with no repair chosen.
	 */
	private static OrderFromActivity order(int sid, double price, double repair) {
		GoodEntity good = new GoodEntity();
		good.sid = sid;
		good.real_price = price;
		good.repair_price = repair;
		return Robolectric.buildActivity(OrderFromActivity.class,
				new Intent().putExtra("good", good).putExtra("needRepair", false)).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks a view that starts a picker and hands the picker's result back. */
	private static Intent pick(Activity activity, int id, Intent result) {
		activity.findViewById(id).performClick();
		Intent request = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
		return request;
	}

	/** Goods detail > order, address, cash on delivery by the happy delivery; the order is placed and my orders lists it. */
	@Test
	public void cashOnDeliveryOrderIsPlacedAndListedInMyOrders() throws Exception {
		// This account is the one whose orders are queried at the end, so its list should hold
		// only this order.
		logIn("13700013001", null);
		final GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
				new Intent().putExtra("id", 302)).setup().get();
		waitFor(() -> "节能灯泡".equals(text(detail, R.id.title)));
		// Good 302 has no repair price, so order starts the form at once instead of asking.
		detail.findViewById(R.id.order).performClick();
		// The form is built from the intent the detail actually started, so it gets the same good
		// and needRepair extras.
		final OrderFromActivity activity = Robolectric.buildActivity(OrderFromActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();

		activity.findViewById(R.id.write_address).performClick();
		Intent request = shadowOf(activity).getNextStartedActivity();
		AddressActivity address = Robolectric.buildActivity(AddressActivity.class, request).setup().get();
		((EditText) address.findViewById(R.id.consignee)).setText("张三");
		((EditText) address.findViewById(R.id.phone)).setText("13700013001");
		((EditText) address.findViewById(R.id.address)).setText("北京市朝阳区1号");
		address.findViewById(R.id.save_bt).performClick();
		// The address screen's own result code and intent are passed back, so the form parses a
		// real saved address.
		shadowOf(activity).receiveResult(request, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());

		activity.findViewById(R.id.payment_choose).performClick();
		request = shadowOf(activity).getNextStartedActivity();
		PaymentChooseActivity payment = Robolectric.buildActivity(PaymentChooseActivity.class, request).setup().get();
		payment.findViewById(R.id.pay_offline).performClick();
		payment.findViewById(R.id.happy_delivery).performClick();
		payment.findViewById(R.id.affirm).performClick();
		// Offline payment with the happy delivery is chosen on the real chooser, and its result is
		// passed back.
		shadowOf(activity).receiveResult(request, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
		// This choice costs ￥5.00 for delivery, and that amount is included in the ￥17.50 total.
		assertEquals("￥5.00", text(activity, R.id.delivery_price));
		assertEquals("￥17.50", text(activity, R.id.totalprice));

		activity.findViewById(R.id.affirm).performClick();
		// The form finishes once the server accepts the cash-on-delivery order.
		waitFor(() -> activity.isFinishing());
		assertEquals("货到付款下单成功", ShadowToast.getTextOfLatestToast());
		assertEquals(AllOrdersActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Asks for page 1 with one order, using the token saved at login; the reply arrives
		// through the listener into reply.
		LSOrderHelper.tryGetOrders(context, "13700013001", PreferencesUtils.getString(context, "token"), 1, 1,
				new LSOrderHelper.OnOrdersGetListener() {
					@Override
					public void OnSuccess(CommonMsgEntity entity) {
						reply[0] = entity;
					}

					@Override
					public void onFailed() {
					}
				});
		// getList returns an untyped list, so the cast to order entities is unchecked.
		@SuppressWarnings("unchecked")
		List<LSOrderEntity> orders = (List<LSOrderEntity>) awaitReply().getList();
		assertEquals(1, orders.size());
		// The amount stored by the server equals the total the form showed, 17.50.
		assertEquals(17.5f, orders.get(0).getAmount(), 0.001f);
		assertEquals("北京市朝阳区1号", orders.get(0).getAddress());
		assertFalse(orders.get(0).isOnlinePay());
	}

	/** Prices: repair added when chosen, delivery 5 under 20 unless by worker, a coupon taken off, never below 0; a coupon needs a login. */
	@Test
	public void pricesFollowRepairDeliveryAndCoupon() {
		// Price 10 and repair price 30 are used. Before any choice, delivery is 0 and the total is
		// just the price, 10.
		OrderFromActivity activity = order(308, 10, 30);
		assertEquals("未选择", text(activity, R.id.repair_price));
		assertEquals("￥0.00", text(activity, R.id.delivery_price));
		assertEquals("￥10.00", text(activity, R.id.totalprice));

		// The right button of the repair dialog chooses repair: 10 + 30 gives an actual price of
		// 40.
		activity.findViewById(R.id.change_repair).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right).performClick();
		assertEquals("￥30.00", text(activity, R.id.repair_price));
		assertEquals("￥40.00", text(activity, R.id.actual_price));

		// With isMan false, delivery costs 5 even though the price with repair is 40. So the
		// under-20 check goes by the good's own price of 10, and the total is 40 + 5 = 45.
		pick(activity, R.id.payment_choose, new Intent().putExtra("isMan", false).putExtra("isOnLine", true));
		assertEquals("￥5.00", text(activity, R.id.delivery_price));
		assertEquals("￥45.00", text(activity, R.id.totalprice));

		// Without the islogin flag, the coupon row opens LoginActivity instead of FundActivity.
		activity.findViewById(R.id.fund_choose).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		PreferencesUtils.putBoolean(activity, "islogin", true);
		Intent request = pick(activity, R.id.fund_choose, new Intent().putExtra("value", 15f).putExtra("coupon_id", "C1"));
		assertEquals(FundActivity.class.getName(), request.getComponent().getClassName());
		// A coupon worth 15 takes 45 down to 30.
		assertEquals("￥30.00", text(activity, R.id.totalprice));
		// A second coupon replaces the first: 45 - 50 would be -5, and the total stops at 0.
		pick(activity, R.id.fund_choose, new Intent().putExtra("value", 50f).putExtra("coupon_id", "C2"));
		assertEquals("50.0元", text(activity, R.id.fund_money_tv));
		assertEquals("￥0.00", text(activity, R.id.totalprice));
	}

	/** Online: the channel choice, the payment stand-in (unpaid) and the status query, which reports it unpaid. */
	@Test
	public void onlineOrderEndsUnpaidAfterTheStatusQuery() throws Exception {
		// A separate account keeps this order out of the other test's order list.
		logIn("13700013002", null);
		final OrderFromActivity activity = order(301, 89, 20);
		// Confirming without an address only shows a toast and submits nothing.
		activity.findViewById(R.id.affirm).performClick();
		assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
		pick(activity, R.id.write_address, new Intent().putExtra("consignee", "李四")
				.putExtra("phone", "13700013002").putExtra("address", "北京市海淀区2号"));
		pick(activity, R.id.payment_choose, new Intent().putExtra("isMan", false).putExtra("isOnLine", true));
		// Good 301 costs 89, which is not under 20, so no delivery charge applies.
		assertEquals("￥0.00", text(activity, R.id.delivery_price));

		// With online payment chosen, confirming opens the channel screen instead of placing the
		// order at once.
		activity.findViewById(R.id.affirm).performClick();
		Intent request = shadowOf(activity).getNextStartedActivity();
		PayOnLineActivity channel = Robolectric.buildActivity(PayOnLineActivity.class, request).setup().get();
		channel.findViewById(R.id.unionpay).performClick();
		channel.findViewById(R.id.pay_now).performClick();
		shadowOf(activity).receiveResult(request, shadowOf(channel).getResultCode(), shadowOf(channel).getResultIntent());

		final Intent[] pay = new Intent[1];
		// The Ping++ payment screen starts only after the server returns a charge, so the loop
		// stores the intent when it appears.
		waitFor(() -> (pay[0] = shadowOf(activity).getNextStartedActivity()) != null);
		// The charge JSON travels in the Ping++ CHARGE extra, and its channel field is read from
		// there.
		JSONObject charge = new JSONObject(pay[0].getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
		assertEquals("wx", charge.getString("channel"));
		PaymentActivity stand = Robolectric.buildActivity(PaymentActivity.class, pay[0]).setup().get();
		// The result of the payment screen, which reports no payment, is passed back to the form.
		shadowOf(activity).receiveResult(pay[0], shadowOf(stand).getResultCode(), shadowOf(stand).getResultIntent());
		// Advancing the main looper clock by 2 seconds runs delayed tasks such as the status
		// query.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// An unpaid order leaves the form open.
		assertFalse(activity.isFinishing());
	}
}
