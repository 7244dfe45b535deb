/*
 * Holds the checkout state for the current cart: goods grouped by shop, consignee, shipping and
 * payment options, bonuses, balance, points, and the server's price summary. fromJson builds it
 * from one response object, and parseSummary can overwrite the totals later. The request helpers
 * post the session uid and sid from the app settings. When settings is null they skip the network
 * and pass a locally built status object to onSuccess. Shop groups in shopGoods and slots in
 * selectedShippingIds share one index, and each slot's choice is sent keyed by the shopId of that
 * group's first item.
 */
package com.jalnebex.huilinwj.shop;

import android.content.Context;
import android.text.TextUtils;

import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结算信息
 */
public class CheckoutInfo implements Serializable {

    /**
     * submitOrder looks up pay_id here by matching payCode.
     */
    public ArrayList<PaymentMethod> paymentMethods;
    /**
     * There is one inner list per shop. The code reads only element 0 of each group, for shopId
     * and freight, so every group must be non-empty.
     */
    public ArrayList<ArrayList<ShoppingCart.CartItem>> shopGoods;
    public Address consignee; // 收货人信息
    public ArrayList<ShippingMethod> shippingMethods; // 物流信息
    /**
     * Usable bonuses come first and unusable ones follow, as fromJson builds the list. addBonus
     * relies on this order.
     */
    public ArrayList<Bonus> bonuses;
    public String mobilePhone; // 手机号
    public boolean allowUseBonus; // 可否使用红包支付
    public double userMoney; // 账户余额
    public int yourIntegral; // 当前可用积分
    public int orderMaxIntegral; // 当前订单可使用最大积分

    /**
     * 0 means no bonus is selected. fromJson leaves it at 0 when order.bonus_id is empty,
     * getSelectedBonus then returns null, and submitOrder leaves out the bonus key.
     */
    public int bonusId;
    /**
     * parseSummary fills these from the total object. submitOrder sends surplus and integral back
     * exactly as last parsed.
     */
    public double goodsPrice;
    public double surplus;
    public int integral;
    public double bonusAmount;
    public double shippingFee;
    public double amount;
    public String goodsPriceFormated;
    public String surplusFormated;
    public String integralFormated;
    public String bonusFormated;
    public String shippingFeeFormated;
    public String amountFormated;
    /**
     * fromJson copies these as strings from used_itg and used_amount.
     */
    public String usedIntegral;
    public String usedAmount;

    // 选中的运送方式，与店铺对应
    public int[] selectedShippingIds;

