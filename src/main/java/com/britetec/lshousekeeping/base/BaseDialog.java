/*
 * Builds a two-button alert dialog on one shared layout: an optional title row, a message or
 * custom content area, and a bottom bar with left and right buttons. The constructor inflates the
 * layout, binds the views and sends both button clicks to onClick. The setters then show or hide
 * each section depending on whether a value was given. createDialog chains these setters and
 * stores the result in a static field, which getDialogInstance returns. A button click calls that
 * button's stored listener with this dialog and 0 for left or 1 for right, then dismisses the
 * dialog if it is still showing.
 */
package com.britetec.lshousekeeping.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;

public class BaseDialog extends Dialog implements View.OnClickListener {
	
	/**
	 * Holds the last dialog built by createDialog, not the one built by the constructor. Button
	 * clicks report and dismiss the dialog clicked, which need not be this one.
	 */
	private static BaseDialog instance;
	
	private Button left_btn;
	private Button right_btn;
	private LinearLayout mLayoutRoot;
    private LinearLayout mLayoutTop;
    private LinearLayout mLayoutTitle;
    protected LinearLayout mLayoutContent;
    private LinearLayout mLayoutBottom;
    
    /**
     * Set only by setLeftButton or setRightButton when text and listener are both non-null; while
     * a listener is null, onClick ignores taps on that button.
     */
    private DialogInterface.OnClickListener onLeftButtonClickListener;
    private DialogInterface.OnClickListener onRightButtonClickListener;
	
    private Context mContext;
    private TextView mTitleTextView;
    private TextView mContentTextView;

	/**
	 * The constructor does not set instance; a dialog made with new rather than createDialog
	 * still passes itself to its listeners and is dismissed by its buttons.
	 */
	public BaseDialog(Context context) {
		super(context, R.style.Style_Base_Dialog_Theme);
		this.mContext = context;
		setContentView(R.layout.common_dialog);
		initViews();
		initEvents();
		// The back key cancels the dialog, but a touch outside its window does not.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}
	
	@Override
	public void onClick(View v) {
		// Both buttons share this handler through initEvents, so the view id is what tells them
		// apart.
		switch (v.getId()) {
		case R.id.dialog_btn_left://点击的为左边按钮
			if (onLeftButtonClickListener != null) {
				// The which argument is 0 for the left button and 1 for the right, so one listener
				// given to both buttons can still tell which was tapped.
				onLeftButtonClickListener.onClick(this, 0);
				// The listener may already have dismissed the dialog.
				if (isShowing()) {						
					dismiss();
				}
			}
			break;
		case R.id.dialog_btn_right://点击的为右边按钮
			if (onRightButtonClickListener != null) {
				onRightButtonClickListener.onClick(this, 1);
				if (isShowing()) {
					dismiss();
				}
			}
			break;
		default:
			break;
		}
	}
	
	private void initViews() {
		mLayoutRoot = (LinearLayout) findViewById(R.id.dialog_layout_root);
		mLayoutTop = (LinearLayout) findViewById(R.id.dialog_layout_top);
		mLayoutTitle = (LinearLayout) findViewById(R.id.dialog_layout_title);
		mTitleTextView = (TextView) findViewById(R.id.dialog_title);
		mLayoutContent = (LinearLayout) findViewById(R.id.dialog_layout_content);
		mContentTextView = (TextView) findViewById(R.id.dialog_message);
        mLayoutBottom = (LinearLayout) findViewById(R.id.dialog_layout_bottom);
        left_btn = (Button) findViewById(R.id.dialog_btn_left);
        right_btn = (Button) findViewById(R.id.dialog_btn_right);
	}
	
	/**
	 * Must run after initViews, because the button fields are null until that binding is done.
	 */
	private void initEvents() {
		left_btn.setOnClickListener(this);        
		right_btn.setOnClickListener(this);
	}
	
    
    /**
     * 添加内容界面(自定义View)
     * @param layoutResID
     */
    public void setDialogContentView(int layoutResID) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflating with a null parent leaves the inflated root's own layout_ attributes
        // unapplied, so the view gets LinearLayout's default params; the overload below takes
        // explicit params instead.
        View contentView = inflater.inflate(layoutResID, null);
        // Any earlier content, including the message text view from the base layout, is removed,
        // so only the new view remains in the content area.
        if (mLayoutContent.getChildCount() > 0) {
            mLayoutContent.removeAllViews();
        }
        mLayoutContent.addView(contentView);
    }
    
