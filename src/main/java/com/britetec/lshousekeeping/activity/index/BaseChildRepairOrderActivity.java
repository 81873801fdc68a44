/*
 * Collects a repair appointment (name, phone, address, note, pictures and an optional repair-fund
 * coupon) and hands it to VerPhone. onCreate restores the last name, phone and address from
 * preferences, empties the static Bimp.tempSelectBitmap list and registers the activity in
 * AlbumManage.activityList. Picking a picture or a coupon goes out through startActivityForResult
 * and comes back in onActivityResult, which adds a thumbnail or refreshes the coupon label. submit
 * validates the fields, writes them and the coupon choice to preferences, then starts VerPhone
 * with the same values as extras.
 */
package com.britetec.lshousekeeping.activity.index;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.activity.me.FundActivity;
import com.britetec.lshousekeeping.activity.me.LoginActivity;
import com.britetec.lshousekeeping.base.BaseActivity;
import com.britetec.lshousekeeping.util.AlbumManage;
import com.britetec.lshousekeeping.util.Bimp;
import com.britetec.lshousekeeping.util.DensityUtil;
import com.britetec.lshousekeeping.util.ImageItem;
import com.britetec.lshousekeeping.util.PreferencesUtils;

import java.io.FileNotFoundException;

/**
 * 快速预约：姓名、电话、地址、备注、图片和维修基金，填好后到VerPhone验证手机号并下单。
 * 临时填写的内容存在偏好里(tempUserName等)，VerPhone下单时清空。
 */
public class BaseChildRepairOrderActivity extends BaseActivity {

	/**
	 * Request codes that onActivityResult switches on, to tell a picked picture from a returned
	 * coupon choice.
	 */
	public static final int REQUEST_CODE_PICK_PICTURE = 1;
	public static final int REQUEST_CODE_FUND = 2;

	private EditText nameEditText;
	private EditText phoneEditText;
	private EditText addressEditText;
	private EditText noteEditText;
	private LinearLayout picturesLayout;
	private ImageView addPictureImageView;
	private TextView couponTextView;
	private Button submitButton;

