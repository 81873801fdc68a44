/*
 * Wraps each server endpoint the app calls in a static method that posts a caller-built request
 * body to a fixed address from URLConst. Each method hands the reply to a parser made for that
 * endpoint. Results arrive through callbacks on a JsonHttpResponseHandler, so the caller learns
 * the outcome only through the OnGetMessageListener it passed in, which receives the parsed
 * CommonMsgEntity. Exceptions in the success callback are caught there, so they never reach the
 * network library. Only sendOrder answers the listener on HTTP failures; the other calls log the
 * status code and defer to the library's default failure handling.
 */
package com.britetec.lshousekeeping.net;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.parser.ADListJsonBuild;
import com.britetec.lshousekeeping.parser.FirstLevelGoodJsonBuild;
import com.britetec.lshousekeeping.parser.GoodDetailJsonBuild;
import com.britetec.lshousekeeping.parser.GoodOrderJsonBuild;
import com.britetec.lshousekeeping.parser.OrderStatusJsonBuild;
import com.britetec.lshousekeeping.parser.OrderWithoutGoodJsonBuild;
import com.britetec.lshousekeeping.parser.RecommendListJsonBuild;
import com.britetec.lshousekeeping.parser.SecondLevelGoodJsonBuild;
import com.britetec.lshousekeeping.parser.ServiceAndInstallBuild;
import com.britetec.lshousekeeping.parser.ServiceAndInstallDetailJsonBuild;
import com.britetec.lshousekeeping.parser.SimpleJsonBuild;
import com.britetec.lshousekeeping.parser.VerificationResultJsonBuild;
import com.britetec.lshousekeeping.util.FileUtil;
import com.britetec.lshousekeeping.util.HttpUtil;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各接口调用的帮助类
 */
public class CallerHelper {

	// 请求失败或回复无法解析时，以失败结果通知调用方
	private static void notifyFailed(OnGetMessageListener listener) {
		// The listener interface has only a success callback, so failure is signalled by a fresh
		// CommonMsgEntity carrying just the fixed network-error message set here. Listeners must
		// inspect the message to tell this apart from a parsed reply.
		CommonMsgEntity msg = new CommonMsgEntity();
		msg.setMessage("网络异常");
		listener.onSuccess(msg);
	}


