/*
 * An ImageView that spins as soon as it is built. Each constructor calls StartRotateView, which
 * turns the view about its center from 0 to 359 degrees at a constant rate, one turn every 2000
 * ms, repeating without end.
 */
package com.britetec.lshousekeeping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class RotateImageView extends ImageView {
	public RotateImageView(Context context) {
		super(context);
		StartRotateView();
	}

	public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		StartRotateView();
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		StartRotateView();
	}
	public void StartRotateView(){
		RotateAnimation animation  = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(2000);
		animation.setRepeatCount(Animation.INFINITE);
		// startAnimation replaces any running animation, so calling StartRotateView again restarts
		// the spin from 0.
		startAnimation(animation);
	}

}
