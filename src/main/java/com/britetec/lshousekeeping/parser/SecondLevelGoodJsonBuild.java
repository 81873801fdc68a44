/*
 * Parses a two-level goods catalogue: status 1 sets ok and body.msg is required. On success, each
 * entry of body.goods becomes a GoodsEntity named by its item_name. That entity's list holds one
 * GoodEntity per entry of its s_item_list, and the outer list goes into the reply's list slot.
 */
package com.britetec.lshousekeeping.parser;

import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.entity.GoodEntity;
import com.britetec.lshousekeeping.entity.GoodsEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondLevelGoodJsonBuild {

	public CommonMsgEntity build(JSONObject jsonObject) throws JSONException{
		
		
		
		CommonMsgEntity msgEntity = new CommonMsgEntity();
		
		int status = jsonObject.getInt("status");
		
		if (status==1) {
			msgEntity.setOk(true);
		}else {
			msgEntity.setOk(false);
		}
		
		JSONObject bodyJson = jsonObject.getJSONObject("body");
		
		msgEntity.setMessage(bodyJson.getString("msg"));
	
		if (msgEntity.isOk()) {
			JSONArray ja = bodyJson.getJSONArray("goods");
			
			
			List<GoodsEntity> list = new ArrayList<GoodsEntity>();
			for(int i = 0; i < ja.length(); i++){
				JSONObject jo = new JSONObject(ja.get(i).toString());
				GoodsEntity entity = new GoodsEntity();
				
				entity.name = jo.getString("item_name");
				List<GoodEntity> goodList = new ArrayList<GoodEntity>();
				
				// s_item_list is required on every group; an empty array still yields the group,
				// with an empty list.
				JSONArray itemList = jo.getJSONArray("s_item_list");
				
				for (int j = 0; j < itemList.length(); j++) {
					JSONObject itemObj = new JSONObject(itemList.get(j).toString());
					GoodEntity goodEntity = new GoodEntity();
					
					// Each item must carry title, picture and sid, or JSONException is thrown.
					goodEntity.title = itemObj.getString("title");
					goodEntity.picture = itemObj.getString("picture");
					goodEntity.sid = itemObj.getInt("sid");
					
					goodList.add(goodEntity);
				}
				
				
				entity.list = goodList;
				
				list.add(entity);
			}
			msgEntity.setList(list);
		}
		
		return msgEntity;
	}
	
}