    /**
     * Posts only the session. With no settings, onSuccess gets succeed 0 and error_code 100 with
     * null cookies. onError fires only if building params throws JSONException.
     */
    public static void checkOrder(Context context, ApiClient.ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            if (HuiLinApp.getInstance().settings != null) {
                JSONObject session = new JSONObject();
                session.put("uid", HuiLinApp.getInstance().settings.uid);
                session.put("sid", HuiLinApp.getInstance().settings.sid);
                params.put("session", session);
                new ApiClient(context, "http://www.mall.example/ecmobile/?url=/flow/checkOrder", callback)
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
     * Uses the same session envelope as checkOrder, with surplus added as a double.
     */
    public static void changeSurplus(Context context, double surplus, ApiClient.ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            if (HuiLinApp.getInstance().settings != null) {
                JSONObject session = new JSONObject();
                session.put("uid", HuiLinApp.getInstance().settings.uid);
                session.put("sid", HuiLinApp.getInstance().settings.sid);
                params.put("session", session);
                params.put("surplus", surplus);
                new ApiClient(context, "http://www.mall.example/ecmobile/?url=/flow/change_surplus", callback)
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
     * The count travels under the key points, while submitOrder sends its own value under
     * integral.
     */
    public static void changeIntegral(Context context, int integral, ApiClient.ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            if (HuiLinApp.getInstance().settings != null) {
                JSONObject session = new JSONObject();
                session.put("uid", HuiLinApp.getInstance().settings.uid);
                session.put("sid", HuiLinApp.getInstance().settings.sid);
                params.put("session", session);
                params.put("points", integral);
                new ApiClient(context, "http://www.mall.example/ecmobile/?url=/flow/change_integral", callback)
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
     * bonus is a bonus id, sent under the key bonus, the same key submitOrder uses.
     */
    public static void changeBonus(Context context, int bonus, ApiClient.ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            if (HuiLinApp.getInstance().settings != null) {
                JSONObject session = new JSONObject();
                session.put("uid", HuiLinApp.getInstance().settings.uid);
                session.put("sid", HuiLinApp.getInstance().settings.sid);
                params.put("session", session);
                params.put("bonus", bonus);
                new ApiClient(context, "http://www.mall.example/ecmobile/?url=/flow/change_bonus", callback)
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
     * An instance method that reads no instance fields. use becomes is_using_integral 1 or 0.
     */
    public void useIntegral(Context context, boolean use, ApiClient.ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            if (HuiLinApp.getInstance().settings != null) {
                JSONObject session = new JSONObject();
                session.put("uid", HuiLinApp.getInstance().settings.uid);
                session.put("sid", HuiLinApp.getInstance().settings.sid);
                params.put("session", session);
                params.put("is_using_integral", use ? 1 : 0);
                new ApiClient(context, "http://www.mall.example/ecmobile/?url=/flow/use_integral", callback)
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
     * Position i in shippingIds refers to shopGoods group i, so the array must be no longer than
     * shopGoods. Entries equal to NO_SHIPPING are left out. Example: shippingIds [5, -1] with
     * groups for shops 8 and 12 sends only shipping_8 = 5.
     */
    public void selectShipping(Context context, int[] shippingIds, ApiClient.ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            if (HuiLinApp.getInstance().settings != null) {
                JSONObject session = new JSONObject();
                session.put("uid", HuiLinApp.getInstance().settings.uid);
                session.put("sid", HuiLinApp.getInstance().settings.sid);
                params.put("session", session);
                for (int i = 0; i < shippingIds.length; i++) {
                    if (shippingIds[i] != ShippingMethod.NO_SHIPPING) {
                        int shopId = shopGoods.get(i).get(0).shopId;
                        params.put("shipping_" + shopId, shippingIds[i]);
                    }
                }
                new ApiClient(context, "http://www.mall.example/ecmobile/?url=/flow/select_shipping", callback)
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
     * weight, shop_id and money are nested in a get_freight object beside the session. The path is
     * /getFreight, not one under /flow.
     */
    public static void getFreight(Context context, int shopId, double money, int weight, ApiClient.ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            if (HuiLinApp.getInstance().settings != null) {
                JSONObject session = new JSONObject();
                session.put("uid", HuiLinApp.getInstance().settings.uid);
                session.put("sid", HuiLinApp.getInstance().settings.sid);
                params.put("session", session);
                JSONObject json = new JSONObject();
                json.put("weight", weight);
                json.put("shop_id", shopId);
                json.put("money", money);
                params.put("get_freight", json);
                new ApiClient(context, "http://www.mall.example/ecmobile/?url=/getFreight", callback)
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
     * First of two requests: it asks for a code for sessionId with no JSON body. SmsCodeCallback
     * then uses the returned sms_code and cookies to issue the send request, so callback receives
     * the outcome of that second step. No settings check is made here.
     */
    public static void requestSmsCode(Context context, String mobile, String sessionId, ApiClient.ApiCallback callback) {
        String url = "http://www.mall.example/sms/sms.php?act=getSmsCode&sid=" + sessionId;
        ApiClient.ApiCallback internalCallback = new SmsCodeCallback(mobile, sessionId, context, callback);
        new ApiClient(context, url, internalCallback).sendJsonRequest((JSONObject) null);
    }

    /**
     * Builds the final order from this object's state: per-shop shipping from selectedShippingIds,
     * and the pay_id of the first payment method whose payCode equals payMethodCode. If no payCode
     * matches, pay_id is left out. autoOrderParams goes to sendJsonRequest unchanged.
     */
    public void submitOrder(Context context, String payMethodCode, String validateCode, boolean useIntegral,
                            HashMap<String, String> autoOrderParams, String memo, ApiClient.ApiCallback callback) {
        try {
            JSONObject params = new JSONObject();
            if (HuiLinApp.getInstance().settings != null) {
                JSONObject session = new JSONObject();
                session.put("uid", HuiLinApp.getInstance().settings.uid);
                session.put("sid", HuiLinApp.getInstance().settings.sid);
                params.put("session", session);
                // Unlike selectShipping, every slot is sent, including NO_SHIPPING as -1.
                // selectedShippingIds and shopGoods must therefore line up.
                for (int i = 0; i < selectedShippingIds.length; i++) {
                    int shopId = shopGoods.get(i).get(0).shopId;
                    params.put("shipping_" + shopId, selectedShippingIds[i]);
                }
                for (int i = 0; i < paymentMethods.size(); i++) {
                    PaymentMethod pm = paymentMethods.get(i);
                    if (pm.payCode.equals(payMethodCode)) {
                        params.put("pay_id", pm.payId);
                        break;
                    }
                }
                // Only a positive id is sent, matching the 0-means-none rule of bonusId.
                if (this.bonusId > 0) {
                    params.put("bonus", this.bonusId);
                }
                params.put("surplus_validate_code", validateCode);
                params.put("integral", this.integral);
                params.put("surplus", this.surplus);
                params.put("postscript", memo);
                params.put("is_using_integral", useIntegral ? 1 : 0);
                new ApiClient(context, "http://www.mall.example/ecmobile/?url=/flow/done", callback)
                        .sendJsonRequest(params, autoOrderParams);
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
     * Resets every selected id that has no matching entry in shippingMethods. Example: selected
     * [3, 7] with method ids {3, 5} becomes [3, -1]. Slots already at NO_SHIPPING end up
     * NO_SHIPPING either way.
     */
    public void clearInvalidShipping() {
        for (int i = 0; i < selectedShippingIds.length; i++) {
            boolean available = false;
            for (int j = 0; j < shippingMethods.size(); j++) {
                if (selectedShippingIds[i] == shippingMethods.get(j).shippingId) {
                    available = true;
                    break;
                }
            }
            if (!available) {
                selectedShippingIds[i] = ShippingMethod.NO_SHIPPING;
            }
        }
    }

    /**
     * A linear search by id. It can return a bonus whose available flag is false if that id is
     * selected. It returns null when bonusId is not positive or no entry matches.
     */
    public Bonus getSelectedBonus() {
        if (bonusId > 0) {
            for (int i = 0; i < bonuses.size(); i++) {
                Bonus bonus = bonuses.get(i);
                if (bonus.bonusId == bonusId) {
                    return bonus;
                }
            }
        }
        return null;
    }

    /**
     * All twelve keys are required and are read in order inside one try. A missing key leaves that
     * field and every later one with its old value, while earlier fields are already overwritten.
     */
    public void parseSummary(JSONObject json) {
        try {
            goodsPrice = json.getDouble("goods_price");
            surplus = json.getDouble("surplus");
            integral = json.getInt("integral");
            bonusAmount = json.getDouble("bonus");
            shippingFee = json.getDouble("shipping_fee");
            amount = json.getDouble("amount");
            goodsPriceFormated = json.getString("goods_price_formated");
            surplusFormated = json.getString("surplus_formated");
            integralFormated = json.getString("integral_formated");
            bonusFormated = json.getString("bonus_formated");
            shippingFeeFormated = json.getString("shipping_fee_formated");
            amountFormated = json.getString("amount_formated");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A single try covers the whole method, so the first missing or mistyped required key stops
     * parsing and a partly filled object is returned. For example, shopGoods stays null if any key
     * read before it fails. bonus and unuse_bonus are optional.
     */
    public static CheckoutInfo fromJson(JSONObject json) {
        CheckoutInfo co = new CheckoutInfo();
        try {
            JSONObject goods = json.getJSONObject("shop_good_list");
            JSONObject consignee = json.getJSONObject("consignee");
            JSONArray shippingList = json.getJSONArray("shipping_list");
            JSONArray paymentList = json.getJSONArray("payment_list");
            JSONObject order = json.getJSONObject("order");
            JSONObject summary = json.getJSONObject("total");
            JSONObject arr = AppUtils.getJsonObject(json, "shipping_arr");
            if (json.has("bonus")) {
                JSONArray bonusArray = json.getJSONArray("bonus");
                co.bonuses = Bonus.listFromJson(bonusArray);
            }
            else {
                co.bonuses = new ArrayList<Bonus>();
            }
            // Unusable bonuses are appended after the usable ones with available set to false.
            // This keeps the order that addBonus expects.
            if (json.has("unuse_bonus")) {
                JSONArray bonusArray = json.getJSONArray("unuse_bonus");
                ArrayList<Bonus> invalidBonuses = Bonus.listFromJson(bonusArray);
                for (int i = 0; i < invalidBonuses.size(); i++) {
                    Bonus bonus = invalidBonuses.get(i);
                    bonus.available = false;
                    co.bonuses.add(bonus);
                }
            }
            co.mobilePhone = json.getString("mobile_phone");
            co.allowUseBonus = json.getInt("allow_use_bonus") != 0;
            co.userMoney = json.getDouble("user_money");
            co.yourIntegral = json.getInt("your_integral");
            co.orderMaxIntegral = json.getInt("order_max_integral");

            co.shopGoods = ShoppingCart.CartItem.parseShopGroups(goods);
            co.consignee = Address.parseAddressInfo(consignee);
            co.shippingMethods = ShippingMethod.listFromJson(shippingList);
            co.paymentMethods = PaymentMethod.listFromJson(paymentList);
            // bonus_id arrives as a string. An empty one leaves bonusId at 0.
            String bonusId = order.getString("bonus_id");
            if (!TextUtils.isEmpty(bonusId)) {
                co.bonusId = Integer.parseInt(bonusId);
            }

            co.parseSummary(summary);

            // One slot per shop group. Each slot starts as NO_SHIPPING until shipping_arr names a
            // choice.
            co.selectedShippingIds = new int[co.shopGoods.size()];
            for (int i = 0; i < co.selectedShippingIds.length; i++) {
                co.selectedShippingIds[i] = ShippingMethod.NO_SHIPPING;
            }
            // shipping_arr maps shop-id strings to shipping ids. Example: {"12": 5} with groups
            // for shops 8 and 12 gives [-1, 5]. Keys that match no group are ignored.
            Iterator<String> it = arr.keys();
            while (it.hasNext()) {
                String key = it.next();
                int shippingId = arr.getInt(key);
                int shopId = Integer.parseInt(key);
                for (int i = 0; i < co.shopGoods.size(); i++) {
                    int cartShopId = co.shopGoods.get(i).get(0).shopId;
                    if (cartShopId == shopId) {
                        co.selectedShippingIds[i] = shippingId;
                        break;
                    }
                }
            }
            co.usedIntegral = json.getString("used_itg");
            co.usedAmount = json.getString("used_amount");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return co;
    }

    /**
     * Returns null when the shop has no choice or its id is not in shippingMethods. shopIndex must
     * be within selectedShippingIds.
     */
    public ShippingMethod getSelectedShipping(int shopIndex) {
        if (selectedShippingIds[shopIndex] != ShippingMethod.NO_SHIPPING) {
            for (int i = 0; i < shippingMethods.size(); i++) {
                ShippingMethod method = shippingMethods.get(i);
                if (selectedShippingIds[shopIndex] == method.shippingId) {
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * Returns the freight field of the group's first item, not a total over the group's goods.
     */
    public double getShopPrice(int shopIndex) {
        return shopGoods.get(shopIndex).get(0).freight;
    }

    /**
     * Returns the first method whose shippingCode equals CAC, or -1 when none does. -1 is the same
     * value as NO_SHIPPING.
     */
    public int getCacShippingId() {
        for (int i = 0; i < shippingMethods.size(); i++) {
            ShippingMethod sm = shippingMethods.get(i);
            if (sm.shippingCode.equals(ShippingMethod.CAC)) {
                return sm.shippingId;
            }
        }
        return -1;
    }

    /**
     * Same search as getCacShippingId, but for FLAT, also giving -1 when nothing matches.
     */
    public int getFlatShippingId() {
        for (int i = 0; i < shippingMethods.size(); i++) {
            ShippingMethod sm = shippingMethods.get(i);
            if (sm.shippingCode.equals(ShippingMethod.FLAT)) {
                return sm.shippingId;
            }
        }
        return -1;
    }

    // 插入到最后一个可用红包之后，已存在则忽略
    public void addBonus(Bonus bonus) {
        int index = -1;
        for (int i = 0; i < bonuses.size(); i++) {
            Bonus b = bonuses.get(i);
            if (b.available) {
                index = i;
            }
            if (b.bonusId == bonus.bonusId) {
                return;
            }
        }
        bonuses.add(index + 1, bonus);
    }

    /**
     * submitOrder matches payCode against its payMethodCode argument and sends payId.
     */
    public static class PaymentMethod implements Serializable {

        public static final String BALANCE = "balance";
        public static final String ALIPAY = "alipay";
        public static final String WXPAY = "wxpay";
        public static final String COD = "cod";

        public int payId;
        public String payCode;
        public String payName;
        public int payFee;
        public String formattedPayFee;

        public PaymentMethod(int payId, String payCode, String payName, int payFee, String formattedPayFee) {
            this.payId = payId;
            this.payCode = payCode;
            this.payName = payName;
            this.payFee = payFee;
            this.formattedPayFee = formattedPayFee;
        }

        /**
         * Unlike the flow calls, this sends no session and uses sendRequest with a null map.
         */
        public static void loadPaymentList(Context context, ApiClient.ApiCallback callback) {
            new ApiClient(context, "http://www.mall.example/ecmobile/?url=/paymentList", callback)
                    .sendRequest((HashMap) null);
        }

        /**
         * Returns null if any of the five keys is missing or mistyped.
         */
        public static PaymentMethod fromJson(JSONObject json) {
            PaymentMethod pm = null;
            try {
                int payId = json.getInt("pay_id");
                String payCode = json.getString("pay_code");
                String payName = json.getString("pay_name");
                int payFee = json.getInt("pay_fee");
                String formattedPayFee = json.getString("format_pay_fee");
                pm = new PaymentMethod(payId, payCode, payName, payFee, formattedPayFee);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return pm;
        }

        /**
         * Entries that are not objects are skipped with a printed trace. The rest keep the array's
         * order.
         */
        public static ArrayList<PaymentMethod> listFromJson(JSONArray array) {
            ArrayList<PaymentMethod> methods = new ArrayList<PaymentMethod>();
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject json = array.getJSONObject(i);
                    methods.add(fromJson(json));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return methods;
        }
    }

    /**
     * selectedShippingIds holds shippingId values from these methods.
     */
    public static class ShippingMethod implements Serializable {

        /**
         * A sentinel for a shop with no chosen method. getCacShippingId and getFlatShippingId also
         * return -1 when nothing matches.
         */
        public static final int NO_SHIPPING = -1;

        public static final String CAC = "cac";
        public static final String FLAT = "flat";

        public int shippingId;
        public String shippingCode;
        public String shippingName;
        public int shippingFee;
        public String formattedShippingFee;

        public ShippingMethod(int shippingId, String shippingCode, String shippingName,
                              int shippingFee, String formattedShippingFee) {
            this.shippingId = shippingId;
            this.shippingCode = shippingCode;
            this.shippingName = shippingName;
            this.shippingFee = shippingFee;
            this.formattedShippingFee = formattedShippingFee;
        }

        /**
         * Returns null if any of the five keys is missing or mistyped.
         */
        public static ShippingMethod fromJson(JSONObject json) {
            ShippingMethod sm = null;
            try {
                int shippingId = json.getInt("shipping_id");
                String shippingCode = json.getString("shipping_code");
                String shippingName = json.getString("shipping_name");
                int shippingFee = json.getInt("shipping_fee");
                String formattedShippingFee = json.getString("format_shipping_fee");
                sm = new ShippingMethod(shippingId, shippingCode, shippingName, shippingFee, formattedShippingFee);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return sm;
        }

        public static ArrayList<ShippingMethod> listFromJson(JSONArray array) {
            ArrayList<ShippingMethod> methods = new ArrayList<ShippingMethod>();
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject json = array.getJSONObject(i);
                    methods.add(fromJson(json));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return methods;
        }
    }
}