	/**
	 * Read from the "serveHid" extra and stays 0 when that extra is absent; submit sends it on
	 * both as a preference and as a string extra.
	 */
	private int hid;// 服务项id
	private String couponId = "0";// "0" 表示不使用维修基金
	/**
	 * Coupon value that is shown in the label and saved with the order; it stays 0 until
	 * FundActivity returns one.
	 */
	private float couponMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_child_repair_order);
		setTitle(R.string.quick_appointment_title);
		hid = getIntent().getIntExtra("serveHid", 0);

		nameEditText = (EditText) findViewById(R.id.repair_order_name);
		phoneEditText = (EditText) findViewById(R.id.repair_order_phone);
		addressEditText = (EditText) findViewById(R.id.repair_order_address);
		noteEditText = (EditText) findViewById(R.id.repair_order_note);
		picturesLayout = (LinearLayout) findViewById(R.id.repair_order_pictures);
		addPictureImageView = (ImageView) findViewById(R.id.repair_order_add_picture);
		couponTextView = (TextView) findViewById(R.id.repair_order_coupon);
		submitButton = (Button) findViewById(R.id.repair_order_submit);

		// 上次未提交的内容
		nameEditText.setText(PreferencesUtils.getString(mContext, "tempUserName"));
		phoneEditText.setText(PreferencesUtils.getString(mContext, "tempPhone"));
		addressEditText.setText(PreferencesUtils.getString(mContext, "tempAddress"));

		// 新的预约从没有图片开始
		Bimp.tempSelectBitmap.clear();
		// Called here so the label shows the no-coupon text before any choice is made, since
		// couponId starts as "0".
		updateCoupon();

		addPictureImageView.setOnClickListener(this);
		couponTextView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		// 预约成功后OrderResult关闭整条预约链
		AlbumManage.activityList.add(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.repair_order_add_picture:
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, REQUEST_CODE_PICK_PICTURE);
			break;
		case R.id.repair_order_coupon:
			// Choosing a fund needs a login, but the login screen is started without asking for a
			// result, so after signing in the user taps the coupon row again.
			if (!PreferencesUtils.getBoolean(mContext, "islogin", false)) {
				startActivity(new Intent(mContext, LoginActivity.class));
			} else {
				Intent fund = new Intent(mContext, FundActivity.class);
				fund.putExtra("from_where", 1);
				// Passes the current id so FundActivity can see what is already chosen.
				fund.putExtra("coupon_id", couponId);
				startActivityForResult(fund, REQUEST_CODE_FUND);
			}
			break;
		case R.id.repair_order_submit:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		String name = nameEditText.getText().toString().trim();
		String phone = phoneEditText.getText().toString().trim();
		String address = addressEditText.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			showToast("请填写姓名");
			return;
		}
		// Only the length is checked: after trim the phone must be exactly 11 characters, so a
		// 10-character entry such as "1380013800" is rejected.
		if (phone.length() != 11) {
			showToast("请正确填写电话号码！");
			return;
		}
		if (TextUtils.isEmpty(address)) {
			showToast("请填写地址");
			return;
		}
		// These temp values are what onCreate restores the next time this screen opens; the note
		// is not kept.
		PreferencesUtils.putString(mContext, "tempUserName", name);
		PreferencesUtils.putString(mContext, "tempPhone", phone);
		PreferencesUtils.putString(mContext, "tempAddress", address);
		PreferencesUtils.putInt(mContext, "temp_hid", hid);
		// The flag is derived from the id: "0" gives false and any other id gives true.
		PreferencesUtils.putBoolean(mContext, "isUSECoupon", !"0".equals(couponId));
		// 抵用券id是字符串(如 "C1001")，不能当数字存
		PreferencesUtils.putString(mContext, "orderCouponId", couponId);
		PreferencesUtils.putFloat(mContext, "couponMoney", couponMoney);

		Intent intent = new Intent(mContext, VerPhone.class);
		intent.putExtra(VerPhone.phone, phone);
		intent.putExtra(VerPhone.adress, address);
		intent.putExtra(VerPhone.hid, String.valueOf(hid));
		intent.putExtra(VerPhone.username, name);
		intent.putExtra(VerPhone.note, noteEditText.getText().toString().trim());
		startActivity(intent);
	}

	private void updateCoupon() {
		if ("0".equals(couponId)) {
			couponTextView.setText(R.string.coupon_none);
		} else {
			// The amount fills the format argument of coupon_value, so a couponMoney of 20.0 is
			// passed in as 20.0.
			couponTextView.setText(getString(R.string.coupon_value, couponMoney));
		}
	}

	/**
	 * 在加号前面加一张缩略图，满AlbumManage.num张时隐藏加号
	 */
	private void addPicture(Bitmap bitmap) {
		ImageItem item = new ImageItem();
		item.setBitmap(bitmap);
		Bimp.tempSelectBitmap.add(item);
		// Converts 64 dp to pixels so the square thumbnail has the same size on any screen
		// density.
		int size = DensityUtil.dip2px(mContext, 64f);
		ImageView thumb = new ImageView(mContext);
		thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
		thumb.setImageBitmap(bitmap);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		params.rightMargin = DensityUtil.dip2px(mContext, 8f);
		// Index childCount - 1 inserts the thumbnail just before the current last child. For
		// example, with one child the thumbnail goes to index 0 and that child moves to index 1.
		picturesLayout.addView(thumb, picturesLayout.getChildCount() - 1, params);
		// Compares the size of the shared list, so the add button hides once AlbumManage.num
		// pictures are held and stays hidden.
		if (Bimp.tempSelectBitmap.size() >= AlbumManage.num) {
			addPictureImageView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result, such as backing out of the picker or FundActivity, leaves the
		// pictures and the coupon unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_PICK_PICTURE:
			try {
				// Decodes the picked content URI at full size. A missing file is only logged, and
				// a stream that is not an image gives null and adds nothing.
				Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver()
						.openInputStream(data.getData()));
				if (bitmap != null) {
					addPicture(bitmap);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case REQUEST_CODE_FUND:
			// FundActivity返回 "coupon_id"(字符串，"0"为不使用) 和 "value"(float)
			couponId = data.getStringExtra("coupon_id");
			// A missing "value" extra falls back to 0.
			couponMoney = data.getFloatExtra("value", 0f);
			updateCoupon();
			break;
		default:
			break;
		}
	}
}
