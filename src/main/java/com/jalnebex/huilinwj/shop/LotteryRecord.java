/*
 * Holds one lottery entry or prize and wraps the lottery requests: paged records, history, a
 * single record and claiming a prize. The request methods share the session pattern: with app
 * settings they send uid and sid plus their own id fields through ApiClient; otherwise they answer
 * the callback at once with a failure status. Three parsers read three server shapes into this
 * same class, each filling a different subset of fields. parseRecords maps a "records" array
 * through parseWinning, and sendRequest downloads the record's image.
 */
package com.jalnebex.huilinwj.shop;

import android.content.Context;
import android.text.TextUtils;

import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;
import com.jalnebex.huilinwj.common.ApiClient.FileLoadListener;
import com.jalnebex.huilinwj.common.ApiClient.ImageType;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryRecord implements Serializable{
	
	/**
	 * Type codes compared with the server's type fields. TYPE_BONUS decides whether parseWinning
	 * reads the bonus fields.
	 */
	public static final int TYPE_GIFT = 1;
	public static final int TYPE_BONUS = 2;
	public static final int TYPE_COUPON = 3;
	
	/**
	 * 解析奖品时 award 为 0 则使用此类型。
	 */
	public static final int TYPE_CASH = 4;
	
	/**
	 * Values meant for awardStatus, which is copied from status or award_status without being
	 * checked against them.
	 */
	public static final int STATE_NONE = 0;
	
	public static final int STATE_WON = 1;
	
	public static final int STATE_CLAIMED = 2;
	
	public int id;
	public int type;
	public int goodsId;
	public String goodsName;
	public String imageUrl;
	
	public long awardTime;
	
	/**
	 * 仅在类型为 TYPE_BONUS 时读取。
	 */
	public double bonusLeastMoney;
	
	/**
	 * 仅在类型为 TYPE_BONUS 时读取。
	 */
	public long bonusDeadline;
	
	/**
	 * True only when has_csg is exactly 1.
	 */
	public boolean hasCsg;
	
	public int awardStatus;
	
	/**
	 * 收货人不为空时才设置。
	 */
	public Address address;
	
	/**
	 * Read from lottery_deadline in parseLottery and from award_deadline in parseWinning.
	 */
	public long lotteryDeadline;

	public LotteryRecord(int id, int type, String goodsName, long awardTime) {
		super();
		this.id = id;
		this.type = type;
		this.goodsName = goodsName;
		this.awardTime = awardTime;
	}
	
	/**
	 * The page number is sent under the key "id", the same key loadRecord uses for a record id.
	 */
	public static void loadRecords(Context context, int page, ApiCallback callBack) {
		try {
			JSONObject params = new JSONObject();
			if(HuiLinApp.getInstance().settings != null){
				JSONObject sessionObject = new JSONObject();
				sessionObject.put("uid", HuiLinApp.getInstance().settings.uid);
				sessionObject.put("sid", HuiLinApp.getInstance().settings.sid);
				params.put("session", sessionObject);
				params.put("id", page);
				ApiClient apiClient = new ApiClient(context, "http://www.mall.example/ecmobile/?url=//lottery/show_records",
						callBack);
				apiClient.sendJsonRequest(params);
			}else{
				callBack.onSuccess(new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}"), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callBack.onError("参数生成出错");
		}
	}
	
	/**
	 * Sends only the session, with no paging.
	 */
	public static void loadHistoryRecords(Context context, ApiCallback callBack) {
		try {
			JSONObject params = new JSONObject();
			if(HuiLinApp.getInstance().settings != null){
				JSONObject sessionObject = new JSONObject();
				sessionObject.put("uid", HuiLinApp.getInstance().settings.uid);
				sessionObject.put("sid", HuiLinApp.getInstance().settings.sid);
				params.put("session", sessionObject);
				ApiClient apiClient = new ApiClient(context, "http://www.mall.example/ecmobile/?url=//lottery/show_history_records",
						callBack);
				apiClient.sendJsonRequest(params);
			}else{
				callBack.onSuccess(new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}"), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callBack.onError("参数生成出错");
		}
	}
	
	public static void loadRecord(Context context, int id, ApiCallback callBack) {
		try {
			JSONObject params = new JSONObject();
			if(HuiLinApp.getInstance().settings != null){
				JSONObject sessionObject = new JSONObject();
				sessionObject.put("uid", HuiLinApp.getInstance().settings.uid);
				sessionObject.put("sid", HuiLinApp.getInstance().settings.sid);
				params.put("session", sessionObject);
				params.put("id", id);
				ApiClient apiClient = new ApiClient(context, "http://www.mall.example/ecmobile/?url=//lottery/get_record",
						callBack);
				apiClient.sendJsonRequest(params);
			}else{
				callBack.onSuccess(new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}"), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callBack.onError("参数生成出错");
		}
	}
	
	/**
	 * Sends the record id as "id" and the address, by id only, as "addr_id".
	 */
	public static void claimAward(Context context, int id, int addressId, ApiCallback callBack) {
		try {
			JSONObject params = new JSONObject();
			if(HuiLinApp.getInstance().settings != null){
				JSONObject sessionObject = new JSONObject();
				sessionObject.put("uid", HuiLinApp.getInstance().settings.uid);
				sessionObject.put("sid", HuiLinApp.getInstance().settings.sid);
				params.put("session", sessionObject);
				params.put("id", id);
				params.put("addr_id", addressId);
				ApiClient apiClient = new ApiClient(context, "http://www.mall.example/ecmobile/?url=//lottery/get_award",
						callBack);
				apiClient.sendJsonRequest(params);
			}else{
				callBack.onSuccess(new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}"), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callBack.onError("参数生成出错");
		}
	}
	
	/**
	 * Downloads imageUrl as an act-type image. parseWinning never sets imageUrl, so it is null on
	 * records built there.
	 */
	public void sendRequest(Context context, FileLoadListener listener) {
		ApiClient apiClient = new ApiClient(context, listener, ImageType.act);
		apiClient.downloadImage(imageUrl);
	}
	
	/**
	 * Reads the prize shape; any missing key returns null.
	 */
	public static LotteryRecord parseAward(JSONObject jsonObject) {
		LotteryRecord record = null;
		try {
			int id = jsonObject.getInt("id");
			int type = jsonObject.getInt("type");
			int goodsId = jsonObject.getInt("goods_id");
			String goodsName = jsonObject.getString("goods_name");
			String imageUrl = jsonObject.getString("goods_img");
			long awardTime = jsonObject.getLong("award_time");
			int award = jsonObject.getInt("award");
			
			record = new LotteryRecord(id, type, goodsName, awardTime);
			record.goodsId = goodsId;
			record.imageUrl = imageUrl;
			// award 0 overrides the server type. For example, type 2 with award 0 ends as
			// TYPE_CASH (4).
			if(award == 0)
				record.type = TYPE_CASH;
			if(!TextUtils.isEmpty(record.imageUrl)){
				if(!record.imageUrl.startsWith("http://"))
					record.imageUrl = "http://www.mall.example/" + record.imageUrl;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return record;
	}
	
	/**
	 * The id comes from the caller, not the JSON, and the type is always TYPE_GIFT. action_time
	 * fills awardTime.
	 */
	public static LotteryRecord parseLottery(JSONObject jsonObject, int id) {
		LotteryRecord record = null;
		try {
			
			String goodsName = jsonObject.getString("goods_name");
			String imageUrl = jsonObject.getString("goods_img");
			long awardTime = jsonObject.getLong("action_time");
			long lotteryDealine = jsonObject.getLong("lottery_deadline");
			int status = jsonObject.getInt("status");
			// Missing address keys only make parseAddressSimple return null; the record still
			// parses.
			Address addr = Address.parseAddressSimple(jsonObject);
			
			record = new LotteryRecord(id, TYPE_GIFT, goodsName, awardTime);
			record.imageUrl = imageUrl;
			record.lotteryDeadline = lotteryDealine;
			record.awardStatus = status;
			if(addr != null && !TextUtils.isEmpty(addr.consignee))
				record.address = addr;
			if(!TextUtils.isEmpty(record.imageUrl)){
				if(!record.imageUrl.startsWith("http://"))
					record.imageUrl = "http://www.mall.example/" + record.imageUrl;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return record;
	}
	
	/**
	 * Reads the winning-record shape used by parseRecords. It sets neither goodsId nor imageUrl.
	 */
	public static LotteryRecord parseWinning(JSONObject jsonObject) {
		LotteryRecord record = null;
		try {
			
			int id = jsonObject.getInt("id");
			int type = jsonObject.getInt("type_id");
			String goodsName = jsonObject.getString("name");
			long awardTime = jsonObject.getLong("award_time");
			long lotteryDealine = jsonObject.getLong("award_deadline");
			boolean hasCsg = (jsonObject.getInt("has_csg") == 1 ? true : false);
			int status = jsonObject.getInt("award_status");
			
			record = new LotteryRecord(id, type, goodsName, awardTime);
			record.lotteryDeadline = lotteryDealine;
			record.hasCsg = hasCsg;
			record.awardStatus = status;
			
			// For bonus records both bonus keys are required. If either is missing, the whole
			// record returns null.
			if(record.type == TYPE_BONUS){
				double balance = jsonObject.getDouble("bonus_least_money");
				long bonusDeadline = jsonObject.getLong("bonus_deadline");
				record.bonusLeastMoney = balance;
				record.bonusDeadline = bonusDeadline;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return record;
	}
	
	public static ArrayList<LotteryRecord> parseRecords(JSONObject jsonObject) {
		ArrayList<LotteryRecord> records = new ArrayList<LotteryRecord>();
		try {
			// The try wraps the whole loop. A missing "records" key returns an empty list, and an
			// element that is not an object stops the loop but keeps the elements before it.
			JSONArray array = jsonObject.getJSONArray("records");
			for (int i = 0; i < array.length(); i++) {
				JSONObject record = array.getJSONObject(i);
				// A record that parseWinning cannot read is added as null, so the list can hold
				// null entries.
				records.add(parseWinning(record));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return records;
	}
	
}
