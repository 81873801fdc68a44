/*
 * Parses the pay-order reply. It keeps the raw status code alongside the ok flag and passes
 * charge_detail through as an unparsed JSONObject.
 */
package com.britetec.lshousekeeping.parser;

import com.britetec.lshousekeeping.entity.CommonMsgEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodOrderJsonBuild {

    public CommonMsgEntity build(JSONObject jo) throws JSONException {
        CommonMsgEntity cme = new CommonMsgEntity();
        // Keeping the raw status lets callers tell apart failure codes other than 1.
        cme.setStatusCode(jo.getInt("status"));
        if(jo.getInt("status") == 1){
            cme.setOk(true);
        }else {
            cme.setOk(false);
        }
        JSONObject body = jo.getJSONObject("body");
        cme.setMessage(body.getString("msg"));
        // charge_detail is optional; when it is absent, obj stays unset.
        if(cme.isOk() && body.has("charge_detail")){
            cme.setObj(body.getJSONObject("charge_detail"));
        }
        return cme;
    }


}
