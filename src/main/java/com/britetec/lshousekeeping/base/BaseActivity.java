package com.britetec.lshousekeeping.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.dao.DBHelper;

/**
 * Activity base: setContentView puts the page under a title bar (back button, title, right text).
 * The back button's listener is the activity itself, so subclasses overriding onClick see it.
 */
public class BaseActivity extends Activity implements View.OnClickListener {
	protected Context mContext;
	protected DBHelper dbHelper;

	protected ImageView leftButton;
	protected TextView titleTextView;
	protected TextView rightTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses can use mContext and dbHelper only after calling super.onCreate.
		mContext = this;
		dbHelper = DBHelper.getInstance(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// The page's own layout is not set directly. The title-bar layout is set instead, and the
		// page is inflated into base_content, so subclass findViewById calls still find its views.
		super.setContentView(R.layout.activity_base);
		leftButton = (ImageView) findViewById(R.id.title_leftbtn);
		titleTextView = (TextView) findViewById(R.id.title_normal);
		rightTextView = (TextView) findViewById(R.id.title_right_textview);
		leftButton.setOnClickListener(this);
		// 标题可能在setContentView之前设置过
		titleTextView.setText(getTitle());
		// attachToRoot is true, so the inflated page is added to base_content immediately.
		getLayoutInflater().inflate(layoutResID,
				(ViewGroup) findViewById(R.id.base_content), true);
	}

	/**
	 * Activity.setTitle keeps the title and calls this; the bar shows it once it exists.
	 */
	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// Null before setContentView; setContentView then picks the title up from getTitle().
		if (titleTextView != null) {
			titleTextView.setText(title);
		}
	}

	/**
	 * Valid only after setContentView has created the title bar.
	 */
	protected void setRightTextShown() {
		rightTextView.setVisibility(View.VISIBLE);
	}

	protected void setRightText(String text) {
		rightTextView.setText(text);
	}

	public void showToast(String str) {
		Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		// Subclass onClick methods call super first so the back button keeps working.
		switch (v.getId()) {
		case R.id.title_leftbtn:
			finish();
			break;
		default:
			break;
		}
	}
}
