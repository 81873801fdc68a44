/*
 * Parses two kinds of city reply into a CommonMsgEntity. build handles a single matched city and
 * stores a CityEntity as obj. buildFromList handles a list of cities and stores them in the
 * entity's list.
 */
package com.britetec.lshousekeeping.parser;

import com.britetec.lshousekeeping.entity.CityEntity;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityParser {

	/**
	 * 单个城市匹配结果解析
	 */
	public CommonMsgEntity build(JSONObject jsonObject) throws JSONException {
		
		CommonMsgEntity msg = new CommonMsgEntity();

		if (jsonObject.getInt("status") == 1) {
			msg.setOk(true);
		} else {
			msg.setOk(false);
		}
		JSONObject body = jsonObject.getJSONObject("body");
		msg.setMessage(body.getString("msg"));

		if (msg.isOk()) {
			CityEntity cityEntity = new CityEntity();
			// match and the city object are both read whenever status is 1, so a success reply
			// must include a city object even when match is false.
			cityEntity.setMatched(body.getBoolean("match"));
			JSONObject cityJson = body.getJSONObject("city");
			// The single-city reply names the number city_num, while list entries name it
			// city_number.
			cityEntity.setCityNum(cityJson.getString("city_num"));
			cityEntity.setCityName(cityJson.getString("city_name"));
			cityEntity.setCityAddress(cityJson.getString("city_address"));
			cityEntity.setCityInfo(cityJson.getString("city_info"));
			cityEntity.setCityTel(cityJson.getString("city_tel"));
			msg.setObj(cityEntity);
		}

		return msg;
	}
	
	/**
	 * 城市列表解析
	 */
	public CommonMsgEntity buildFromList(JSONObject jsonObject) throws JSONException {

		CommonMsgEntity msg = new CommonMsgEntity();

		if (jsonObject.getInt("status") == 1) {
			msg.setOk(true);
		} else {
			msg.setOk(false);
		}
		// Unlike build, this method never reads body.msg, so the message stays unset.
		JSONObject body = jsonObject.getJSONObject("body");

		JSONArray ja;
		// A missing or JSON-null block_list leaves the list unset rather than throwing, while an
		// empty array yields an empty list.
		if (msg.isOk()
				&& !body.isNull("block_list")) {
			ja = body.getJSONArray("block_list");
			List<CityEntity> list = new ArrayList<CityEntity>();
			for(int i=0; i<ja.length(); i++){
				JSONObject jo = ja.getJSONObject(i);
				CityEntity entity = new CityEntity();
				entity.setCityNum(jo.getString("city_number"));
				entity.setCityName(jo.getString("city_name"));
				entity.setCityAddress(jo.getString("city_address"));
				entity.setCityInfo(jo.getString("city_info"));
				entity.setCityTel(jo.getString("city_tel"));
				list.add(entity);
			}
			msg.setList(list);
		}

		return msg;
	}	
}
