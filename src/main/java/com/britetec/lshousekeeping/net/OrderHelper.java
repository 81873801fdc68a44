/*
 * Posts the user's credentials to the all-orders endpoint and reports only whether the call
 * succeeded. The reply body is neither parsed nor passed on, and errors while building the request
 * propagate to the caller as checked exceptions.
 */
package com.britetec.lshousekeeping.net;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.britetec.lshousekeeping.util.HttpUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单获取
 */
public class OrderHelper {

	public interface OnRequestListener {
		public void onFailed();
		public void onSuccess();		
	}
	
	/**
	 * No page or order type is sent, unlike LSOrderHelper.tryGetOrders, which posts to the same
	 * URL.
	 */
	public static void getAllOrders(Context context, String user_phone,
			String user_private_token, final OnRequestListener onRequestListener) throws UnsupportedEncodingException, JSONException {
		
		JSONObject requestJson = new JSONObject();		
		requestJson.put("username", user_phone);
		requestJson.put("private_token", user_private_token);
		StringEntity stringEntity = new StringEntity(String.valueOf(requestJson));
		HttpUtil.post(context, URLConst.GetAllOrdersUrl, stringEntity,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int status, Header[] headers,
							Throwable throwable,
							JSONObject errorResponse) {
						onRequestListener.onFailed();
					}

					@Override
					public void onFailure(int status, Header[] headers,
							String responseString, Throwable throwable) {
						onRequestListener.onFailed();
					}

					@Override
					public void onSuccess(int status, Header[] headers,
							JSONObject response) {						
						// Any JSON-object reply counts as success here, whatever its status field
						// says.
						onRequestListener.onSuccess();
					}
				});
	}	
	
}
