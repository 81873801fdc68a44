/*
 * Verifies the user's phone by SMS code and then submits a housekeeping appointment carrying order
 * details passed in by the launching screen. The send button checks for an 11-character number,
 * starts a 60-second countdown that locks the button, and asks the server for a code. The register
 * button or the title's right text, given a 6-character code, opens a confirm dialog and posts
 * phone and code. On success the phone is stored, the order is posted, OrderResult is opened, and
 * any pictures held in Bimp.tempSelectBitmap are uploaded against the new appointment id. Tapping
 * outside a focused field hides the keyboard.
 */
package com.britetec.lshousekeeping.activity.index;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.base.BaseActivity;
import com.britetec.lshousekeeping.base.BaseDialog;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.net.CallerHelper;
import com.britetec.lshousekeeping.util.AlbumManage;
import com.britetec.lshousekeeping.util.Bimp;
import com.britetec.lshousekeeping.util.FileUtil;
import com.britetec.lshousekeeping.util.PreferencesUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerPhone extends BaseActivity{
	
	 /**
	  * Intent extra keys; onCreate reads the same strings as literals, so callers using these
	  * constants fill the order fields below.
	  */
	 public static final String phone="order_phone";
	   public static final String adress="order_adress";
	   public static final String hid="order_hid";
	   public static final String username="order_username";
	   public static final String  note="order_note";

	/**
	 * Copied from the launching Intent in onCreate and null when an extra is absent; order_phone
	 * is sent as its own field, apart from the phone verified here.
	 */
	private String order_phone;
	private String order_adress;
	private String order_hid;
	private String order_username;
	private String order_note;
  
	private Button sendVerifyCodeButton;//短信验证按钮
	private Button registerButton;//注册按钮
	private EditText phoneEditText;//手机号码输入框
	private EditText verifyCodeEditText;//验证码输入框
	/**
	 * A new timer is built on every send click, and onDestroy cancels only the latest one.
	 */
	private SmsCountDownTimer smsCountDownTimer;//60秒短信发送倒数计时器
	
	private String verNumber=new String();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_register);
	 order_phone= getIntent().getStringExtra("order_phone");
	  order_adress= getIntent().getStringExtra("order_adress");
	  order_hid= getIntent().getStringExtra("order_hid");
	  order_username= getIntent().getStringExtra("order_username");
	  order_note= getIntent().getStringExtra("order_note");
	 
	 
	initViews();
	AlbumManage.activityList.add(this);  	
   }

	/**
	 * Reuses the registration layout: hides both password rows, relabels the button, and routes
	 * three views to the same click listener.
	 */
	private void initViews() {
		setRightTextShown();
		setRightText("预约");
		// The right title text acts as a second submit control, handled by the
		// title_right_textview case.
		rightTextView.setOnClickListener(new OnSmsAndRegisterCLickListener());
		phoneEditText = (EditText) findViewById(R.id.register_phone_edittext);
		verifyCodeEditText = (EditText) findViewById(R.id.register_verify_code_edittext);
		sendVerifyCodeButton = (Button) findViewById(R.id.send_verify_code_button);
		registerButton = (Button) findViewById(R.id.register_button);
		registerButton.setText("预约");
		LinearLayout very_password=(LinearLayout)findViewById(R.id.very_password);
		very_password.setVisibility(View.GONE);
		LinearLayout password=(LinearLayout)findViewById(R.id.password);
		password.setVisibility(View.GONE);
		
		registerButton.setOnClickListener(new OnSmsAndRegisterCLickListener());
		sendVerifyCodeButton.setOnClickListener(new OnSmsAndRegisterCLickListener());
		super.setTitle("请验证本机号码");
	}

		/**
		 * Only the trimmed length is checked, not the characters: " 13800138000 " trims to 11 and
		 * passes, while "1380013800" has 10 and fails.
		 */
		private boolean validatePhone(EditText tempPhoneEditText) {
		return tempPhoneEditText.getText().toString().trim().length() == 11;
	}

	class OnSmsAndRegisterCLickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.send_verify_code_button:
				// 60000 ms with 1000 ms ticks; the timer is built even for an invalid number but
				// started only when validation passes.
				smsCountDownTimer = new SmsCountDownTimer(60 * 1000, 1000);
				if (validatePhone(phoneEditText)) {
					Toast.makeText(mContext, "正在向您发送验证短信，请稍候", Toast.LENGTH_SHORT).show();
					smsCountDownTimer.start();
					sendPhoneToGetTokenWithoutLogin(phoneEditText.getText()
							.toString().trim());
				} else {
					Toast.makeText(mContext, "请正确填写电话号码！", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case R.id.register_button:
			case R.id.title_right_textview:
				// The code must be exactly 6 characters and is sent untrimmed, while the phone is
				// trimmed.
				if (verifyCodeEditText.getText().toString().length() == 6) {
					// Only the "确定" button triggers verification; "取消" has a null listener and
					// just closes the dialog.
					BaseDialog
							.createDialog(
									mContext,
									"预约",
									"是否确认预约？",
									"确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											sendVerificationToGetTokenWithoutLogin(
													phoneEditText.getText()
															.toString().trim(),
													verifyCodeEditText
															.getText()
															.toString());
										}
									}, "取消", null).show();
				} else {
					showToast("请正确填写验证码！");
				}
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops later ticks from touching sendVerifyCodeButton after the screen is
		// gone.
		super.onDestroy();
		// 离开本页时停止倒计时
		if (smsCountDownTimer != null) {
			smsCountDownTimer.cancel();
		}
	}

	class SmsCountDownTimer extends CountDownTimer {
		public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Re-enables sending once the full 60 seconds have run.
			sendVerifyCodeButton.setEnabled(true);
			sendVerifyCodeButton.setText("重新获取");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The button stays disabled on every tick, blocking repeat requests; 59400 ms left
			// shows "59秒" by integer division.
			sendVerifyCodeButton.setEnabled(false);
			sendVerifyCodeButton.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Acts only on ACTION_DOWN and always passes the event to super, so the tap still reaches the
	 * touched view.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * True only when the focused view is an EditText and the touch falls outside its bounds; with
	 * left 40 and width 600, right is 640, so x=700 hides the keyboard. Strict comparisons treat
	 * touches on the edges as outside.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private void hideSoftInput(IBinder token) {
		// A view without a window yields a null token, and nothing is hidden.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * 请求服务端给智能机发短信且不登录获取token
	 * @param String having_phone_num      有智能机的手机号码
	 */
	protected void sendPhoneToGetTokenWithoutLogin(String having_phone_num) {
		// Body is {"phone": number}; if either exception is caught, params stays null and is
		// passed on as is.
		JSONObject json = new JSONObject();
		StringEntity params = null;
		try {
			json.put("phone", having_phone_num + "");
			params = new StringEntity(json + "");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.i("WFY", json.toString());
		CallerHelper.sendPhoneToGetTokenWithoutLogin(VerPhone.this, params,
				new CallerHelper.OnGetMessageListener() {
					@Override
					public void onSuccess(
							CommonMsgEntity commonMsgEntity) {
						commonMsgEntity.isOk();
					}
				});
	}

	/**
	 * 发送验证信息获取token且不登录
	 * 
	 * @param String having_phone_num      有智能机的手机号码
	 * @param String verification_num      验证码
	 */
	protected void sendVerificationToGetTokenWithoutLogin(
			String having_phone_num, String verification_num) {
		// Final copy so the asynchronous callback below can read the phone.
		final String phone_num = having_phone_num;
		JSONObject json = new JSONObject();
		StringEntity params = null;
		try {
			json.put("phone", having_phone_num + "");
			json.put("verify_code", verification_num + "");
			params = new StringEntity(json + "");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.i("WFY", json.toString());
		CallerHelper.sendVerificationToGetTokenWithoutLogin(
				VerPhone.this, params, new CallerHelper.OnGetMessageListener() {
					@Override
					public void onSuccess(
							CommonMsgEntity commonMsgEntity) {
						if (commonMsgEntity.isOk()) {
							Log.i("WFY", "验证码正确");
							// Stored under "phone", which sendPicture later uses as the uploader
							// for guests.
							PreferencesUtils.putString(
									getApplicationContext(), "phone",
									phone_num);
							// Argument order follows createOrderWithoutGood: phone, address, hid,
							// note, then username.
							createOrderWithoutGood(
									phone_num,order_adress,order_hid,
									 order_note,order_username);
						  }
						else {
							Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();
						}
					}
				});

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and still hands the key to super.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 发送订单请求
	 * 
	 * @param String having_phone_num      有智能机的手机号码
	 * @param address
	 *            用户的地址
	 * @param homeItemId
	 *            家政id
	 * @param orderNote
	 *            备注
	 * @param userName
	 *            用户名
	 */
	private void createOrderWithoutGood(String having_phone_num, final String address,String homeItemId,String orderNote,String userName) {
		JSONObject json = new JSONObject();
		StringEntity params = null;
		try {
			// Coupon and temporary order values are reset before the request is sent, so they are
			// cleared even if the order later fails.
			PreferencesUtils.putLong(getApplicationContext(), "orderCouponId", 0L);
			PreferencesUtils.putFloat(getApplicationContext(), "couponMoney", 0f);
			PreferencesUtils.putString(getApplicationContext(), "tempPhone",null);//清空临时存储的phone
			PreferencesUtils.putString(getApplicationContext(), "tempUserName", null);//清空临时存储的用户名
			PreferencesUtils.putString(getApplicationContext(), "tempAddress", null);//清空临时存储的地址
			PreferencesUtils.putInt(getApplicationContext(), "temp_hid", 0);//清空临时存储的家政id
			PreferencesUtils.putBoolean(getApplicationContext(), "isUSECoupon", false);
			json.put("order_phone", order_phone);
			json.put("phone", having_phone_num);
			json.put("name", userName);	
			json.put("note", orderNote);
			// Token and login flag come from preferences, letting guests and logged-in users share
			// this request.
			json.put("private_token", PreferencesUtils.getString(this, "private_token"));
			json.put("login", PreferencesUtils.getBoolean(this, "islogin", false));
			json.put("address", address);
			json.put("city_number", PreferencesUtils.getCityString(this));
			json.put("use_coupon", false);
			// home_items is an array holding one object, {"hid": homeItemId}.
			JSONArray jsarray = new JSONArray();
			JSONObject json_temp = new JSONObject();
			   json_temp.put("hid", homeItemId);
				jsarray.put(json_temp);
				
				json.put("home_items", jsarray);
			// UTF-8 is set here so Chinese names, notes and addresses encode correctly.
			params = new StringEntity(json + "", "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		CallerHelper.sendOrderWithoutGood(this,
				params, new CallerHelper.OnGetMessageListener() {

					@Override
					public void onSuccess(
							CommonMsgEntity commonMsgEntity) {
						// OrderResult opens in both branches; the order_result extra tells it
						// whether the order succeeded.
						Intent intent = new Intent(VerPhone.this,
								OrderResult.class);
						if (commonMsgEntity.isOk()) {
							// The server's obj is saved as "new_id" before any upload, because
							// sendPicture reads it as appointment_id.
							PreferencesUtils.putString(getApplicationContext(), "new_id", commonMsgEntity.getObj().toString());
							intent.putExtra("order_result", true);
							startActivity(intent);
							// Pictures are uploaded only after a successful order, once per entry
							// in the shared Bimp list.
							if (Bimp.tempSelectBitmap.size() != 0) {
								// 添加了一些图片或者拍照则发送图片
								try {
									// 循环发送
									for (int i = 1; i < Bimp.tempSelectBitmap
											.size() + 1; i++) {
										// Logged-in users upload under the stored username; guests
										// upload under the phone verified on this screen.
										if (PreferencesUtils.getBoolean(
												getApplicationContext(),
												"islogin", false)) {
											sendPicture(
													PreferencesUtils
															.getString(
																	getApplicationContext(),
																	"username"),
													i);
										} else {
											sendPicture(PreferencesUtils
													.getString(
															getApplicationContext(),
															"phone"),
													i);
										}
									}
									// The list and Bimp.max are reset on every path through the
									// finally block, so later screens start with no selection.
									Bimp.tempSelectBitmap.clear();
									Bimp.max = 0;
								} catch (Exception e) {
									Bimp.tempSelectBitmap.clear();
									Bimp.max = 0;
								} finally {
									Bimp.tempSelectBitmap.clear();
									Bimp.max = 0;
								}
							}
						} else {
							intent.putExtra("order_result", false);
							startActivity(intent);
						}
					}
				});
	}
	/**
	 * 发送图片
	 * 
	 * @param String having_phone_num      有智能机的手机号码
	 * @param picindex
	 *            发送的第几张照片
	 */
	private void sendPicture(String having_phone_num, int picindex) {
		// Multipart parameters: identity fields plus the saved image file.
		RequestParams params = new RequestParams();
		// picindex is 1-based, so it is shifted back to a list position: with 3 pictures, indices
		// 1, 2, 3 read entries 0, 1, 2.
		File file = FileUtil.saveBitmap(Bimp.tempSelectBitmap.get(picindex - 1)
				.getBitmap());
		try {
			// Carries the username or the verified phone, whichever the caller chose by login
			// state.
			params.put("phone", having_phone_num); // 将电话号码传送到服务器
			params.put("token", PreferencesUtils.getString(this, "private_token"));
			params.put("login", PreferencesUtils.getBoolean(getApplicationContext(),"islogin", false));
			// Links the picture to the appointment created in createOrderWithoutGood.
			params.put("appointment_id",PreferencesUtils.getString(getApplicationContext(),"new_id"));
			// Sent 1-based, matching the loop counter in createOrderWithoutGood.
			params.put("picindex", picindex);
			Log.i("sendpic", "picindex=" + picindex);
			params.put("file", file);
		} catch (Exception e) {
			e.printStackTrace();
		}

		CallerHelper.sendPicture(params,
				new CallerHelper.OnGetMessageListener() {
					@Override
					public void onSuccess(
							CommonMsgEntity commonMsgEntity) {
						commonMsgEntity.isOk();
					}
				});
	}
	
}
