/*
 * Turns the advertisement-list reply into a CommonMsgEntity. Status 1 marks success and body.msg
 * becomes the message. On success, each element of advertisment_list becomes an AdvermentEntity
 * holding its pk, its model and the values from its fields object.
 */
package com.britetec.lshousekeeping.parser;

import com.britetec.lshousekeeping.entity.AdvermentEntity;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADListJsonBuild {

    public CommonMsgEntity build(JSONObject jo) throws JSONException {
        CommonMsgEntity cme = new CommonMsgEntity();
        if(jo.getInt("status") == 1){
            cme.setOk(true);
        }else{
            cme.setOk(false);
        }
        // body and body.msg are required even when status is not 1. If either is missing, a
        // JSONException reaches the caller.
        JSONObject body = jo.getJSONObject("body");
        cme.setMessage(body.getString("msg"));

        if(cme.isOk()){
            List<AdvermentEntity> list = new ArrayList<AdvermentEntity>();
            JSONArray jsonArray = body.getJSONArray("advertisment_list");

            for(int i=0;i<jsonArray.length();i++){
                // Re-parsing the element's text accepts both a nested JSON object and a string
                // that holds a JSON object.
                JSONObject job = new JSONObject(jsonArray.get(i).toString());
                AdvermentEntity ae = new AdvermentEntity();

                // Every key read below is required. A single missing or wrongly typed value aborts
                // the whole list with a JSONException.
                ae.pk =  job.getInt("pk");
                ae.model = job.getString("model");
                JSONObject fields = job.getJSONObject("fields");
                ae.content = fields.getString("content");
                ae.title = fields.getString("title");
                ae.photoUrl = fields.getString("photo");
                ae.area = fields.getInt("area");
                ae.isNew = fields.getBoolean("is_new");
                ae.thirdJump = fields.getInt("third_jump");
                ae.secondJump = fields.getInt("second_jump");
                ae.firstJump = fields.getInt("first_jump");
                ae.creatTime = fields.getString("create_time");
                ae.type = fields.getInt("type");
                list.add(ae);
            }
            cme.setList(list);
        }
        return cme;
    }

}
