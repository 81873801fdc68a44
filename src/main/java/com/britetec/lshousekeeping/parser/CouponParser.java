/*
 * Builds CommonMsgEntity objects from coupon replies. build turns a coupons array into a list of
 * Coupon records plus a total count. buildFromInvite turns a single invite coupon into one Coupon.
 * Both treat body.msg as optional.
 */
package com.britetec.lshousekeeping.parser;

import com.britetec.lshousekeeping.dao.Coupon;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponParser {

	public CommonMsgEntity build(JSONObject jsonObject) throws JSONException {

		CommonMsgEntity msg = new CommonMsgEntity();

		if (jsonObject.getInt("status") == 1) {
			msg.setOk(true);
		} else {
			msg.setOk(false);
		}
		JSONObject body = jsonObject.getJSONObject("body");

		JSONArray ja;
		if (!body.isNull("msg")) {
			msg.setMessage(body.getString("msg"));
		}

		if (msg.isOk()
				&& !body.isNull("coupons")) {
			
			ja = body.getJSONArray("coupons");
			List<Coupon> list = new ArrayList<Coupon>();
			for(int i=0; i<ja.length(); i++){
				// Re-parsing the element's text accepts either a nested object or a string holding
				// a JSON object.
				JSONObject jo = new JSONObject(ja.get(i).toString());
				Coupon entity = new Coupon();			
				entity.setCouponId(jo.getString("cou_id"));
				if(!jo.isNull("owned_time")){
					// owned_time is optional; when it is absent or null, the coupon's owned time
					// is left unset.
					entity.setOwnedTime(TimeUtil.formatDate(jo.getString("owned_time")));
				}
				entity.setCreateTime(TimeUtil.formatDate(jo.getString("create_time")));
				entity.setType(jo.getInt("type"));
				// value is read as a string and parsed with Float.valueOf, so a non-numeric value
				// throws NumberFormatException rather than JSONException.
				entity.setValue(Float.valueOf(jo.getString("value")));
				entity.setDeadline(jo.getLong("deadline"));
				entity.setChecked(false);
				entity.setIfUse(jo.getBoolean("if_use"));
				
				list.add(entity);
				
			}
			msg.setList(list);
			// obj holds the server's total only when total is present and at least one coupon was
			// parsed; otherwise it is 0. For example, a total of 7 with an empty coupons array
			// gives 0.
			if(!body.isNull("total") 
					&& !((List<Coupon>)msg.getList()).isEmpty()){
				msg.setObj(new Integer(body.getInt("total")));
			} else {
				msg.setObj(new Integer(0));
			}
			
		}


		return msg;
	}

	public CommonMsgEntity buildFromInvite(JSONObject jsonObject) throws JSONException {

		CommonMsgEntity msg = new CommonMsgEntity();

		if (jsonObject.getInt("status") == 1) {
			msg.setOk(true);
		} else {
			msg.setOk(false);
		}
		JSONObject body = jsonObject.getJSONObject("body");

		if (!body.isNull("msg")) {
			msg.setMessage(body.getString("msg"));
		}

		if (msg.isOk()) {
			
			Coupon coupon = new Coupon();
			coupon.setCouponId(body.getString("cou_id"));
			coupon.setDeadline(body.getLong("deadline"));
			// The invite reply carries no creation time, so the current date is used instead.
			coupon.setCreateTime(TimeUtil.formatCurrentDate());
			coupon.setValue(Float.valueOf(body.getString("value")));
			coupon.setIfUse(false);
			coupon.setChecked(false);
			
			msg.setObj(coupon);
		}


		return msg;
	}	
	
}
