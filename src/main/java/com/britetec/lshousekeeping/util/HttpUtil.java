package com.britetec.lshousekeeping.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.HttpEntity;

/**
 * 网络请求：全应用共用一个AsyncHttpClient
 */
public class HttpUtil {

	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * POST JSON 请求体
	 */
	public static void post(Context context, String url, HttpEntity entity,
			AsyncHttpResponseHandler handler) {
		client.post(context, url, entity, "application/json", handler);
	}

	/**
	 * POST 表单（上传图片）
	 */
	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}

	public static void get(String url, AsyncHttpResponseHandler handler) {
		client.get(url, handler);
	}
}
