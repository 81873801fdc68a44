/*
 * Turns an order-list server reply into a CommonMsgEntity. The top-level status decides the ok
 * flag and body.msg becomes the message. On success, each element of body.order_list becomes an
 * LSOrderEntity with its nested goods and home items, stored in the list slot, and a total count
 * is stored in the obj slot. A failed reply returns early with only the flag and message set.
 * Missing required keys surface as JSONException from the org.json getters, which build passes on
 * to its caller.
 */
package com.britetec.lshousekeeping.parser;

import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.entity.GoodInOrderEntity;
import com.britetec.lshousekeeping.entity.HomeItemInOrderEntity;
import com.britetec.lshousekeeping.entity.LSOrderEntity;
import com.britetec.lshousekeeping.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LSOrderParser {

    public CommonMsgEntity build(JSONObject jsonObject) throws JSONException {

        CommonMsgEntity msgEntity = new CommonMsgEntity();

        int status = jsonObject.getInt("status");

        // Any status other than 1 yields ok false, including values such as 0 or 2.
        if (status == 1) {
            msgEntity.setOk(true);
        } else {
            msgEntity.setOk(false);
        }

        JSONObject bodyJson = jsonObject.getJSONObject("body");

        if (!bodyJson.isNull("msg")) {
            msgEntity.setMessage(bodyJson.getString("msg"));
        }

        // When this test fails, the else branch returns without setting list or obj, so callers
        // must check isOk before reading either.
        if (msgEntity.isOk() && (!bodyJson.isNull("order_list") || bodyJson.getJSONArray("order_list").length() > 0)) {
            JSONArray ja = bodyJson.getJSONArray("order_list");

            List<LSOrderEntity> list = new ArrayList<LSOrderEntity>();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);

                LSOrderEntity entity = new LSOrderEntity();
                entity.setStatus(jo.getInt("status"));
                if (!jo.isNull("comment")) {
                    entity.setComment(jo.getString("comment"));
                }
                if (!jo.isNull("refund")) {
                    entity.setRefund(jo.getBoolean("refund"));
                }
                // order_id goes through toString and Long.parseLong, so both 1024 and "1024" give
                // 1024L; a non-numeric value throws NumberFormatException rather than
                // JSONException.
                entity.setOrderId(Long.parseLong(jo.get("order_id").toString()));
                if (!jo.isNull("charge_id")) {
                    entity.setChargeId(jo.getString("charge_id"));
                }
                if (!jo.isNull("paid")) {
                    entity.setPaid(jo.getBoolean("paid"));
                }
                // create_time, address, if_appraise and order_phone are required on every order;
                // the create_time string is handed to TimeUtil.formatDate before it is stored.
                entity.setCreateTime(TimeUtil.formatDate(jo.getString("create_time")));
                entity.setAddress(jo.getString("address"));
                entity.setIfAppraise(jo.getBoolean("if_appraise"));
                // The six rb flags are read only for orders whose if_appraise is true, and then
                // all six must be present; other orders leave them unset.
                if (jo.getBoolean("if_appraise")) {
                    entity.setRb1(jo.getBoolean("rb1"));
                    entity.setRb2(jo.getBoolean("rb2"));
                    entity.setRb3(jo.getBoolean("rb3"));
                    entity.setRb4(jo.getBoolean("rb4"));
                    entity.setRb5(jo.getBoolean("rb5"));
                    entity.setRb6(jo.getBoolean("rb6"));
                }
                entity.setOrderPhone(jo.getString("order_phone"));

                // Only orders with a non-null goods_list get send type, online pay, name, coupon
                // and amount; an empty goods_list still reads those five fields but leaves the
                // goods list unset.
                if (!jo.isNull("goods_list")) {
                    JSONArray goodsArray = jo.getJSONArray("goods_list");
                    if (goodsArray.length() > 0) {
                        List<GoodInOrderEntity> goodlist = new ArrayList<GoodInOrderEntity>();
                        for (int j = 0; j < goodsArray.length(); j++) {
                            JSONObject goodJson = goodsArray.getJSONObject(j);
                            GoodInOrderEntity goodInOrderEntity = new GoodInOrderEntity();

                            // Prices go through toString and Float.valueOf, so the number 12.5 and
                            // the string "12.5" both give 12.5f.
                            goodInOrderEntity.setRealPrice(Float.valueOf(goodJson.get("real_price").toString()));
                            goodInOrderEntity.setRepairPrice(Float.valueOf(goodJson.get("repair_price").toString()));
                            goodInOrderEntity.setTitle(goodJson.getString("title"));
                            goodInOrderEntity.setOriginPrice(Float.valueOf(goodJson.get("origin_price").toString()));
                            goodInOrderEntity.setUseRepair(goodJson.getBoolean("use_repair"));
                            goodInOrderEntity.setPicUrl(goodJson.getString("pic_url"));
                            goodInOrderEntity.setPicId(goodJson.getLong("pid"));

                            goodlist.add(goodInOrderEntity);
                        }
                        entity.setGoodsList(goodlist);
                    }

                    entity.setSendType(jo.getInt("send_type"));
                    entity.setOnlinePay(jo.getBoolean("online_pay"));
                    entity.setName(jo.getString("name"));
                    entity.setUseCoupon(jo.getBoolean("use_coupon"));
                    entity.setAmount(Float.valueOf(jo.get("amount").toString()));
                }

                // The key is spelled home_itmes here and is required on every order; an empty
                // array leaves the home item list unset.
                JSONArray homeItemArray = jo.getJSONArray("home_itmes");
                if (homeItemArray.length() > 0) {
                    List<HomeItemInOrderEntity> homeItemList = new ArrayList<HomeItemInOrderEntity>();
                    for (int j = 0; j < homeItemArray.length(); j++) {
                        JSONObject homeItemJson = homeItemArray.getJSONObject(j);
                        HomeItemInOrderEntity homeItemInOrderEntity = new HomeItemInOrderEntity();

                        homeItemInOrderEntity.setHomeItem(homeItemJson.getString("item_name"));
                        homeItemInOrderEntity.setHomeId(homeItemJson.getInt("hid"));
                        homeItemInOrderEntity.setPicUrl(homeItemJson.getString("pic_url"));
                        homeItemInOrderEntity.setRecommand(homeItemJson.getInt("recommand"));
                        homeItemInOrderEntity.setNote(homeItemJson.getString("note"));

                        homeItemList.add(homeItemInOrderEntity);
                    }
                    entity.setHomeItemList(homeItemList);
                }

                // channel and request_refund are optional and stay unset when missing or null.
                if (!jo.isNull("channel")) {
                    entity.setChannel(jo.getString("channel"));
                }
                if (!jo.isNull("request_refund")) {
                    entity.setRequestRefund(jo.getBoolean("request_refund"));
                }
                list.add(entity);
            }

            msgEntity.setList(list);
        } else {
            return msgEntity;
        }

        // obj becomes 0 when body.total is missing or null or when no orders were parsed;
        // otherwise it holds total as sent, so a total of 37 with 10 orders on this page gives 37.
        if (bodyJson.isNull("total") || ((List<?>) msgEntity.getList()).isEmpty()) {
            msgEntity.setObj(new Integer(0));

        } else {
            msgEntity.setObj(new Integer(bodyJson.getInt("total")));
        }

        return msgEntity;
    }

}
