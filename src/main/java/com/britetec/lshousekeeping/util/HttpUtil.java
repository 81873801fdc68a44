package com.britetec.lshousekeeping.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 网络请求：全应用共用一个AsyncHttpClient
 */
public class HttpUtil {

	/**
	 * The library hands every request one shared HttpContext, in which the request interceptors
	 * look up their connection; two requests at once then use each other's connection and fail.
	 * Each request gets a context of its own over the shared one (cookies, auth stay shared).
	 */
	private static AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
				Context context) {
			// BasicHttpContext(parent) reads attributes from the parent when not set locally, but
			// setAttribute writes only to the child.
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest,
					contentType, responseHandler, context);
		}
	};

	/**
	 * POST JSON 请求体
	 */
	public static void post(Context context, String url, HttpEntity entity,
			AsyncHttpResponseHandler handler) {
		// The content type is fixed to application/json, so callers must pass a JSON body.
		client.post(context, url, entity, "application/json", handler);
	}

	/**
	 * POST 表单（上传图片）
	 */
	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		// RequestParams go out as form data, or as multipart once files are added.
		client.post(url, params, handler);
	}

	public static void get(String url, AsyncHttpResponseHandler handler) {
		// All three methods share one client, so its headers and timeouts apply to every request.
		client.get(url, handler);
	}
}
