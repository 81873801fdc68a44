/*
 * Parses the reply to creating an order without goods. The raw status is kept as the status code,
 * status 1 marks ok, and body.msg is required. On success, body.new_id is stored in obj as a
 * string.
 */
package com.britetec.lshousekeeping.parser;

import com.britetec.lshousekeeping.entity.CommonMsgEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderWithoutGoodJsonBuild {

	public CommonMsgEntity build(JSONObject jsonObject) throws JSONException {
		
		CommonMsgEntity msgEntity = new CommonMsgEntity();
		
		msgEntity.setStatusCode(jsonObject.getInt("status"));
		
		//状态码
		if (jsonObject.getInt("status") == 1) {
			msgEntity.setOk(true);
		}else {
			msgEntity.setOk(false);
		}
		
		JSONObject json = jsonObject.getJSONObject("body");
		
		msgEntity.setMessage(json.getString("msg"));
		
		if (msgEntity.isOk()) {
			msgEntity.setObj(json.getString("new_id"));
		}
		
		return msgEntity;
	}
}
