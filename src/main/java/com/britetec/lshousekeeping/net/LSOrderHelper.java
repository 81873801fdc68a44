/*
 * Sends a request for one page of a user's orders and reports the result through a two-method
 * listener. tryGetOrders builds a JSON body holding the credentials, order type and page number,
 * and HttpUtil posts it to the all-orders endpoint. The anonymous handler then uses LSOrderParser
 * to turn a JSON-object reply into a CommonMsgEntity.
 */
package com.britetec.lshousekeeping.net;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.parser.LSOrderParser;
import com.britetec.lshousekeeping.util.HttpUtil;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class LSOrderHelper {

    /**
     * OnSuccess receives the parsed entity. onFailed is called for error replies, whether their
     * body is JSON or plain text, and for replies the parser rejects.
     */
    public interface OnOrdersGetListener{
        public void OnSuccess(CommonMsgEntity entity);
        public void onFailed();
    }

    /**
     * The listener is final because the anonymous handler captures it. pageNum and ordertype are
     * sent exactly as given, with no range check.
     */
    public static void tryGetOrders(Context context, String userName, String privateToken, int pageNum, int ordertype, final OnOrdersGetListener onOrdersGetListener) {

        try {
            JSONObject requestJson = new JSONObject();
            requestJson.put("username", userName);
            requestJson.put("private_token", privateToken);
            requestJson.put("order_type", ordertype);
            requestJson.put("page", pageNum);
            // The JSON text is sent as the raw request body, not as form fields.
            StringEntity stringEntity = new StringEntity(String.valueOf(requestJson));
            HttpUtil.post(context, URLConst.GetAllOrdersUrl, stringEntity,
                    new JsonHttpResponseHandler() {

                        // Error replies whose body is not JSON arrive here as a plain string.
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                String responseString, Throwable throwable) {
                            onOrdersGetListener.onFailed();
                        }

                        // Error replies whose body parses as a JSON object arrive here.
                        @Override
                        public void onFailure(int status, Header[] headers,
                                              Throwable throwable,
                                              JSONObject errorResponse) {
                            onOrdersGetListener.onFailed();;

                        }

                        @Override
                        public void onSuccess(int status, Header[] headers,
                                              JSONObject response) {

                            LSOrderParser orderParser = new LSOrderParser();
                            // A JSONException from the parser, such as a missing key, becomes
                            // onFailed, so the caller is still told the request did not succeed.
                            try {
                                onOrdersGetListener.OnSuccess(orderParser.build(response));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onOrdersGetListener.onFailed();

                            }

                        }
                    });
        } catch (Exception e) {

        }
    }
}
