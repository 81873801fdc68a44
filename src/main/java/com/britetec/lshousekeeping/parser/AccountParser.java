/*
 * Converts login and register replies into a CommonMsgEntity whose obj is an AccountEntity on
 * success. The two methods follow the same steps and differ only in which key holds the phone
 * number.
 */
package com.britetec.lshousekeeping.parser;

import android.content.Context;

import com.britetec.lshousekeeping.entity.AccountEntity;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.util.PreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountParser {

	public CommonMsgEntity buildFromLogin(Context context, JSONObject jsonObject) throws JSONException {
		
		CommonMsgEntity msg = new CommonMsgEntity();
		
		if (jsonObject.getInt("status") == 1) {
			msg.setOk(true);
		} else {
			msg.setOk(false);
		}
		JSONObject body = jsonObject.getJSONObject("body");
		msg.setMessage(body.getString("msg"));
		
		// Account fields are read only when status is 1, so failure replies need nothing beyond
		// body.msg.
		if (msg.isOk()) {
			AccountEntity accountEntity = new AccountEntity();
			accountEntity.setPhoneNum(body.getString("username"));
			// The password is not in the reply; it comes from the value saved in preferences under
			// the key password.
			accountEntity.setPassword(PreferencesUtils.getString(context,
					"password"));
			accountEntity.setToken(body.getString("private_token"));
			accountEntity.setInviteCode(body.getString("invite_code"));
			msg.setObj(accountEntity);
		}
		
		return msg;
	}

	public CommonMsgEntity buildFromRegister(Context context, JSONObject jsonObject) throws JSONException {

		CommonMsgEntity msg = new CommonMsgEntity();

		if (jsonObject.getInt("status") == 1) {
			msg.setOk(true);
		} else {
			msg.setOk(false);
		}
		JSONObject body = jsonObject.getJSONObject("body");
		msg.setMessage(body.getString("msg"));

		if (msg.isOk()) {
			AccountEntity accountEntity = new AccountEntity();
			// Register replies carry the number under phone, whereas login replies use username.
			accountEntity.setPhoneNum(body.getString("phone"));
			accountEntity.setPassword(PreferencesUtils.getString(context,
					"password"));
			accountEntity.setToken(body.getString("private_token"));
			accountEntity.setInviteCode(body.getString("invite_code"));
			msg.setObj(accountEntity);
		}

		return msg;
	}

}
