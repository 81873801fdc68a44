/*
 * Builds one bottom-bar tab as a vertical, centred stack: a 24dp square icon over a 12sp caption.
 * The caption starts in the default tab colour. setChecked swaps in the checked icon and colour.
 * It keeps no state, so returning to normal means calling setImage and setDefaultTextColor.
 */
package com.britetec.lshousekeeping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.util.DensityUtil;

/**
 * 底部导航栏的一个标签：图标加文字
 */
public class BottomNavigationBarCell extends LinearLayout {

	private ImageView imageView;
	private TextView textView;

	public BottomNavigationBarCell(Context context) {
		super(context);
		init(context);
	}

	public BottomNavigationBarCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		int size = DensityUtil.dip2px(context, 24);
		imageView = new ImageView(context);
		addView(imageView, new LayoutParams(size, size));
		textView = new TextView(context);
		// The one-argument setTextSize takes sp units.
		textView.setTextSize(12);
		textView.setGravity(Gravity.CENTER);
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Runs after textView is created, since it colours that view.
		setDefaultTextColor();
	}

	public void setText(int resId) {
		textView.setText(resId);
	}

	public void setImage(int resId) {
		imageView.setImageResource(resId);
	}

	/**
	 * 选中：换选中图标和选中文字颜色
	 */
	public void setChecked(int resId) {
		imageView.setImageResource(resId);
		textView.setTextColor(getResources().getColor(R.color.tab_checked));
	}

	public void setDefaultTextColor() {
		textView.setTextColor(getResources().getColor(R.color.tab_default));
	}
}