	/**
	 * Posts params to the SendPhoneToGetTokenWithoutLogin endpoint and parses the reply with
	 * SimpleJsonBuild. params is final because the anonymous handler reads it again when logging
	 * the reply.
	 */
	public static void sendPhoneToGetTokenWithoutLogin(Context context, final StringEntity params, final OnGetMessageListener listener){

		String url = URLConst.SendPhoneToGetTokenWithoutLogin;
		Log.i("dbg", url);
		HttpUtil.post(context, url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// A new parser is made for each reply, so no parser state is shared between
					// requests.
					SimpleJsonBuild buildEntity = new SimpleJsonBuild();
					Log.i("lshousekeeping", "http://www.homeservice.example/api/v1/consumer/get_goods_item?" + params.getContent()+response.toString());
					// The listener call sits inside the try, so exceptions thrown by the listener
					// itself are also caught by the handlers below.
					listener.onSuccess(buildEntity.build(response));
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply is turned into the network-error message so the caller
					// still gets an answer.
					notifyFailed(listener);
				}catch(Exception e){
					e.printStackTrace();
					// Any other exception, including one from the listener, is only logged, and
					// the listener hears nothing in that case.
					Log.i("lshousekeeping", "解析出错");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				Log.i("dbg", "错误代码" + statusCode);
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});
	}


	/**
	 * Same flow as sendPhoneToGetTokenWithoutLogin, except that the parser is built with mContext.
	 * That is why mContext is declared final: the anonymous handler captures it.
	 */
	public static void sendVerificationToGetTokenWithoutLogin(final Context mContext, final StringEntity params, final OnGetMessageListener listener){

		String url = URLConst.SendVerificationToGetTokenWithoutLogin;
		Log.i("dbg", url);
		HttpUtil.post(mContext, url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					VerificationResultJsonBuild buildEntity = new VerificationResultJsonBuild(mContext);
					Log.i("lshousekeeping", "http://www.homeservice.example/api/v1/consumer/get_goods_item?" + params.getContent()+response.toString());
					listener.onSuccess(buildEntity.build(response));
				} catch (JSONException e) {
					e.printStackTrace();
					notifyFailed(listener);
				}catch(Exception e){
					e.printStackTrace();
					Log.i("lshousekeeping", "解析出错");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				Log.i("dbg", "错误代码" + statusCode);
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});
	}



	/**
	 * Posts to SendOrderWithoutGood and parses the reply with OrderWithoutGoodJsonBuild. Unlike
	 * the two token calls, a JSONException here is only printed and no message is sent to the
	 * listener.
	 */
	public static void sendOrderWithoutGood(Context context, final StringEntity params, final OnGetMessageListener listener){

		String url = URLConst.SendOrderWithoutGood;
		Log.i("dbg", url);
		HttpUtil.post(context, url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					OrderWithoutGoodJsonBuild buildEntity = new OrderWithoutGoodJsonBuild();
					Log.i("lshousekeeping", "http://www.homeservice.example/api/v1/consumer/get_goods_item?" + params.getContent()+response.toString());
					listener.onSuccess(buildEntity.build(response));
				} catch (JSONException e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
					Log.i("lshousekeeping", "解析出错");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				Log.i("dbg", "错误代码" + statusCode);
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});
	}

	/**
	 * Queries the QuereOrder endpoint and parses the reply with OrderStatusJsonBuild. The method
	 * name and the constant differ, so look for QuereOrder when tracing which server call this
	 * makes.
	 */
	public static void getOrderPaidStatus(Context context, final StringEntity params, final OnGetMessageListener listener){

		String url = URLConst.QuereOrder;
		Log.i("dbg", url);
		HttpUtil.post(context, url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					OrderStatusJsonBuild buildEntity = new OrderStatusJsonBuild();
					Log.i("lshousekeeping", "http://www.homeservice.example/api/v1/consumer/get_goods_item?" + params.getContent()+response.toString());
					listener.onSuccess(buildEntity.build(response));
				} catch (JSONException e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
					Log.i("lshousekeeping", "解析出错");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				Log.i("dbg", "错误代码" + statusCode);
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});
	}

	/**
	 * Posts to the RecommendList endpoint. RecommendListJsonBuild turns the reply into a
	 * CommonMsgEntity before the listener sees it.
	 */
	public static void getRecommendList(Context context, final StringEntity params, final OnGetMessageListener listener){

		String url = URLConst.RecommendList;
		Log.i("dbg", url);
		HttpUtil.post(context, url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					RecommendListJsonBuild buildEntity = new RecommendListJsonBuild();
					Log.i("lshousekeeping", "http://www.homeservice.example/api/v1/consumer/get_goods_item?" + params.getContent()+response.toString());
					listener.onSuccess(buildEntity.build(response));
				} catch (JSONException e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
					Log.i("lshousekeeping", "解析出错");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				Log.i("dbg", "错误代码" + statusCode);
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});
	}

	/**
	 * Posts to ServiceAndInstallListDetail and parses with ServiceAndInstallDetailJsonBuild. The
	 * generic catch here logs without a stack trace, so only the message line shows in the log.
	 */
	public static void getServiceAndInstallDetail(Context context, final StringEntity params, final OnGetMessageListener listener){

		String url = URLConst.ServiceAndInstallListDetail;
		Log.i("dbg", url);
		HttpUtil.post(context, url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					ServiceAndInstallDetailJsonBuild buildEntity = new ServiceAndInstallDetailJsonBuild();
					Log.i("lshousekeeping", "http://www.homeservice.example/api/v1/consumer/get_goods_item?" + params.getContent()+response.toString());
					listener.onSuccess(buildEntity.build(response));
				} catch (JSONException e) {
					e.printStackTrace();
				}catch(Exception e){
					Log.i("lshousekeeping", "解析出错");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				Log.i("dbg", "错误代码" + statusCode);
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});
	}


	/**
	 * Posts to the ServiceAndInstall endpoint. Its parser is ServiceAndInstallBuild, not a
	 * JsonBuild-named class like its siblings.
	 */
	public static void getServiceAndInstall(Context context, final StringEntity params, final OnGetMessageListener listener){

		String url = URLConst.ServiceAndInstall;
		Log.i("dbg", url);
		HttpUtil.post(context, url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					ServiceAndInstallBuild buildEntity = new ServiceAndInstallBuild();
					Log.i("lshousekeeping", "http://www.homeservice.example/api/v1/consumer/get_goods_item?" + params.getContent()+response.toString());
					listener.onSuccess(buildEntity.build(response));
				} catch (JSONException e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
					Log.i("lshousekeeping", "解析出错");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				Log.i("dbg", "错误代码" + statusCode);
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});
	}

	/**
	 * Posts to GET_AD and parses with ADListJsonBuild. Parse errors and listener errors are only
	 * logged.
	 */
	public static void getAD(Context context, final StringEntity params, final OnGetMessageListener listener){

		String url = URLConst.GET_AD;
		Log.i("dbg", url);
		HttpUtil.post(context, url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					ADListJsonBuild buildEntity = new ADListJsonBuild();
					Log.i("lshousekeeping", "http://www.homeservice.example/api/v1/consumer/get_goods_item?" + params.getContent()+response.toString());
					listener.onSuccess(buildEntity.build(response));
				} catch (JSONException e) {
					e.printStackTrace();
				}catch(Exception e){
					Log.i("lshousekeeping", "解析出错");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				Log.i("dbg", "错误代码" + statusCode);
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});
	}

	/**
	 * The single callback shared by every CallerHelper call. It receives both parsed replies and,
	 * from notifyFailed, failure messages.
	 */
	public interface OnGetMessageListener {
		public void onSuccess(CommonMsgEntity msg);
	}

	/**
	 * Posts to SendOrder and parses with GoodOrderJsonBuild. The listener is answered in every
	 * case except a non-JSON exception in the success branch: a malformed reply or either kind of
	 * HTTP failure yields the network-error message.
	 */
	public static void sendOrder(Context context, final StringEntity params, final OnGetMessageListener listener){

		String url = URLConst.SendOrder;
		Log.i("dbg", url);
		HttpUtil.post(context, url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					GoodOrderJsonBuild buildEntity = new GoodOrderJsonBuild();
					Log.i("lshousekeeping", "http://www.homeservice.example/api/v1/consumer/get_goods_item?" + params.getContent()+response.toString());
					listener.onSuccess(buildEntity.build(response));
				} catch (JSONException e) {
					e.printStackTrace();
					notifyFailed(listener);
				}catch(Exception e){
					Log.i("lshousekeeping", "解析出错");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				Log.i("dbg", "错误代码" + statusCode);
				// A failure whose body is plain text, or empty, still answers the caller with the
				// network-error message.
				notifyFailed(listener);
			}

			// The library calls this overload instead when the error body parses as a JSON object.
			// With both overloads present, failures with either a JSON-object or a text body reach
			// the listener.
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, JSONObject errorResponse) {
				Log.i("dbg", "错误代码" + statusCode);
				notifyFailed(listener);
			}

		});
	}

	/**
	 * Posts to GetGoodsDetail and parses with GoodDetailJsonBuild. Unlike most calls here, it does
	 * not log the URL before posting.
	 */
	public static void getGoodDetail(Context context, final StringEntity params, final OnGetMessageListener listener){

		String url = URLConst.GetGoodsDetail;
		HttpUtil.post(context, url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					GoodDetailJsonBuild buildEntity = new GoodDetailJsonBuild();
					Log.i("lshousekeeping", "http://www.homeservice.example/api/v1/consumer/get_goods_item?" + params.getContent()+response.toString());
					listener.onSuccess(buildEntity.build(response));
				} catch (JSONException e) {
					e.printStackTrace();
				}catch(Exception e){
					Log.i("lshousekeeping", "解析出错");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				Log.i("dbg", "错误代码" + statusCode);
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});
	}

	/**
	 * Posts to GetFirstLevelGoods and parses with FirstLevelGoodJsonBuild. A single catch handles
	 * JSONException and every other exception alike, by logging only.
	 */
	public static void getFirstLevelGoodType(final Context context, final StringEntity params, final OnGetMessageListener listener){

		String url = URLConst.GetFirstLevelGoods;

		HttpUtil.post(context, url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					FirstLevelGoodJsonBuild buildEntity = new FirstLevelGoodJsonBuild();
					Log.i("lshousekeeping", "http://www.homeservice.example/api/v1/consumer/get_goods_item?" + params.getContent()+response.toString());
					listener.onSuccess(buildEntity.build(response));
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("lshousekeeping", "解析出错");
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				Log.i("dbg", "错误代码" + statusCode);
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});
	}

	/**
	 * Same flow for GetSecondLevelGoods, parsed by SecondLevelGoodJsonBuild.
	 */
	public static void getSecondLevelGoods(Context context, final StringEntity params, final OnGetMessageListener listener){

		String url = URLConst.GetSecondLevelGoods;

		HttpUtil.post(context, url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					SecondLevelGoodJsonBuild buildEntity = new SecondLevelGoodJsonBuild();
					Log.i("lshousekeeping", "http://www.homeservice.example/api/v1/consumer/get_goods_item?" + params.getContent()+response.toString());
					listener.onSuccess(buildEntity.build(response));
				} catch (JSONException e) {
					e.printStackTrace();
				}catch(Exception e){
					Log.i("lshousekeeping", "解析出错");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				Log.i("dbg", "错误代码" + statusCode);
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});
	}

	/**
	 * Sends RequestParams rather than a StringEntity and uses the HttpUtil.post overload that
	 * takes no Context. Like the phone-token call, the reply is parsed with SimpleJsonBuild.
	 */
	public static void sendPicture(final RequestParams params, final OnGetMessageListener listener){

		String url = URLConst.SendPicture;
		Log.i("dbg", url);
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					SimpleJsonBuild buildEntity = new SimpleJsonBuild();
					Log.i("lshousekeeping", "http://www.homeservice.example/api/v1/consumer/upload_picture?" + params.toString()+response.toString());
					listener.onSuccess(buildEntity.build(response));
				} catch (JSONException e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
					Log.i("lshousekeeping", "解析出错");
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				Log.i("dbg", "错误代码" + statusCode);
				// The default failure handling runs first. The SD-card dump below happens
				// afterwards and only for status 500.
				super.onFailure(statusCode, headers, responseString, throwable);
				// server errors are dumped to a file on the SD card
				if (statusCode == HttpStatus.SC_INTERNAL_SERVER_ERROR){
					try {
						// FileUtil receives the name worry and the raw reply text. An IOException
						// from the write is printed and swallowed, so it cannot escape the
						// callback.
						FileUtil.writeSDFile("worry", responseString);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		});
	}


}
