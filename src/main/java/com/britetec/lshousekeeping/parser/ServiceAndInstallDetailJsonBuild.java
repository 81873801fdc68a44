/*
 * Parses the detail list for one service item: status 1 sets ok and body.msg is required. On
 * success, each entry of body.home_items becomes a HomeItemDetailEntity in the list slot; a failed
 * reply leaves the list unset.
 */
package com.britetec.lshousekeeping.parser;

import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.entity.HomeItemDetailEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceAndInstallDetailJsonBuild {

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
			JSONArray ja = bodyJson.getJSONArray("home_items");
			List<HomeItemDetailEntity> list = new ArrayList<HomeItemDetailEntity>();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = new JSONObject(ja.get(i).toString());
				HomeItemDetailEntity entity = new HomeItemDetailEntity();
				entity.item_name = jo.getString("item_name");
				// sort_id defaults to 0 when missing or null, while item_name, hid and pic_url
				// must be present.
				if (!jo.isNull("sort_id")) {
					entity.sort_id = jo.getInt("sort_id");
				}else{
					entity.sort_id = 0;
				}
				entity.hid = jo.getInt("hid");
				entity.pic_url = jo.getString("pic_url");
				list.add(entity);
			}
			msgEntity.setList(list);
		}
		return msgEntity;
	}
	
}
