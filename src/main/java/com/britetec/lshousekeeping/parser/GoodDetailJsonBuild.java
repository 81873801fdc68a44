/*
 * Parses one goods-detail reply and, when status is 1, stores the resulting GoodEntity as the
 * CommonMsgEntity's obj.
 */
package com.britetec.lshousekeeping.parser;

import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.entity.GoodEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodDetailJsonBuild {

    public CommonMsgEntity build(JSONObject jo) throws JSONException {
        CommonMsgEntity cme = new CommonMsgEntity();
        if(jo.getInt("status") == 1){
            cme.setOk(true);
        }else {
            cme.setOk(false);
        }
        JSONObject body = jo.getJSONObject("body");
        cme.setMessage(body.getString("msg"));
        if(cme.isOk()){

            GoodEntity ge = new GoodEntity();
            ge.sid = body.getInt("sid");
            // The three prices are read with getDouble, which also accepts numeric strings. Every
            // key below is required, so any one missing throws JSONException and no entity is
            // returned.
            ge.real_price = body.getDouble("real_price");
            ge.repair_price = body.getDouble("repair_price");
            ge.origin_price = body.getDouble("origin_price");
            ge.picture = body.getString("picture");
            ge.made_by = body.getString("made_by");
            ge.material = body.getString("material");
            ge.made_in = body.getString("made_in");
            ge.content = body.getString("content");
            ge.plus = body.getString("plus");
            ge.title = body.getString("title");
            ge.brand = body.getString("brand");
            cme.setObj(ge);
        }
        return cme;
    }

}
