/*
 * Wraps the account endpoints (login, verification code, register, change password, logout, forgot
 * password, reset password) as static calls that build a JSON body, POST it through HttpUtil to a
 * URL from URLConst, and report the result to an OnRequestSuccessListener. Login, register and
 * reset password turn the response into a CommonMsgEntity through AccountParser. The other four
 * hand the raw JSONObject back. No state is kept between calls, so they can be made in any order;
 * the session token that change password and logout need must come from the caller.
 */
package com.britetec.lshousekeeping.net;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.parser.AccountParser;
import com.britetec.lshousekeeping.util.HttpUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountHelper {
    /**
     * 请求回调
     */
    public interface OnRequestSuccessListener {
        /**
         * Called by the endpoints whose response goes through AccountParser (login, register and
         * reset password), with the entity the parser built from the response.
         */
        void onSuccess(CommonMsgEntity commonMsgEntity);

        /**
         * Called by the endpoints that pass the response through unparsed (send verify, change
         * password, logout and forgot password), so callers read any status fields from the JSON
         * themselves.
         */
        void onSuccess(JSONObject responseString);

        /**
         * Carries no reason: HTTP errors, bodies that are not JSON and parser JSONExceptions all
         * end up here alike.
         */
        void onFailed();
    }

    /**
     * 尝试登录
     *
     * @param username                  用户名(手机号)
     * @param password                  密码
     */
    public static void tryLogin(final Context context, String username, String password, final OnRequestSuccessListener onRequestSuccessListener) throws JSONException, UnsupportedEncodingException {
        // Request body keys must match what the server expects; with org.json on Android, putting
        // a null value removes the key, so a null username or password sends a body without that
        // field instead of failing.
        JSONObject jo = new JSONObject();
        jo.put("username", username);
        jo.put("password", password);
        // The body is the JSON text of jo, e.g. {"username":"13800000000","password":"x"};
        // building the entity is what can throw UnsupportedEncodingException, which is passed to
        // the caller.
        StringEntity entity = new StringEntity(String.valueOf(jo));
        final String url = URLConst.LoginUrl;
        // The request runs asynchronously, so tryLogin returns before any listener method runs;
        // only the JSONObject success overload is overridden, so a JSON array body never reaches
        // the listener.
        HttpUtil.post(context, url, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A new parser per response; the context captured from tryLogin is passed so the
                // parser can use it while building the entity.
                AccountParser accountParser = new AccountParser();
                try {
                    onRequestSuccessListener.onSuccess(accountParser.buildFromLogin(context, response));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that is valid JSON but lacks what buildFromLogin reads is
                    // reported as a failure, after the stack trace is printed.
                    onRequestSuccessListener.onFailed();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // This overload receives a JSON error body; it is ignored and the listener only
                // learns that the call failed.
                onRequestSuccessListener.onFailed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // This overload covers responses that could not be parsed as JSON, such as an HTML
                // error page, as well as network errors; both map to onFailed.
                onRequestSuccessListener.onFailed();
            }
        });
    }

    /**
     * 发送验证码
     *
     * @param phone                     手机号
     */
    public static void sendVerify(Context context, String phone, final OnRequestSuccessListener onRequestSuccessListener) throws JSONException, UnsupportedEncodingException {
        // Only the phone number is sent; the response is passed through raw, so the caller decides
        // from the JSON whether the code was sent.
        JSONObject jo = new JSONObject();
        jo.put("phone", phone);
        StringEntity entity = new StringEntity(String.valueOf(jo));
        String url = URLConst.SendRegVerifyUrl;
        HttpUtil.post(context, url, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                onRequestSuccessListener.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                onRequestSuccessListener.onFailed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onRequestSuccessListener.onFailed();
            }
        });
    }

    /**
     * 注册
     */
    public static void tryRegister(final Context context, String username, String password, String verifyCode, final OnRequestSuccessListener onRequestSuccessListener) throws JSONException, UnsupportedEncodingException {
        JSONObject jo = new JSONObject();
        jo.put("username", username);
        jo.put("password", password);
        // The server reads the code from the key verify_code, not verifyCode; renaming it here
        // would break registration.
        jo.put("verify_code", verifyCode);
        StringEntity entity = new StringEntity(String.valueOf(jo));
        String url = URLConst.RegisterUrl;
        HttpUtil.post(context, url, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                AccountParser accountParser = new AccountParser();
                try {
                    // Unlike login, the register response goes through buildFromRegister, so the
                    // entity's fields follow the register response layout.
                    onRequestSuccessListener.onSuccess(accountParser.buildFromRegister(context, response));
                } catch (JSONException e) {
                    e.printStackTrace();
                    onRequestSuccessListener.onFailed();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onRequestSuccessListener.onFailed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onRequestSuccessListener.onFailed();
            }
        });
    }

    /**
     * 修改密码
     */
    public static void tryChangePassword(final Context context, String username, String private_token, String old_password, String new_password, final OnRequestSuccessListener onRequestSuccessListener) throws JSONException, UnsupportedEncodingException {
        JSONObject jo = new JSONObject();
        jo.put("username", username);
        // The caller must supply the private_token obtained from an earlier login; this class does
        // not store it.
        jo.put("private_token", private_token);
        jo.put("old_password", old_password);
        jo.put("new_password", new_password);
        StringEntity entity = new StringEntity(String.valueOf(jo));
        String url = URLConst.ChangePasswordUrl;
        HttpUtil.post(context, url, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Success here only means the HTTP call returned a JSON object; whether the
                // password actually changed has to be read from response.
                onRequestSuccessListener.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onRequestSuccessListener.onFailed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onRequestSuccessListener.onFailed();
            }
        });
    }

    /**
     * 尝试注销
     */
    public static void tryLogout(Context context, String username, String private_token, final OnRequestSuccessListener onRequestSuccessListener) throws JSONException, UnsupportedEncodingException {
        JSONObject jo = new JSONObject();
        jo.put("username", username);
        // Logout sends the same username and token pair as change password, so both fail on the
        // server side if the token is stale.
        jo.put("private_token", private_token);
        StringEntity entity = new StringEntity(String.valueOf(jo));
        String url = URLConst.LogoutUrl;
        HttpUtil.post(context, url, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                onRequestSuccessListener.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onRequestSuccessListener.onFailed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onRequestSuccessListener.onFailed();
            }
        });
    }

    /**
     * 忘记密码
     */
    public static void tryForgetPassword(Context context, String phone, final OnRequestSuccessListener onRequestSuccessListener) throws JSONException, UnsupportedEncodingException {
        JSONObject jo = new JSONObject();
        jo.put("phone", phone);
        StringEntity entity = new StringEntity(String.valueOf(jo));
        String url = URLConst.ForgetPasswordUrl;
        HttpUtil.post(context, url, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The full response text is written to the debug log before being passed on
                // unchanged.
                Log.d("asdasdasdasdasdasd", response.toString());
                onRequestSuccessListener.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onRequestSuccessListener.onFailed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onRequestSuccessListener.onFailed();
            }
        });
    }

    /**
     * 重置密码
     */
    public static void tryResetPassword(final Context context, String phone, String new_password, String verify_code, final OnRequestSuccessListener onRequestSuccessListener) throws JSONException, UnsupportedEncodingException {
        // Reset takes the phone and the verification code from the forgot-password flow together
        // with the new password; the key order in the body does not matter to JSON.
        JSONObject jo = new JSONObject();
        jo.put("phone", phone);
        jo.put("verify_code", verify_code);
        jo.put("new_password", new_password);
        StringEntity entity = new StringEntity(String.valueOf(jo));
        String url = URLConst.ResetPasswordUrl;
        HttpUtil.post(context, url, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                AccountParser accountParser = new AccountParser();
                try {
                    // The reset response is read with buildFromLogin, so the server is expected to
                    // answer a reset in the same layout as a login; a different layout raises
                    // JSONException and ends in onFailed.
                    onRequestSuccessListener.onSuccess(accountParser.buildFromLogin(context, response));
                } catch (JSONException e) {
                    e.printStackTrace();
                    onRequestSuccessListener.onFailed();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onRequestSuccessListener.onFailed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onRequestSuccessListener.onFailed();
            }
        });
    }
}