    /**
     * 添加内容界面(自定义View)
     * @param layoutResID
     * @param params
     */
    public void setDialogContentView(int layoutResID, LinearLayout.LayoutParams params) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View contentView = inflater.inflate(layoutResID, null);
        if (mLayoutContent.getChildCount() > 0) {
            mLayoutContent.removeAllViews();
        }
        mLayoutContent.addView(contentView, params);
    }
    
    
    /**
     * Returns null until createDialog has run; after that it returns the most recent dialog
     * createDialog built, whether or not that dialog is still showing.
     */
    public static BaseDialog getDialogInstance() {
    	return instance;
    }
    
    /**
     * 重写父类setTitle方法，设置对话框标题
     * 
     * @param title
     *            标题内容
     */
    @Override
    public void setTitle(CharSequence title) {
        // A null title hides the whole title row, while an empty string keeps the row visible with
        // blank text.
        if (title != null) {
        	mLayoutTitle.setVisibility(View.VISIBLE);
        	mTitleTextView.setText(title);
        } else {
        	mLayoutTitle.setVisibility(View.GONE);
        }
    }
    /**
     * 重写父类setTitle方法，设置对话框标题
     * 
     * @param resourceId
     *            标题内容的资源ID
     */
    @Override
    public void setTitle(int resourceId) {
    	String title = mContext.getResources().getString(resourceId);
    	setTitle(title);
    }
    
    
    /**
     * 设置对话框内容
     * 
     * @param message
     *            内容
     */
    public void setMessage(String message) {
        // Null hides the whole content container, which also hides any view added through
        // setDialogContentView.
        if (message != null) {
        	mLayoutContent.setVisibility(View.VISIBLE);
        	mContentTextView.setText(message);
        } else {
        	mLayoutContent.setVisibility(View.GONE);
        }
    }
    
    
    /**
     * 设置左侧按钮文字以及响应事件
     * @param text
     * @param listener
     */
    public void setLeftButton(String text, DialogInterface.OnClickListener listener) {
        // The button is shown only when text and listener are both non-null. If either is null,
        // the button is hidden but any listener set earlier stays stored. The bottom bar is only
        // ever made visible here and never hidden.
        if (text != null && listener != null) {
        	mLayoutBottom.setVisibility(View.VISIBLE);
        	left_btn.setVisibility(View.VISIBLE);
        	left_btn.setText(text);
            this.onLeftButtonClickListener = listener;
            	
        } else {
            left_btn.setVisibility(View.GONE);
        }
    }
    
    /**
     * 设置右侧按钮文字以及响应事件
     * @param text
     * @param listener
     */
    public void setRightButton(String text, DialogInterface.OnClickListener listener) {
        if (text != null && listener != null) {
        	mLayoutBottom.setVisibility(View.VISIBLE);
        	right_btn.setVisibility(View.VISIBLE);
        	right_btn.setText(text);
            this.onRightButtonClickListener = listener;
        } else {
            right_btn.setVisibility(View.GONE);
        }
    }
    
    
    /**
     * 创建dialog, dialog的外框由程序去自定义。本方法提供header，body，footer的定义
     * @param context
     * @param title
     * @param message
     * @param leftBtnText
     * @param left_listener
     * @param rightBtnText
     * @param right_listener
     * @return
     */
    public static BaseDialog createDialog(Context context, String title, String message,
    		String leftBtnText, DialogInterface.OnClickListener left_listener, 
    		String rightBtnText, DialogInterface.OnClickListener right_listener) {
    	// Each call replaces the static instance. The dialog is returned without being shown, so
    	// the caller still has to call show().
    	instance = new BaseDialog(context);
    	instance.setTitle(title);
    	instance.setMessage(message);
    	instance.setLeftButton(leftBtnText, left_listener);
    	instance.setRightButton(rightBtnText, right_listener);
    	return instance;
    }

}
