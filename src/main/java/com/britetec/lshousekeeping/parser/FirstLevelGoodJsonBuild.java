/*
 * Parses the first-level goods reply. Status 1 marks success and body.msg becomes the message. On
 * success, each goods_item entry becomes a TypesEntity in the entity's list.
 */
package com.britetec.lshousekeeping.parser;

import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.entity.TypesEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstLevelGoodJsonBuild {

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
            JSONArray ja = body.getJSONArray("goods_item");
            List<TypesEntity> list = new ArrayList<TypesEntity>();

            for(int i=0;i<ja.length();i++){
                JSONObject job = new JSONObject(ja.get(i).toString());
                TypesEntity ie = new TypesEntity();

                // The id comes from pid. All four keys are required, so a missing advertisment
                // throws even when have_advertisment is false.
                ie.id = job.getInt("pid");
                ie.name = job.getString("item_name");
                ie.have_advertisment = job.getBoolean("have_advertisment");
                ie.advertisment = job.getString("advertisment");
                list.add(ie);
            }

            cme.setList(list);
        }
        return cme;
    }

}
