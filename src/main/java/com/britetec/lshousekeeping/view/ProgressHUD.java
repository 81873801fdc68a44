/*
 * Shows a small progress dialog with a message. show builds it, sets the text, shows it and
 * returns it so the caller can dismiss it. Outside touches never cancel it; back cancels only when
 * cancelable is true.
 */
package com.britetec.lshousekeeping.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;

/**
 * 加载中的小对话框：转圈加一行文字
 */
public class ProgressHUD extends Dialog {

	public ProgressHUD(Context context) {
		super(context, R.style.ProgressHUD);
		setContentView(R.layout.progress_hud);
	}

	public static ProgressHUD show(Context context, CharSequence message, boolean cancelable) {
		ProgressHUD dialog = new ProgressHUD(context);
		((TextView) dialog.findViewById(R.id.progress_hud_message)).setText(message);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}
}
