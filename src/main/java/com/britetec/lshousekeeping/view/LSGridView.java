package com.britetec.lshousekeeping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView中的GridView，高度展开显示全部
 */
public class LSGridView extends GridView {

	public LSGridView(Context context) {
		super(context);
	}

	public LSGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LSGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted down because a MeasureSpec keeps its mode in the top two bits;
		// AT_MOST with it lays out every item, so the grid takes its full height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
