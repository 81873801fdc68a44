/*
 * Parses the top-level service item list: status 1 sets ok and body.msg is required. On success,
 * each entry of body.parent_item_list becomes a HomeItemEntity in the list slot.
 */
package com.britetec.lshousekeeping.parser;

import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.entity.HomeItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceAndInstallBuild {
	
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
			JSONArray ja = bodyJson.getJSONArray("parent_item_list");
			List<HomeItemEntity> list = new ArrayList<HomeItemEntity>();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = new JSONObject(ja.get(i).toString());
				HomeItemEntity entity = new HomeItemEntity();
				// note, item_name and icon are required on every entry and throw JSONException
				// when missing.
				entity.note = jo.getString("note");
				// A missing or null sort_id or type defaults to 0, while a missing or null
				// recommand defaults to -1.
				if (!jo.isNull("sort_id")) {
					entity.sort_id = jo.getInt("sort_id");
				}else {
					entity.sort_id = 0;
				}
				entity.item_name = jo.getString("item_name");
				if (!jo.isNull("type")) {
					entity.type = jo.getInt("type");
				}else{
					entity.type = 0;
				}
				if (!jo.isNull("recommand")) {
					entity.recommand = jo.getInt("recommand");
				}else {
					entity.recommand = -1;
				}
				// pid is set only when present and non-null; otherwise the entity keeps the value
				// it was constructed with.
				if (!jo.isNull("pid")) {
					entity.pid = jo.getInt("pid");
				}
				entity.icon = jo.getString("icon");
				list.add(entity);
			}
			msgEntity.setList(list);
		}
		return msgEntity;
	}
}
