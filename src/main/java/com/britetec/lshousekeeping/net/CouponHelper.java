/*
 * Fetches the user's coupons page by page and sends an invite code, each by POSTing a JSON body
 * with the username and private token and parsing the reply with CouponParser. Outcomes go to
 * OnRequestSuccessListener: parsed results through onSuccess(CommonMsgEntity), and malformed
 * replies and HTTP failures through onFailed with the status code.
 */
package com.britetec.lshousekeeping.net;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.parser.CouponParser;
import com.britetec.lshousekeeping.util.HttpUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponHelper {

	/**
	 * Both URLs are copied from URLConst once, when the class is first initialised.
	 */
	private static String getCouponsURL = URLConst.GetCouponsUrl;

	private static String tryGetInviteCouponURL = URLConst.GetInviteCouponUrl;

	/**
	 * Implementers must also supply onSuccess(JSONObject), which neither call in this class
	 * invokes.
	 */
	public interface OnRequestSuccessListener{
		public void onSuccess(CommonMsgEntity commonMsgEntity);
		public void onSuccess(JSONObject jsonObject);
		public void onFailed(int errorCode);
	}

	/**
	 * The body has three keys; for page 2 it is {"username":..,"private_token":..,"page":2}, with
	 * page sent as a JSON number.
	 */
	public static void tryGetCoupons(Context context, final String userName, final String token, final int page, final OnRequestSuccessListener onRequestSuccessListener) throws JSONException, UnsupportedEncodingException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("username",userName);
		jsonObject.put("private_token",token);
		jsonObject.put("page", page);
		// the request body holds the private token, so only the page is logged
		Log.d("rrrrrrrrrrrrrrrrrrrrrrrrrrr", "page=" + page);
		StringEntity se = new StringEntity(jsonObject + "");
		HttpUtil.post(context, getCouponsURL, se, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				CouponParser couponParser = new CouponParser();
				try {
					onRequestSuccessListener.onSuccess(couponParser.build(response));
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure reports the success status code. For example, onFailed(200)
					// means the reply arrived but could not be read.
					onRequestSuccessListener.onFailed(statusCode);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// The library uses this overload when the error body is a JSON object and the
				// other overload for text. Both map to onFailed with the HTTP status.
				onRequestSuccessListener.onFailed(statusCode);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				onRequestSuccessListener.onFailed(statusCode);
			}
		});

	}

	/**
	 * Same flow as tryGetCoupons, with invite_code in place of page, and the reply is parsed by
	 * buildFromInvite.
	 */
	public static void tryGetInviteCoupon(Context context, String userName, String token, String inviteCode, final OnRequestSuccessListener onRequestSuccessListener) throws JSONException, UnsupportedEncodingException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("username", userName);
		jsonObject.put("private_token", token);
		jsonObject.put("invite_code", inviteCode);
		StringEntity se = new StringEntity(jsonObject + "");
		HttpUtil.post(context, tryGetInviteCouponURL, se, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				CouponParser couponParser = new CouponParser();
				try {
					onRequestSuccessListener.onSuccess(couponParser.buildFromInvite(response));
				} catch (JSONException e) {
					e.printStackTrace();
					onRequestSuccessListener.onFailed(statusCode);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onRequestSuccessListener.onFailed(statusCode);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				onRequestSuccessListener.onFailed(statusCode);
			}
		});
	}

}
