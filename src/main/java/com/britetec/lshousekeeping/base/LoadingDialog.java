/*
 * Shows the loading_dialog layout in the shared dialog theme; the back key cancels it, but a touch
 * outside does not.
 */
package com.britetec.lshousekeeping.base;

import android.app.Dialog;
import android.content.Context;

import com.britetec.lshousekeeping.R;

public class LoadingDialog extends Dialog {
	
	private Context mContext;

	public LoadingDialog(Context context) {
		super(context, R.style.Style_Base_Dialog_Theme);
		this.mContext = context;
		setContentView(R.layout.loading_dialog);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

}
