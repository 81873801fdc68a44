/*
 * Parses a message-list reply into a CommonMsgEntity that holds Message records and a total count.
 * Status 1 sets the ok flag. Only ok replies read body.messages and total, so a failed reply
 * carries just the flag.
 */
package com.britetec.lshousekeeping.parser;

import android.annotation.SuppressLint;

import com.britetec.lshousekeeping.dao.Message;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser {
	
	@SuppressLint("UseValueOf")
	public CommonMsgEntity build(JSONObject jsonObject) throws JSONException {
		CommonMsgEntity msgEntity = new CommonMsgEntity();
		int status = jsonObject.getInt("status");
		if (status == 1) {
			msgEntity.setOk(true);
		}else {
			msgEntity.setOk(false);
		}
		JSONObject bodyJson = jsonObject.getJSONObject("body");
		if (msgEntity.isOk()) {
			if (!bodyJson.isNull("messages")) {
				JSONArray ja = bodyJson.getJSONArray("messages");
				List<Message> list = new ArrayList<Message>();
				for (int i = 0; i < ja.length(); i++) {
					// Each element is rebuilt from its string form, which throws JSONException if
					// it is not an object; id, create_time, deadline, content and read are all
					// required.
					JSONObject jo = new JSONObject(ja.get(i).toString());
					Message entity = new Message();
					entity.setMessageId(jo.getLong("id"));
					entity.setCreateTime(TimeUtil.formatDate(jo.getString("create_time")));
					entity.setDeadline(jo.getLong("deadline"));
					entity.setContent(jo.getString("content"));
					entity.setRead(jo.getBoolean("read"));
					list.add(entity);
				}
				msgEntity.setList(list);
			}
			// obj is 0 when total is missing or null or the parsed list is empty; otherwise it
			// holds total as sent.
			if (bodyJson.isNull("total") || ((List<?>) msgEntity.getList()).isEmpty()) {
				msgEntity.setObj(new Integer(0));
			}else {
				msgEntity.setObj(new Integer(bodyJson.getInt("total")));
			}
		}
		return msgEntity;
	}
	
	
}
