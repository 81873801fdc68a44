/*
 * Parses a reply that carries only an outcome: status 1 sets ok. body and its msg are optional and
 * are checked with has before they are read.
 */
package com.britetec.lshousekeeping.parser;

import com.britetec.lshousekeeping.entity.CommonMsgEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleJsonBuild {

public CommonMsgEntity build(JSONObject jsonObject) throws JSONException {

		CommonMsgEntity msgEntity = new CommonMsgEntity();
		
		if (jsonObject.getInt("status") == 1) {
			msgEntity.setOk(true);
		}else {
			msgEntity.setOk(false);
		}
		
		if (jsonObject.has("body")) {
			
		
			JSONObject json = jsonObject.getJSONObject("body");
		
			if (json.has("msg")) {
				msgEntity.setMessage(json.getString("msg"));
			}
		}
		
		return msgEntity;
	}
}
