/*
 * Parses a recommendation list reply: status 1 sets ok and body.msg is required. On success, every
 * entry of body.recommand_list becomes a RecommendGoodEntity in the list slot.
 */
package com.britetec.lshousekeeping.parser;

import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.entity.RecommendGoodEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendListJsonBuild {
	
	public CommonMsgEntity build(JSONObject jsonObject) throws JSONException{
		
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
			// On success, recommand_list must exist; a failed reply leaves the list unset.
			JSONArray ja = bodyJson.getJSONArray("recommand_list");
			List<RecommendGoodEntity> list = new ArrayList<RecommendGoodEntity>();
			for(int i = 0; i < ja.length(); i++){
				// Every entry must be an object carrying all seven keys; sid fills id and the
				// three prices are read as doubles.
				JSONObject jo = new JSONObject(ja.get(i).toString());
				RecommendGoodEntity entity = new RecommendGoodEntity();
				entity.title = jo.getString("title");
				entity.real_price = jo.getDouble("real_price");
				entity.picture = jo.getString("picture");
				entity.repair_price = jo.getDouble("repair_price");
				entity.recommand = jo.getInt("recommand");
				entity.id = jo.getInt("sid");
				entity.origin_price = jo.getDouble("origin_price");
				
				list.add(entity);
			}
			msgEntity.setList(list);
		}
		
		return msgEntity;
	}
	
}
