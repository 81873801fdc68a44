/*
 * Runs the order-confirmation screen for a single good: it shows the good and the saved consignee,
 * works out the price breakdown, and submits the order. Sub-screens (address, payment mode,
 * coupon, online channel, payment) are opened with startActivityForResult, and onActivityResult
 * writes their results into shared fields such as isMan, isOnLine, isUseCoupon and mCoupon, then
 * calls fillPrice so totalPrice stays current. Cash on delivery is sent straight after check().
 * Online payment picks a channel, sends the order, forwards the server's charge to a payment
 * screen, and queries the paid status two seconds after that screen returns, using the orderId
 * saved from the order response.
 */
package com.britetec.lshousekeeping.activity.goods;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.activity.me.AllOrdersActivity;
import com.britetec.lshousekeeping.activity.me.FundActivity;
import com.britetec.lshousekeeping.activity.me.LoginActivity;
import com.britetec.lshousekeeping.base.BaseActivity;
import com.britetec.lshousekeeping.base.BaseDialog;
import com.britetec.lshousekeeping.dao.Coupon;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.entity.GoodEntity;
import com.britetec.lshousekeeping.entity.OrderEntity;
import com.britetec.lshousekeeping.net.CallerHelper;
import com.britetec.lshousekeeping.util.PictureUrlCreate;
import com.britetec.lshousekeeping.util.PreferencesUtils;
import com.britetec.lshousekeeping.util.PriceFactory;
import com.britetec.lshousekeeping.view.ProgressHUD;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFromActivity extends BaseActivity{

	private LinearLayout writeAddress, paymentChoose, changeRepair, fundChoose;
	private TextView affirmTv, consigneeTv, phoneTv, addressTv, paymentTv, deliveyTv, goodsPriceTv, repairPriceTv, actualPriceTv, deliveryPriceTv, totalPriceTv, fundTv;
	private String consignee, phone, address;
	/**
	 * isMan and isOnLine are replaced from preferences by updatePayment during setup, and
	 * needRepair is replaced by the "needRepair" extra in onCreate, so these initial values do not
	 * reach the first price calculation.
	 */
	private Boolean isMan = true, isOnLine = true, needRepair = true;
	/**
	 * totalPrice is written only by fillPrice and is sent both as the "money" extra and as
	 * "submit_price", so it always reflects the last fillPrice call.
	 */
	private double goodsPrice, repairPrice, actualPrice, totalPrice, deliveryPrice;
	/**
	 * Request codes that onActivityResult dispatches on. REQUEST_CODE_PAYMENT has its own block
	 * there and no case in the switch.
	 */
	private static final int REQUEST_CODE_ADDRESS = 0;
	private static final int REQUEST_CODE_CHOOSE_PAYMENT = 1;
	private static final int REQUEST_CODE_PAY_ONLINE = 2;
	private static final int REQUEST_CODE_PAYMENT = 3;
	private static final int REQUEST_FUND = 4;
	
	private GoodEntity entity;
	private ImageView picIv;
	private TextView goodNameTv, brandTv;
	/**
	 * Filled from "order_no" in the order response and read later by queryResult.
	 */
	private String orderId;

	private JSONObject jsontopay;
	
	/**
	 * Set from PayOnLineActivity's "isAlipay" result and mapped to the "alipay" or "wx" channel in
	 * sendPayRequest.
	 */
	private boolean isAlipay = true;
	
	protected OrderEntity orderEntity;
	
	/**
	 * Shown by sendPayRequest and by the payment-result branch, and dismissed in the matching
	 * network callback.
	 */
	private ProgressHUD progressHud;
	
	private int goodId=0;
	private int homeId = 0;
	private boolean isUseCoupon = false;//是否使用抵用
	/**
	 * Holds the chosen coupon's id and value. An id of "0" means no coupon, both when sent to
	 * FundActivity and in the order JSON.
	 */
	private Coupon mCoupon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_from);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras must exist and hold a "good" entry, because every later step dereferences
		// entity.
		entity = (GoodEntity) bundle.getSerializable("good");
		needRepair = bundle.getBoolean("needRepair", false);
		// Views are bound before initData because initData writes into them.
		initView();
		initData();
	}

	private void initData() {
		setTitle("确认订单");	
		mCoupon = new Coupon();
		// Must run before fillPrice: it calls updatePayment, which loads isMan, and fillPrice uses
		// isMan to choose the delivery fee.
		getAndFillPage();
		fillPrice();
	}
	
	/**填价格表
	 * 
	 */
	private void fillPrice() {
		//商品价格
		goodsPriceTv.setText(PriceFactory.getPrice(entity.real_price));
		
		//安装维修价格
		if(needRepair){
			// A chosen repair adds entity.repair_price. When repair is not chosen, a repair_price
			// of 0 shows "not offered", and any other value shows "not selected"; both contribute
			// 0.
			repairPrice = entity.repair_price;
			repairPriceTv.setText(PriceFactory.getPrice(repairPrice));
			repairPriceTv.setTextColor(Color.BLACK);
			repairPriceTv.setTextSize(20);
		}else if(entity.repair_price==0){
			repairPrice = 0;
			repairPriceTv.setText("不提供");
			repairPriceTv.setTextColor(Color.GRAY);
			repairPriceTv.setTextSize(16);
		}else{
			repairPrice = 0;
			repairPriceTv.setText("未选择");
			repairPriceTv.setTextColor(Color.GRAY);
			repairPriceTv.setTextSize(16);
		}
		// Subtotal is goods plus repair. For example, real_price 100 with repair 30 shows 130.
		actualPriceTv.setText(PriceFactory.getPrice(repairPrice+entity.real_price));
		//配送价格
		if(isMan){
			deliveryPrice = 0;
		}else{
			// Non-worker delivery is free at 20 or more, otherwise 5. For example, real_price 15
			// gives deliveryPrice 5.
			if(entity.real_price>=20){
				deliveryPrice = 0;
			}else{
				deliveryPrice = 5;
			}
		}
		deliveryPriceTv.setText(PriceFactory.getPrice(deliveryPrice));
		if(isUseCoupon){
			// The coupon value is subtracted from the sum of delivery, repair and goods.
			totalPrice = deliveryPrice+repairPrice+entity.real_price-mCoupon.getValue();
			fundTv.setText(mCoupon.getValue()+"元");
		}else{
			fundTv.setText("使用");
			totalPrice = deliveryPrice+repairPrice+entity.real_price;
		}
		// Clamped so a large coupon cannot make the total negative. For example, 5 + 0 + 15 − 30 =
		// −10 becomes 0.
		if(totalPrice<0.0){
			totalPrice = 0.0;
		}
		totalPriceTv.setText(PriceFactory.getTotalPrice(totalPrice));
	}

	private void initView() {
		writeAddress = (LinearLayout) findViewById(R.id.write_address);
		// Each clickable row registers this activity as its listener, and onClick dispatches on
		// the view id.
		writeAddress.setOnClickListener(this);
		paymentChoose = (LinearLayout) findViewById(R.id.payment_choose);
		paymentChoose.setOnClickListener(this);
		changeRepair = (LinearLayout) findViewById(R.id.change_repair);
		changeRepair.setOnClickListener(this);
		fundChoose = (LinearLayout) findViewById(R.id.fund_choose);
		fundChoose.setOnClickListener(this);
		affirmTv = (TextView) findViewById(R.id.affirm);
		affirmTv.setOnClickListener(this);
		consigneeTv = (TextView) findViewById(R.id.consignee);
		phoneTv = (TextView) findViewById(R.id.phone);
		addressTv = (TextView) findViewById(R.id.addressTv);
		paymentTv = (TextView) findViewById(R.id.payment);
		deliveyTv = (TextView) findViewById(R.id.delivey);
		fundTv = (TextView) findViewById(R.id.fund_money_tv);
		
		picIv = (ImageView) findViewById(R.id.pic);
		goodNameTv = (TextView) findViewById(R.id.good_name);
		brandTv = (TextView) findViewById(R.id.brand);
		goodsPriceTv = (TextView) findViewById(R.id.goods_price);
		repairPriceTv = (TextView) findViewById(R.id.repair_price);
		actualPriceTv = (TextView) findViewById(R.id.actual_price);
		deliveryPriceTv = (TextView) findViewById(R.id.delivery_price);
		
		totalPriceTv = (TextView) findViewById(R.id.totalprice);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.fund_choose:
			// Login state is read from the "islogin" preference. When logged out, the login screen
			// opens and nothing else happens.
			if(!PreferencesUtils.getBoolean(this, "islogin", false)){
				Intent intent2 = new Intent(this, LoginActivity.class);
				startActivity(intent2);
			}else{
				Intent intent3 = new Intent(this, FundActivity.class);
				intent3.putExtra("from_where", 2);
				if(!isUseCoupon){
					// With no coupon in use, the id is reset to "0" so FundActivity is told that
					// none is selected.
					mCoupon.setCouponId("0");
				}
				intent3.putExtra("coupon_id", mCoupon.getCouponId());//点击时传入此时使用到的抵用券
				startActivityForResult(intent3, REQUEST_FUND);
			}
			break;
		case R.id.write_address:
			Intent intent = new Intent(this, AddressActivity.class);
			startActivityForResult(intent, REQUEST_CODE_ADDRESS);
			break;
		case R.id.payment_choose:
			Intent intent1 = new Intent(this, PaymentChooseActivity.class);
			startActivityForResult(intent1, REQUEST_CODE_CHOOSE_PAYMENT);
			break;
		case R.id.change_repair:
			if(entity.repair_price!=0){//无维修服务则不弹出dialog
				showMyDialog();//弹出dialog提醒选择是否需要维修安装
			}
			break;
		case R.id.affirm:
			if(!PreferencesUtils.getBoolean(this, "islogin", false)){
				Intent intent2 = new Intent(this, LoginActivity.class);
				startActivity(intent2);
			}else{
				// Online payment first asks for the channel in PayOnLineActivity. The order is
				// sent only when that returns in onActivityResult under REQUEST_CODE_PAY_ONLINE.
				if(isOnLine){
					if(check()){
						Intent intent2 = new Intent(this, PayOnLineActivity.class);
						intent2.putExtra("money", totalPrice);
						startActivityForResult(intent2, REQUEST_CODE_PAY_ONLINE);
					}
				}else{
					// Cash on delivery skips the channel screen and sends the order at once,
					// provided check() passes.
					checkAndSend();
				}
			}
			break;
		default:
			break;
		}
	}
	
	private void checkAndSend() {
		if(check()){
			sendPayRequest();
		}
	}

	/**
	 * Only the first failing condition is reported. The address counts as present when consignee
	 * is non-empty; phone and address themselves are not examined.
	 */
	private boolean check() {
		boolean canOrder = false;
		if(TextUtils.isEmpty(consignee)){
			showToast("请填写收货地址");
		}else if(TextUtils.isEmpty(PreferencesUtils.getString(this, "token"))){
			showToast("请先登录");
		}else{
			canOrder = true;
		}
		return canOrder;
	}

	/**弹出dialog提醒选择是否需要维修安装
	 * 
	 */
	private void showMyDialog() {
		// The "否" button clears needRepair and "是" sets it. Each then calls fillPrice so the
		// repair, subtotal and total rows update.
		BaseDialog dialog = BaseDialog.createDialog(OrderFromActivity.this, "提示",
				"该商品的维修安装费为"+PriceFactory.getPrice(entity.repair_price)+"元，你是否需要此服务？（点击“是”，我们将会派工人带该商品上门维修）", "否",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						needRepair = false;//不维修安装
						fillPrice();
						dialog.dismiss();
					}
				}, "是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						needRepair = true;//维修安装
						fillPrice();
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == RESULT_OK) {
				// On RESULT_OK the result intent is expected to carry extras; these three strings
				// are only logged.
				String result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg");
				String extraMsg = data.getExtras().getString("extra_msg");
				Log.i("zfc", result+";;;"+errorMsg+";;;"+extraMsg);
				
				progressHud = ProgressHUD.show(OrderFromActivity.this, "支付结果查询", true);
				// The Handler is created on the main thread, so queryResult runs there about 2000
				// ms later while the progress HUD stays up.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						queryResult();
					}
				}, 2000);
				
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, "User canceled", Toast.LENGTH_SHORT).show();
			} else if (resultCode == 2) {
				Toast.makeText(this, "An invalid Credential was submitted.",
						Toast.LENGTH_SHORT).show();
			}
		}
		// This runs after the payment block too. REQUEST_CODE_PAYMENT (3) has no case below, so it
		// falls to default. Cancelled pickers leave state unchanged.
		if(resultCode != RESULT_CANCELED){
			switch (requestCode) {
			case REQUEST_CODE_ADDRESS:
				// The address screen returns all three values. They are shown and then persisted
				// so getAndFillPage can prefill them next time.
				consignee = data.getStringExtra("consignee");
				phone = data.getStringExtra("phone");
				address = data.getStringExtra("address");
				consigneeTv.setText("收货人："+consignee);
				phoneTv.setText("电话："+phone);
				addressTv.setText("地址："+address);
				saveToSharepreferences();
				break;
			case REQUEST_CODE_CHOOSE_PAYMENT:
				// Missing extras default to false, meaning express delivery and cash on delivery.
				isMan = data.getBooleanExtra("isMan", false);
				isOnLine = data.getBooleanExtra("isOnLine", false);
				// The choices are written to preferences first, because updatePayment reads them
				// back from there when it sets the labels.
				PreferencesUtils.putBoolean(OrderFromActivity.this, "isOnLine", isOnLine);
				PreferencesUtils.putBoolean(OrderFromActivity.this, "isMan", isMan);
				fillPrice();
				updatePayment();
				break;
			case REQUEST_CODE_PAY_ONLINE:
				isAlipay = data.getBooleanExtra("isAlipay", false);
				// This is where an online-payment order is actually submitted, after the channel
				// is known.
				sendPayRequest();
				break;
			case REQUEST_FUND:
				// An id of exactly "0" turns the coupon off. Any other result, including a null
				// id, turns it on with the float "value" (default 0); a null id is then stored as
				// "0".
				if(data.getStringExtra("coupon_id")!=null&&data.getStringExtra("coupon_id").equals("0")){
					isUseCoupon = false;
				}else{
					isUseCoupon = true;
					mCoupon.setValue(data.getFloatExtra("value", 0));
					if(data.getStringExtra("coupon_id")!=null && !data.getStringExtra("coupon_id").equals("0")){
						mCoupon.setCouponId(data.getStringExtra("coupon_id"));
					}else{
						mCoupon.setCouponId("0");
					}
				}
				// Recomputes the total so the coupon change shows up and is what gets sent as
				// submit_price.
				fillPrice();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Asks the server whether the order in orderId has been paid. This relies on sendPayRequest
	 * having stored orderId first.
	 */
	private void queryResult() {
		JSONObject json= new JSONObject();
		StringEntity params = null;
		try {
			json.put("username", PreferencesUtils.getString(OrderFromActivity.this, "username"));
			json.put("private_token", PreferencesUtils.getString(OrderFromActivity.this, "token"));
			json.put("order_id", orderId);
			// Built without an explicit charset, unlike the order request.
			params = new StringEntity(String.valueOf(json));
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		CallerHelper.getOrderPaidStatus(OrderFromActivity.this, params, new CallerHelper.OnGetMessageListener() {
			@Override
			public void onSuccess(CommonMsgEntity msg) {
				progressHud.dismiss();
				if(msg.isOk()){
					orderEntity = (OrderEntity) msg.getObj();
					// A paid order leads to the orders list. An unpaid one only shows a failure
					// toast and stays on this screen.
					if(orderEntity.paid){
						showToast("支付成功");
						jumpToOrder();//订单已支付，立即跳转到订单页面
					}else{
						showToast("支付失败");
					}

				}else{
					Toast.makeText(OrderFromActivity.this, msg.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	/**
	 * Submits the order as JSON built from the current screen state, including user credentials,
	 * delivery type, coupon, payment mode and channel, address, total, and the single good.
	 */
	private void sendPayRequest() {
		JSONObject json= new JSONObject();
		progressHud = ProgressHUD.show(OrderFromActivity.this, "订单生成中", true);
		// 开始支付
		StringEntity params = null;
		try {
			json.put("username", PreferencesUtils.getString(OrderFromActivity.this, "username"));
			json.put("private_token", PreferencesUtils.getString(OrderFromActivity.this, "token"));
			if(isMan){
				// Worker delivery is sent as send_type 2 and express as 1.
				json.put("send_type", 2);
			}else{
				json.put("send_type", 1);
			}
			json.put("use_coupon", isUseCoupon);//传入true或false
			json.put("coupon_id", mCoupon.getCouponId());//传入抵用券id，未使用则填0
			json.put("online_pay", isOnLine);
			if(isAlipay){
				// The channel is sent for every order, including cash on delivery, in which case
				// it reflects the default or last choice.
				json.put("channel", "alipay");
			}else{
				json.put("channel","wx");
			}
			json.put("order_phone", phone);
			json.put("name", consignee);
			json.put("address", address);
			json.put("city_number", PreferencesUtils.getCityString(OrderFromActivity.this));
			// Sent as a string of the last computed total, for example "130.0".
			json.put("submit_price", totalPrice+"");
			// goods_items always holds exactly this one good with its repair flag, and home_items
			// is sent as an empty array.
			JSONArray goodsJson = new JSONArray();
			JSONObject goodJson = new JSONObject();
			goodJson.put("sid", entity.sid+"");
			goodJson.put("use_repair", needRepair);
			goodsJson.put(goodJson);
			json.put("goods_items", goodsJson);
			JSONArray homesJson = new JSONArray();
			json.put("home_items", homesJson);
			params = new StringEntity(String.valueOf(json), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		CallerHelper.sendOrder(OrderFromActivity.this, params, new CallerHelper.OnGetMessageListener() {
			@Override
			public void onSuccess(CommonMsgEntity msg) {
				progressHud.dismiss();
				if(msg.isOk()){
					if(isOnLine){
						showToast("在线支付");
						// For online payment the response object is treated as a JSONObject. Its
						// "order_no" is kept for the later status query, and the whole object is
						// passed on as the charge.
						jsontopay = (JSONObject) msg.getObj();
						try {
							orderId = jsontopay.getString("order_no");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						gotoPay(jsontopay.toString());
					}else{
						showToast("货到付款下单成功");
						jumpToOrder();//货到付款成功后，立即跳转到订单页面
					}
				}else{
					// Status code 13 is treated as the session being used elsewhere: the user is
					// sent to log in again.
					if(msg.getStatusCode()==13){
						Toast.makeText(OrderFromActivity.this, "您的账号已在其它地方登陆，请重新登陆再提交", Toast.LENGTH_SHORT).show();
						Intent intent2 = new Intent(OrderFromActivity.this, LoginActivity.class);
						startActivity(intent2);
					}else{
						Toast.makeText(OrderFromActivity.this, msg.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	/**
	 * Finishes this screen after opening the orders list, so Back does not return to the submitted
	 * order.
	 */
	protected void jumpToOrder() {
		Intent intent = new Intent(OrderFromActivity.this, AllOrdersActivity.class);
		startActivity(intent);
		OrderFromActivity.this.finish();
	}

	/**
	 * Launches the component packageName + ".wxapi.WXPayEntryActivity" with the charge JSON under
	 * the extra key shown. Its result returns as REQUEST_CODE_PAYMENT.
	 */
	protected void gotoPay(String data) {
		Log.d("charge", data);
		Intent intent = new Intent();
		String packageName = getPackageName();
		ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
		intent.setComponent(componentName);
		intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
		startActivityForResult(intent, REQUEST_CODE_PAYMENT);
	}

	private void updatePayment() {
		// Overwrites the fields from preferences, defaulting to worker delivery and online
		// payment, then sets the two labels to match.
		isMan = PreferencesUtils.getBoolean(OrderFromActivity.this, "isMan", true);
		isOnLine = PreferencesUtils.getBoolean(OrderFromActivity.this, "isOnLine", true);
		if(isOnLine){
			paymentTv.setText("在线支付");
		}else{
			paymentTv.setText("货到付款");
		}
		if(isMan){
			deliveyTv.setText("工人配送");
		}else{
			deliveyTv.setText("快乐配送");
		}
	}

	/**
	 * Keeps the last chosen address so getAndFillPage can prefill it next time.
	 */
	private void saveToSharepreferences() {
		PreferencesUtils.putString(OrderFromActivity.this, "consignee", consignee);
		PreferencesUtils.putString(OrderFromActivity.this, "phone", phone);
		PreferencesUtils.putString(OrderFromActivity.this, "address", address);
	}

	private void getAndFillPage() {
		goodNameTv.setText(entity.title);
		brandTv.setText(entity.brand);
		ImageLoader.getInstance().displayImage(
				PictureUrlCreate.getPictureUrl(entity.picture), picIv);
		// Defaults to empty strings, so check() rejects the order until an address has been chosen
		// at least once.
		consignee = PreferencesUtils.getString(OrderFromActivity.this, "consignee", "");
		phone = PreferencesUtils.getString(OrderFromActivity.this, "phone", "");
		address = PreferencesUtils.getString(OrderFromActivity.this, "address", "");
		consigneeTv.setText("收货人："+consignee);
		phoneTv.setText("电话："+phone);
		addressTv.setText("地址："+address);
		updatePayment();
	}
}
