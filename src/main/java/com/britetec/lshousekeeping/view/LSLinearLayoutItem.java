/*
 * A reusable row view that inflates common_linearlayout_item into itself and offers setters for
 * its parts. These are a key label and icon, a value shown as read-only text or as an EditText, a
 * trailing indicator image, top and bottom border lines and an optional badge on the icon.
 * setEditable swaps which of the value text and the edit box is visible. The edit-box setters and
 * getEditValue act only while the edit box is visible, so setEditable(true) must come first. The
 * badge exists only after setBadge; before that the badge methods do nothing.
 */
package com.britetec.lshousekeeping.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;

public class LSLinearLayoutItem extends LinearLayout {


	private TextView keyTextView;
	private TextView valueTextView;
	private ImageView keyImageView;
	private ImageView indicator;
	private EditText valueEdit;

	private View borderTop;
	private View borderBottom;
	private Context mContext;
	private BadgeView badgeView;

	@SuppressLint("NewApi")
	public LSLinearLayoutItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public LSLinearLayoutItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LSLinearLayoutItem(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// With attachToRoot true the children are added to this layout and this is returned, so
		// the lookups below search this row's own children.
		View view = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.common_linearlayout_item, this, true);
		keyTextView = (TextView) view.findViewById(R.id.item_key_textview);
		valueTextView = (TextView) view.findViewById(R.id.item_value_textview);
		keyImageView = (ImageView)view.findViewById(R.id.item_key_imageview);
		indicator = (ImageView)view.findViewById(R.id.item_enter_indicator);
		valueEdit = (EditText)view.findViewById(R.id.item_value_edittext);


		borderTop = view.findViewById(R.id.view_border_line_top);
		borderBottom = view.findViewById(R.id.view_border_line_bottom);
	}

	/**
	 * INVISIBLE keeps the line's space; the delete variants use GONE and collapse it.
	 */
	public void hideTopLine() {
		borderTop.setVisibility(View.INVISIBLE);
	}
	public void hideBottomLine() {
		borderBottom.setVisibility(View.INVISIBLE);
	}
	public void deleteTopLine() {
		borderTop.setVisibility(View.GONE);
	}
	public void deleteBottomLine() {
		borderBottom.setVisibility(View.GONE);
	}

	public void setKeyText(String string) {
		if(keyTextView != null)
			keyTextView.setText(string);
	}

	/**
	 * 是否显示可编辑状态
	 */
	public void setEditable(boolean flag) {
		// After either branch exactly one of the value text and the edit box is visible.
		if(flag) {

			if(valueTextView.getVisibility() == View.VISIBLE) {
				valueTextView.setVisibility(View.GONE);
			}
			valueEdit.setVisibility(View.VISIBLE);
		} else {
			if(valueEdit.getVisibility() == View.VISIBLE) {
				valueEdit.setVisibility(View.GONE);
			}

			valueTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 判断是否是可编辑状态
	 * @return
	 */
	public boolean isEditableState() {
		// Editable means the edit box is visible; INVISIBLE and GONE both count as not editable.
		if(valueEdit.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	/**
	 * 获取输入框中的内容
	 * @return
	 */
	public String getEditValue() {
		// Returns null, not "", when not editable; otherwise the text is trimmed, so input of only
		// spaces gives "".
		String value = null;
		if(valueEdit.getVisibility() == View.VISIBLE) {
			value = valueEdit.getText().toString().trim();
		}
		return value;
	}

	/**
	 * 隐藏页面更新标识
	 */
	public void hideEnterIndicator() {
		// Only a VISIBLE indicator is hidden; an INVISIBLE one keeps its space.
		if(indicator.getVisibility() == View.VISIBLE) {
			indicator.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置Badge
	 */
	public void setBadge() {
		// Each call makes a new BadgeView on the key icon; the badge methods below do nothing
		// until this has run.
		badgeView = new BadgeView(mContext);
		badgeView.setTargetView(keyImageView);
		badgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
		badgeView.setBadgeMargin(0, 0, 0, 0);
	}

	/**
	 * 设置角标数量
	 * @param count
	 */
	public void setBadgeCount(int count) {
		// Shows the badge before updating the count, so a hidden badge reappears.
		if(badgeView != null) {
			showBadge();
			badgeView.setBadgeCount(count);
		}
	}


	public void hideBadge() {
		if(badgeView != null) {
			badgeView.setVisibility(GONE);
		}
	}

	public void showBadge() {
		if(badgeView != null) {
			badgeView.setVisibility(VISIBLE);
		}
	}

	/**
	 * 显示页面更新标识
	 */
	public void showIndicator() {
		// Only a GONE indicator is shown; an INVISIBLE one stays hidden.
		if(indicator.getVisibility() == View.GONE) {
			indicator.setVisibility(View.VISIBLE);
		}
	}

	public void setKeyText(int id) {
		if(keyTextView != null) {
			keyTextView.setText(id);
		}
	}

	/**
	 * width and height go straight into LayoutParams, so they are pixels or a constant such as
	 * WRAP_CONTENT.
	 */
	public void setIndicatorImage(int resId, int width, int height) {
		if(indicator != null) {
			indicator.setImageResource(resId);
			setIndicatorImageSize(width, height);
		}
	}

	private void setIndicatorImageSize(int width, int height) {
		if(indicator != null) {
			ViewGroup.LayoutParams params = indicator.getLayoutParams();
			params.width = width;
			params.height = height;
			indicator.setLayoutParams(params);
		}
	}

	/**
	 * 设置输入框的初始值
	 * @param text
	 */
	public void setEditValue(String text) {
		// Ignored unless setEditable(true) has run; setSelection puts the cursor at the end of the
		// new text.
		if(isEditableState()) {
			valueEdit.setText(text);
			valueEdit.setSelection(valueEdit.getText().length());
		}
	}

	/**
	 * 设置输入框的提示信息
	 * @param text
	 */
	public void setHint(String text) {
		// Ignored unless the edit box is visible, like the setEditValue methods.
		if(isEditableState()) {
			valueEdit.setHint(text);
		}
	}

	/**
	 * 重载
	 * @param resId
	 */
	public void setEditValue(int resId) {
		if(isEditableState()) {
			valueEdit.setText(resId);
			valueEdit.setSelection(valueEdit.getText().length());
		}
	}

	public void setValue(String string) {
		if(valueTextView != null)
			valueTextView.setText(string);
	}

	public void setImage(int id) {
		if(keyImageView != null)
			keyImageView.setImageResource(id);
	}

	public String getValue() {
		// The trimmed value text, or "" when it is empty or only spaces.
		return !TextUtils.isEmpty(valueTextView.getText().toString().trim()) ? valueTextView.getText().toString().trim() : "";
	}

	public void setImage(int id, int width, int height) {
		if(keyImageView != null) {
			keyImageView.setImageResource(id);
			setImageSize(width, height);
		}
	}

	public void hideImage() {
		keyImageView.setVisibility(View.GONE);
	}

	/**
	 * 设置图片的大小
	 * @param width
	 * @param height
	 */
	private void setImageSize(int width, int height) {
		// Reached only through setImage, after its null check on keyImageView.
		ViewGroup.LayoutParams params = keyImageView.getLayoutParams();
		params.width = width;
		params.height = height;
		keyImageView.setLayoutParams(params);
	}



}
