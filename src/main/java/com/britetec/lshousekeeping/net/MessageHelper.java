/*
 * Fetches one page of messages for a user. tryGetMessages builds a JSON body with the credentials
 * and page number, posts it to the messages endpoint via HttpUtil, and passes a JSON-object reply
 * to MessageParser before notifying the listener. Errors while building the request are not caught
 * here: they reach the caller as UnsupportedEncodingException or JSONException.
 */
package com.britetec.lshousekeeping.net;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.parser.MessageParser;
import com.britetec.lshousekeeping.util.HttpUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息获取
 */
public class MessageHelper {

	public interface OnRequestListener {
		public void onFailed();
		public void onSuccess(CommonMsgEntity entity);
	}
	
	/**
	 * Failures after the request is sent are reported only through the listener, while failures
	 * while building it propagate as checked exceptions.
	 */
	public static void tryGetMessages(Context context, String user_phone,
			String user_private_token, int page,
			final OnRequestListener onRequestListener) throws UnsupportedEncodingException, JSONException {
		
		JSONObject requestJson = new JSONObject();		
		requestJson.put("username", user_phone);
		requestJson.put("private_token", user_private_token);
		requestJson.put("page", page);
		StringEntity stringEntity = new StringEntity(String.valueOf(requestJson));
		HttpUtil.post(context, URLConst.GetMessagesUrl, stringEntity,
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
						MessageParser messageParser = new MessageParser();						
						try {
							// Parse failures become onFailed, so a malformed reply is reported the
							// same way as an error reply.
							onRequestListener.onSuccess(messageParser.build(response));
						} catch (JSONException e) {
							e.printStackTrace();
							onRequestListener.onFailed();
						}						
					}
				});
	}	
	
}
