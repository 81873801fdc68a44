/*
 * A three-tab bottom bar (home, goods, me) that wires itself up after XML inflation.
 * onFinishInflate looks up the cells by id, labels them with the first tab shown as selected, and
 * makes this view the click listener of every direct child. A click or a setCellChecked call first
 * resets all three cells to unselected images and default text color. It then marks one cell with
 * its selected image and reports flag 1, 2 or 3 to the OnCellClickListener.
 */
package com.britetec.lshousekeeping.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.britetec.lshousekeeping.R;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationBar extends LinearLayout implements View.OnClickListener {

	public interface OnCellClickListener {
		public void onCellClick(int cellFlag);
	}

	private Context mContext;
	private BottomNavigationBarCell indexCell   = null; // 首页
	private BottomNavigationBarCell goodsCell = null; // 商品
	private BottomNavigationBarCell meCell = null; // 我的

	private OnCellClickListener onCellClickListener = null;
	private List<BottomNavigationBarCell> cellList = new ArrayList<BottomNavigationBarCell>();
	/**
	 * A light gray background, applied in onFinishInflate.
	 */
	private int DEFAULT_BACKGEOUND_COLOR = Color.rgb(239, 239, 239);

	public BottomNavigationBar(Context context) {
		super(context);
	}

	public BottomNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public BottomNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

	}

	@Override
	public void onClick(View v) {
		// Resetting every cell first leaves at most one cell selected after the switch.
		clearSelection();
		// -1 marks a child whose id matches none of the three cells; it is reset but not reported.
		int flag = -1;
		switch (v.getId()) {
		case R.id.btn_main: // 首页
			flag = 1;
			indexCell.setChecked(R.drawable.home_tab_select);
			break;
		case R.id.btn_goods: // 商品
			flag = 2;
			goodsCell.setChecked(R.drawable.good_tab_selected);
			break;
		case R.id.btn_me: // 我的
			flag = 3;
			meCell.setChecked(R.drawable.person_tab_selected);
			break;
		default:
			break;
		}
		if (onCellClickListener != null && flag != -1) {
			onCellClickListener.onCellClick(flag);
		}
	}

	/**
	 * Sets only the first cell's selected image, without clearing the others or calling the
	 * listener.
	 */
	public void defaultChecked() {
		if (indexCell != null) {
			indexCell.setChecked(R.drawable.home_tab_select);
		}
	}

	/**
	 * Selects a tab from code. Unlike onClick, the listener gets every flag except 0, so an
	 * out-of-range flag such as 4 clears all cells and is still reported.
	 */
	public void setCellChecked(int flag) {
		clearSelection();
		switch (flag) {
		case 1: // 首页
			indexCell.setChecked(R.drawable.home_tab_select);
			break;
		case 2: // 商品
			goodsCell.setChecked(R.drawable.good_tab_selected);
			break;
		case 3: // 我的
			meCell.setChecked(R.drawable.person_tab_selected);
			break;
		default:
			break;
		}
		if (onCellClickListener != null && flag != 0) {
			onCellClickListener.onCellClick(flag);
		}
	}

	public void setOnCellClickListener(OnCellClickListener onCellClickListener) {
		this.onCellClickListener = onCellClickListener;
	}

	/**
	 * Needs all three cells from onFinishInflate; if the layout lacks one, this throws
	 * NullPointerException.
	 */
	public void clearSelection() {
		indexCell.setDefaultTextColor();
		goodsCell.setDefaultTextColor();
		meCell.setDefaultTextColor();

		indexCell.setImage(R.drawable.home_tab_unselect);
		goodsCell.setImage(R.drawable.good_tab_unselected);
		meCell.setImage(R.drawable.person_tab_unselected);
	}

	/**
	 * 当这个视图从XML文件中加载完毕时调用。
	 */
	@Override
	protected void onFinishInflate() {
		// The layout must supply these ids as BottomNavigationBarCell children, or the casts fail.
		indexCell = (BottomNavigationBarCell) findViewById(R.id.btn_main);
		goodsCell = (BottomNavigationBarCell) findViewById(R.id.btn_goods);
		meCell = (BottomNavigationBarCell) findViewById(R.id.btn_me);

		setBackgroundColor(DEFAULT_BACKGEOUND_COLOR);
		cellList.add(indexCell);
		cellList.add(goodsCell);
		cellList.add(meCell);

		initCells();
		// Runs after initCells, so every child, cell or not, sends its clicks to onClick.
		setOnClickListeners();
	}

	/**
	 * 为子视图设置点击监听
	 *
	 */
	private void setOnClickListeners() {
		int num = getChildCount();
		for (int i = 0; i < num; i++) {
			View v = getChildAt(i);
			if (v != null) {
				v.setOnClickListener(this);
			}
		}
	}

	/**
	 * 设置图标和文字
	 *
	 */
	private void initCells() {
		// The first tab starts with its selected image and the others unselected, matching
		// defaultChecked.
		if (indexCell != null) {
			indexCell.setText(R.string.index_page);
			indexCell.setImage(R.drawable.home_tab_select);
		}

		if (goodsCell != null) {
			goodsCell.setText(R.string.goods_page);
			goodsCell.setImage(R.drawable.good_tab_unselected);
		}

		if (meCell != null) {
			meCell.setText(R.string.me_page);
			meCell.setImage(R.drawable.person_tab_unselected);
		}
	}

}
