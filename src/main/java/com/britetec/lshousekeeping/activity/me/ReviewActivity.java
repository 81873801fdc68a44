/*
 * Lets the user rate one order by ticking six checkboxes and typing a comment, then posts the
 * rating to the server; started in read-only mode, it only shows an earlier rating. onCreate reads
 * the order id, the mode, the six flags, the score and the comment from the intent, and initViews
 * fills and locks the views from them. The checkbox listener keeps flags and rating in step with
 * the boxes, and tryAppraise sends both with the comment text. Only a reply with status 1 sets
 * RESULT_OK and closes the screen; every other outcome leaves the result as cancelled.
 */
package com.britetec.lshousekeeping.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RatingBar;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.net.URLConst;
import com.britetec.lshousekeeping.base.BaseActivity;
import com.britetec.lshousekeeping.util.HttpUtil;
import com.britetec.lshousekeeping.util.PreferencesUtils;
import com.britetec.lshousekeeping.view.ProgressHUD;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewActivity extends BaseActivity {
	private RatingBar ratingBar;
	private EditText editText;
	private Button submitBtn;
	private CheckBox checkBox1;
	private CheckBox checkBox2;
	private CheckBox checkBox3;
	private CheckBox checkBox4;
	private CheckBox checkBox5;
	private CheckBox checkBox6;
	/**
	 * Order being rated; 0 when the intent carries no "order_id".
	 */
	private long orderId;
	private ProgressHUD progressHUD;
	/**
	 * True for read-only mode: the submit button is hidden, the comment and checkboxes cannot be
	 * changed, and the listener no longer changes rating.
	 */
	private boolean ifAppraise;
	/**
	 * One entry per checkbox, index 0 for review_01 up to 5 for review_06, sent as rb1 to rb6;
	 * onCreate replaces this initial array with the one from the intent.
	 */
	private boolean[] flags = new boolean[6];
	/**
	 * Score shown on the rating bar and sent as "rate"; it starts from the intent's "flag" extra
	 * and the listener moves it in whole steps of 1.
	 */
	private float rating;
	private String comment;

	/** 评价类：判定每个checkbox是否被选择，然后更改评价的等级 */
	class OnItemCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		/**
		 * Each box checked adds one star and each box cleared removes one, so rating ranges from 0
		 * to 6. In view mode the score is left alone because rating already came from the intent.
		 */
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.review_01:
				if (isChecked) {
					flags[0] = true;
					if(!ifAppraise){
						rating += 1.0;
					}
				} else {
					flags[0] = false;
					if(!ifAppraise){
						rating -= 1.0;
					}
				}
				ratingBar.setRating(rating);
				break;
			case R.id.review_02:
				if (isChecked) {
					flags[1] = true;
					if(!ifAppraise){
						rating += 1.0;
					}
				} else {
					flags[1] = false;
					if(!ifAppraise){
						rating -= 1.0;
					}
				}
				ratingBar.setRating(rating);
				break;
			case R.id.review_03:
				if (isChecked) {
					flags[2] = true;
					if(!ifAppraise){
						rating += 1.0;
					}
				} else {
					flags[2] = false;
					if(!ifAppraise){
						rating -= 1.0;
					}
				}
				ratingBar.setRating(rating);
				break;
			case R.id.review_04:
				if (isChecked) {
					flags[3] = true;
					if(!ifAppraise){
						rating += 1.0;
					}
				} else {
					flags[3] = false;
					if(!ifAppraise){
						rating -= 1.0;
					}
				}
				ratingBar.setRating(rating);
				break;
			case R.id.review_05:
				if (isChecked) {
					flags[4] = true;
					if(!ifAppraise){
						rating += 1.0;
					}
				} else {
					flags[4] = false;
					if(!ifAppraise){
						rating -= 1.0;
					}
				}
				ratingBar.setRating(rating);
				break;
			case R.id.review_06:
				if (isChecked) {
					flags[5] = true;
					if(!ifAppraise){
						rating += 1.0;
					}
				} else {
					flags[5] = false;
					if(!ifAppraise){
						rating -= 1.0;
					}
				}
				ratingBar.setRating(rating);
				break;
			// Reached only for a view id other than the six boxes; it just redraws the current
			// score.
			default:
				ratingBar.setRating(rating);
				break;
			}// end switch
		}// end method

	}// end class

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review);
		// 默认返回结果码为取消
		setResult(RESULT_CANCELED);
		// 获取intent中的订单id
		Intent intent = getIntent();
		orderId = intent.getLongExtra("order_id", 0);
		ifAppraise = intent.getBooleanExtra("ifAppraise", false);
		// In both modes flags and rating come from the intent; in submit mode they are the
		// starting values that the checkbox listener then adjusts.
		flags = intent.getBooleanArrayExtra("flags");
		rating = intent.getFloatExtra("flag", 0);
		comment = intent.getStringExtra("comment");
		// Must run after the extras are read, because it uses comment, ifAppraise, flags and
		// rating to fill the views.
		initViews();
	}

	/** 控件初始化 */
	private void initViews() {
		ratingBar = (RatingBar) findViewById(R.id.review_star_ratingstar);
		// Indicator mode stops the user from dragging the stars, so the score changes only through
		// the checkboxes.
		ratingBar.setIsIndicator(true);
		editText = (EditText) findViewById(R.id.order_review_edittext);
		if(!TextUtils.isEmpty(comment)){
			editText.setText(comment);
		}
		// In read-only mode the stored comment stays visible but cannot be edited.
		if(ifAppraise){
			editText.setEnabled(false);
		}
		submitBtn = (Button) findViewById(R.id.order_review_button);
		checkBox1 = (CheckBox) findViewById(R.id.review_01);
		checkBox2 = (CheckBox) findViewById(R.id.review_02);
		checkBox3 = (CheckBox) findViewById(R.id.review_03);
		checkBox4 = (CheckBox) findViewById(R.id.review_04);
		checkBox5 = (CheckBox) findViewById(R.id.review_05);
		checkBox6 = (CheckBox) findViewById(R.id.review_06);
		// Each box gets its own listener instance, but none holds state; all of them write into
		// the activity's flags and rating.
		checkBox1.setOnCheckedChangeListener(new OnItemCheckedChangeListener());
		checkBox2.setOnCheckedChangeListener(new OnItemCheckedChangeListener());
		checkBox3.setOnCheckedChangeListener(new OnItemCheckedChangeListener());
		checkBox4.setOnCheckedChangeListener(new OnItemCheckedChangeListener());
		checkBox5.setOnCheckedChangeListener(new OnItemCheckedChangeListener());
		checkBox6.setOnCheckedChangeListener(new OnItemCheckedChangeListener());
		if(ifAppraise){
			submitBtn.setVisibility(View.GONE);
			// Each setChecked that actually ticks a box runs the listener registered just above,
			// which copies the flag back into flags and redraws the bar without changing rating;
			// clicks are blocked only afterwards.
			checkBox1.setChecked(flags[0]);
			checkBox2.setChecked(flags[1]);
			checkBox3.setChecked(flags[2]);
			checkBox4.setChecked(flags[3]);
			checkBox5.setChecked(flags[4]);
			checkBox6.setChecked(flags[5]);
			checkBox1.setClickable(false);
			checkBox2.setClickable(false);
			checkBox3.setClickable(false);
			checkBox4.setClickable(false);
			checkBox5.setClickable(false);
			checkBox6.setClickable(false);
			// Set again after the listener calls, which redraw with the same rating, so the
			// displayed score is exactly the passed-in value.
			ratingBar.setRating(rating);
		}
		
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress dialog stays up until one of the response callbacks dismisses it.
				progressHUD=ProgressHUD.show(mContext,
						"提交中...", true);
				tryAppraise(orderId);
			}// end method
		});
	}// end method

	/** 尝试向服务器发送评论 */
	private void tryAppraise(long orderId) {
		try {
			JSONObject root = new JSONObject();
			root.put("username",PreferencesUtils.getString(mContext,"username"));
			root.put("private_token",PreferencesUtils.getString(mContext,"token"));
			// Worked example: starting from 0 and ticking boxes 1, 3 and 4 gives rating 3.0, sent
			// as rate 3 with rb1, rb3 and rb4 true and the rest false; the int cast drops any
			// fraction of the float.
			root.put("rate", (int) rating);
			root.put("rb1", flags[0]);
			root.put("rb2", flags[1]);
			root.put("rb3", flags[2]);
			root.put("rb4", flags[3]);
			root.put("rb5", flags[4]);
			root.put("rb6", flags[5]);
			root.put("order_id", orderId);
			root.put("comment",editText.getText().toString());
			// UTF-8 is given explicitly because the comment is free text and may hold Chinese
			// characters.
			StringEntity entity = new StringEntity(root.toString(),"UTF-8");
			Log.d("entity", String.valueOf(orderId));
			HttpUtil.post(mContext,URLConst.AppraiseUrl, entity,
					new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					// Both failure callbacks dismiss the dialog and show the same network error
					// toast; the result stays cancelled and the submit button stays visible, so
					// the user can submit again.
					progressHUD.dismiss();
					showToast("网络异常");
				}// end method

				/** 当访问该地址，服务器返回抛异常时调用该方法 */
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					progressHUD.dismiss();
					showToast("网络异常");
				}// end method

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try {
						// Dismissed first so the dialog closes even when the reply has no status
						// and getInt throws.
						progressHUD.dismiss();
						Log.d("review------------", response.toString());
						switch (response.getInt("status")) {
						// Only status 1 reports success to the caller and closes the screen; 6, 7
						// and 9 show a message and keep the screen open, and any other status
						// shows nothing.
						case 1:
							showToast("评价成功");
							setResult(RESULT_OK);
							finish();
							break;
						case 6://该订单已评级
							showToast("该订单已被评价过");
							break;
						case 7:
							showToast("该订单不存在");
							break;
						case 9:
							showToast("该订单已被取消");
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}// end method
			});
		} catch (Exception e) {
		}
	}// end method
}
