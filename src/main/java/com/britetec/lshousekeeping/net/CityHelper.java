/*
 * Asks the server about cities in two ways: one call looks up a single city by number with a
 * POSTed JSON body, and the other fetches a list with a GET. Both parse the reply with CityParser
 * and report through OnGetCityListener. Malformed replies and both failure overloads end in
 * onFailed.
 */
package com.britetec.lshousekeeping.net;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.parser.CityParser;
import com.britetec.lshousekeeping.util.HttpUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CityHelper {


	/**
	 * Unlike CallerHelper's listener, failure has its own callback, so onSuccess here only ever
	 * receives parsed data.
	 */
	public interface OnGetCityListener {
		public void onSuccess(CommonMsgEntity msg);
		public void onFailed();
	}

	/**
	 * Builds the body {"city_num": num}; for example, num "12" gives {"city_num":"12"}, and a null
	 * num leaves the body as {}. The declared exceptions come from building that body, before any
	 * request is sent.
	 */
	public static void getCurrentCity(Context context, String num, final OnGetCityListener onGetCityListener) throws UnsupportedEncodingException, JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("city_num", num);
		StringEntity se = new StringEntity(jsonObject + "");
		String url = URLConst.CitySearchUrl;
		HttpUtil.post(context, url, se, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				CityParser cityParser = new CityParser();
				try {
					onGetCityListener.onSuccess(cityParser.build(response));
				} catch (JSONException e) {
					e.printStackTrace();
					onGetCityListener.onFailed();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onGetCityListener.onFailed();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				onGetCityListener.onFailed();
			}
		});
	}

	/**
	 * context is not passed on. The list comes from a GET with no body and is parsed by
	 * buildFromList rather than build.
	 */
	public static void getCityList(Context context, final OnGetCityListener onGetCityListener) {
		String url = URLConst.GetCityListUrl;

		HttpUtil.get(url, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				CityParser cityParser = new CityParser();
				try {
					onGetCityListener.onSuccess(cityParser.buildFromList(response));
				} catch (JSONException e) {
					e.printStackTrace();
					onGetCityListener.onFailed();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onGetCityListener.onFailed();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				onGetCityListener.onFailed();
			}
		});
	}

}
