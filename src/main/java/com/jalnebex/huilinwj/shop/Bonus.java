/*
 * Holds one bonus (coupon) record and the server calls that list and validate bonuses. Each
 * request helper reads uid and sid from the app-wide settings and posts them as a session object.
 * When settings is null, no request is sent and onSuccess gets a locally built status object with
 * succeed 0 and error_code 100. There are two parse paths: fromJson reads checkout payloads, which
 * carry formatted money, and fromJsonWithDates reads bonus-list payloads, which carry use dates.
 */
package com.jalnebex.huilinwj.shop;

import android.content.Context;

import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.common.ApiClient;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable works here because every field is a primitive or a String.
 */
public class Bonus implements Serializable {

    public int bonusId;
    public int typeId;
    public String typeName;
    public double typeMoney;
    public String formattedMoney;
    /**
     * The constructor sets this to true. CheckoutInfo.fromJson sets it to false for entries from
     * unuse_bonus, and CheckoutInfo.addBonus uses it to decide where a new bonus goes.
     */
    public boolean available;
    public double minGoodsAmount;
    /**
     * fromJsonWithDates copies these as raw longs, and fromJson leaves them at 0. usedTime is 0
     * whenever used_time is absent.
     */
    public long useStartDate;
    public long useEndDate;
    public long usedTime;

    public Bonus(int bonusId, int typeId, String typeName, double typeMoney) {
        this.bonusId = bonusId;
        this.typeId = typeId;
        this.typeName = typeName;
        this.typeMoney = typeMoney;
        this.available = true;
    }

    /**
     * Only the session is posted. onError is reached only when building the JSON throws, with the
     * message 参数生成出错. A missing settings object still goes to onSuccess, with null cookies, so
     * callers must check the status rather than wait for onError.
     */
    public static void loadBonusList(Context context, ApiClient.ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            if (HuiLinApp.getInstance().settings != null) {
                JSONObject session = new JSONObject();
                session.put("uid", HuiLinApp.getInstance().settings.uid);
                session.put("sid", HuiLinApp.getInstance().settings.sid);
                params.put("session", session);
                new ApiClient(context, "http://www.mall.example/ecmobile/?url=/flow/bonuslist", callback)
                        .sendJsonRequest(params);
            }
            else {
                JSONObject json = new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}");
                callback.onSuccess(json, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError("参数生成出错");
        }
    }

    /**
     * Sends the session plus bonus_sn. It matches checkBonusSn in every way except the endpoint
     * path.
     */
    public static void checkBonus(Context context, String bonusCode, ApiClient.ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            if (HuiLinApp.getInstance().settings != null) {
                JSONObject session = new JSONObject();
                session.put("uid", HuiLinApp.getInstance().settings.uid);
                session.put("sid", HuiLinApp.getInstance().settings.sid);
                params.put("session", session);
                params.put("bonus_sn", bonusCode);
                new ApiClient(context, "http://www.mall.example/ecmobile/?url=/flow/validate_bonus", callback)
                        .sendJsonRequest(params);
            }
            else {
                JSONObject json = new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}");
                callback.onSuccess(json, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError("参数生成出错");
        }
    }

    /**
     * Same body as checkBonus, but posted to validate_bonus_sn.
     */
    public static void checkBonusSn(Context context, String bonusCode, ApiClient.ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            if (HuiLinApp.getInstance().settings != null) {
                JSONObject session = new JSONObject();
                session.put("uid", HuiLinApp.getInstance().settings.uid);
                session.put("sid", HuiLinApp.getInstance().settings.sid);
                params.put("session", session);
                params.put("bonus_sn", bonusCode);
                new ApiClient(context, "http://www.mall.example/ecmobile/?url=/flow/validate_bonus_sn", callback)
                        .sendJsonRequest(params);
            }
            else {
                JSONObject json = new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}");
                callback.onSuccess(json, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError("参数生成出错");
        }
    }

    /**
     * All six keys are required. A missing or mistyped key makes the getter throw, and the method
     * returns null rather than a partly filled Bonus. Date fields stay 0.
     */
    public static Bonus fromJson(JSONObject json) {
        Bonus bonus = null;
        try {
            int bonusId = json.getInt("bonus_id");
            int typeId = json.getInt("type_id");
            String typeName = json.getString("type_name");
            double typeMoney = json.getDouble("type_money");
            String formattedMoney = json.getString("bonus_money_formated");
            double minGoodsAmount = json.getDouble("min_goods_amount");
            bonus = new Bonus(bonusId, typeId, typeName, typeMoney);
            bonus.formattedMoney = formattedMoney;
            bonus.minGoodsAmount = minGoodsAmount;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bonus;
    }

    /**
     * An entry that is not a JSON object is skipped and its trace printed. Every other entry goes
     * through fromJson, so the result keeps the array's order.
     */
    public static ArrayList<Bonus> listFromJson(JSONArray array) {
        ArrayList<Bonus> bonusList = new ArrayList<Bonus>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject json = array.getJSONObject(i);
                bonusList.add(fromJson(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bonusList;
    }

    /**
     * This variant requires use_start_date and use_end_date but not bonus_money_formated, so
     * formattedMoney stays null. used_time is optional.
     */
    public static Bonus fromJsonWithDates(JSONObject json) {
        Bonus bonus = null;
        try {
            int bonusId = json.getInt("bonus_id");
            int typeId = json.getInt("type_id");
            String typeName = json.getString("type_name");
            double typeMoney = json.getDouble("type_money");
            double minGoodsAmount = json.getDouble("min_goods_amount");
            long useStartDate = json.getLong("use_start_date");
            long useEndDate = json.getLong("use_end_date");
            long usedTime = json.optLong("used_time", 0);
            bonus = new Bonus(bonusId, typeId, typeName, typeMoney);
            bonus.minGoodsAmount = minGoodsAmount;
            bonus.useStartDate = useStartDate;
            bonus.useEndDate = useEndDate;
            bonus.usedTime = usedTime;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bonus;
    }

    /**
     * Unlike listFromJson, one try covers the whole loop. A missing bonus_list gives an empty
     * list. A non-object entry at index i stops parsing, and entries 0 to i-1 are returned.
     */
    public static ArrayList<Bonus> listFromResponse(JSONObject json) {
        ArrayList<Bonus> bonusList = new ArrayList<Bonus>();
        try {
            JSONArray array = json.getJSONArray("bonus_list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Bonus bonus = fromJsonWithDates(o);
                bonusList.add(bonus);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bonusList;
    }
}
