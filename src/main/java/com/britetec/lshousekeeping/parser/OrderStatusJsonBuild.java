/*
 * Parses an order status reply: status 1 sets ok, and body.msg is required and becomes the
 * message. On success, an OrderEntity holding order_id as a string and the paid flag is placed in
 * obj.
 */
package com.britetec.lshousekeeping.parser;

import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.entity.OrderEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderStatusJsonBuild {

	public CommonMsgEntity build(JSONObject jsonObject) throws JSONException {
		
		CommonMsgEntity msgEntity = new CommonMsgEntity();
		
		int code = jsonObject.getInt("status");
		
		//状态码
		if (code == 1) {
			msgEntity.setOk(true);
		}else {
			msgEntity.setOk(false);
		}
		
		JSONObject json = jsonObject.getJSONObject("body");
		
		msgEntity.setMessage(json.getString("msg"));
		
		if (msgEntity.isOk()) {
			OrderEntity entity =new OrderEntity();
			entity.orderId = json.getString("order_id");
			entity.paid = json.getBoolean("paid");
			
			msgEntity.setObj(entity);
		}
		
		return msgEntity;
	}
}
