/*
 * Shows a small white count over the top right corner of another view, and hides it while the
 * count is zero or below. setTargetView puts the badge in a FrameLayout next to the target. When
 * the target's parent is another kind of ViewGroup, it first wraps the target in a new
 * FrameLayout. setBadgeGravity and setBadgeMargin cast and edit the FrameLayout.LayoutParams set
 * in the constructor, so they need the badge to still hold that kind of params.
 */
package com.britetec.lshousekeeping.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.util.DensityUtil;

/**
 * 角标：盖在目标View上的红色数字，数量为0时隐藏
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		this(context, null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		setBackgroundResource(R.drawable.badge_bg);
		int padding = DensityUtil.dip2px(context, 4);
		setPadding(padding, 0, padding, 0);
		setMinWidth(DensityUtil.dip2px(context, 16));
		// Height is fixed at 16dp, equal to the minimum width, so a one-digit badge is as wide as
		// it is tall; the gravity takes effect only once the badge sits in a FrameLayout.
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				DensityUtil.dip2px(context, 16), Gravity.RIGHT | Gravity.TOP));
		// Stays hidden until setBadgeCount gets a count above zero.
		setVisibility(View.GONE);
	}

	/**
	 * 把目标View放进一个FrameLayout，角标叠在其上
	 */
	public void setTargetView(View target) {
		// Detaching first lets the badge move to a new target without adding a view that already
		// has a parent; a null target leaves it detached.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (target == null) {
			return;
		}
		if (target.getParent() instanceof FrameLayout) {
			((FrameLayout) target.getParent()).addView(this);
		} else if (target.getParent() instanceof ViewGroup) {
			// The container takes the target's slot at the same index with the target's own layout
			// params, so siblings keep their order and the layout around it is unchanged.
			ViewGroup parent = (ViewGroup) target.getParent();
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout container = new FrameLayout(getContext());
			parent.addView(container, index, params);
			// Inside the container the target keeps only its width and height from its old params.
			container.addView(target, new FrameLayout.LayoutParams(params.width, params.height));
			container.addView(this);
		}
	}

	public void setBadgeGravity(int gravity) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.gravity = gravity;
		setLayoutParams(params);
	}

	public void setBadgeMargin(int leftDipMargin, int topDipMargin, int rightDipMargin, int bottomDipMargin) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.leftMargin = DensityUtil.dip2px(getContext(), leftDipMargin);
		params.topMargin = DensityUtil.dip2px(getContext(), topDipMargin);
		params.rightMargin = DensityUtil.dip2px(getContext(), rightDipMargin);
		params.bottomMargin = DensityUtil.dip2px(getContext(), bottomDipMargin);
		setLayoutParams(params);
	}

	public void setBadgeCount(int count) {
		setText(String.valueOf(count));
		// A count of 0 or below still sets the text but hides the badge.
		setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}
}
