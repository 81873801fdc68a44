/*
 * Parses a verification reply: status 1 sets ok and body.msg is required. On success,
 * body.private_token is handed to PreferencesUtils.putString under the key private_token, using
 * the Context given at construction.
 */
package com.britetec.lshousekeeping.parser;

import android.content.Context;

import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.util.PreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationResultJsonBuild {

/**
 * Context kept for the preferences write that build makes on success.
 */
private Context mContext;
	
	public VerificationResultJsonBuild(Context context){
		mContext = context;
	}
	
	public CommonMsgEntity build(JSONObject jsonObject) throws JSONException {
		
		CommonMsgEntity msgEntity = new CommonMsgEntity();
	
		int status = jsonObject.getInt("status");
		
		if (status == 1) {
			msgEntity.setOk(true);
		}else {
			msgEntity.setOk(false);
		}

		JSONObject bodyJson = jsonObject.getJSONObject("body");

		msgEntity.setMessage(bodyJson.getString("msg"));
		
		if (msgEntity.isOk()) {
			PreferencesUtils.putString(mContext, "private_token", bodyJson.getString("private_token"));
		}
		
		return msgEntity;
	}
	
}
