/*
 * Base fragment that gives subclasses a reference to the host activity, an application context for
 * toasts, and one lazily created loading dialog.
 */
package com.britetec.lshousekeeping.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

public class BaseFragment extends Fragment{
	public static final int TYPE_INDEX = 0x01;
	public static final int TYPE_GOODS = 0x02;
	public static final int TYPE_ME = 0x03;
	
	protected BaseFragmentActivity activity;
	public Context mContext;
	public int TYPE;
	private LoadingDialog loadingDialog;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        // activity stays null when the host is not a BaseFragmentActivity.
        if(getActivity() instanceof BaseFragmentActivity){
        	activity = (BaseFragmentActivity)getActivity();
        }
        // mContext is null until this runs, so showToast cannot be used any earlier.
        mContext = getActivity().getApplicationContext();
	}
	
    public void showToast(String str) {
    	Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
    }
    
    public void showLoadingDialog() {
		if (loadingDialog == null) {
			// The dialog is built with the activity rather than mContext, created once, and reused
			// by later calls.
			loadingDialog = new LoadingDialog(getActivity());
		}
		loadingDialog.show();
	}
	
	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
