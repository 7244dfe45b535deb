/*
 * Sends a paged request for the session user's account log and turns the returned JSON array into
 * AccountLog entries. loadLogs builds the session and pagination body and passes the reply to the
 * caller's callback. parseLogs maps each array element through parseLog and drops any element that
 * fails to parse.
 */
package com.jalnebex.huilinwj.shop;

import android.content.Context;

import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountLog{
	
	public static final int TYPE_DEFAULT = 0;
	/**
	 * Compared against change_type in parseLog. Only this type can have its description replaced
	 * by an order number.
	 */
	public static final int TYPE_ORDER = 99;
	public static final int TYPE_OTHER = 4;
	
	/**
	 * Sent as the pagination count, so each page asks for up to 30 entries.
	 */
	public static final int PAGE_SIZE = 30;
	
	public int type;
	
	public String description;

	public String money;
	
	public long time;
	
	public AccountLog(int type, String description, String money, long time) {
		super();
		this.type = type;
		this.description = description;
		this.money = money;
		this.time = time;
	}
	
	public static void loadLogs(Context context, int page, ApiCallback callBack) {
		try {
			JSONObject params = new JSONObject();
			// With no settings, no request is made. The callback instead gets onSuccess with a
			// built status object (succeed 0, error_code 100) and a null second argument.
			if(HuiLinApp.getInstance().settings != null){
				JSONObject sessionObject = new JSONObject();
				sessionObject.put("uid", HuiLinApp.getInstance().settings.uid);
				sessionObject.put("sid", HuiLinApp.getInstance().settings.sid);
				params.put("session", sessionObject);
				
				JSONObject pagination = new JSONObject();
				pagination.put("count", AccountLog.PAGE_SIZE);
				// page is sent unchanged and is not range-checked here.
				pagination.put("page", page);
				
				params.put("pagination", pagination);
				
				ApiClient apiClient = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/user/account_log",
						callBack);
				apiClient.sendJsonRequest(params);
				
			}else{
				callBack.onSuccess(new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}"), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Reached when building the JSON body fails, including the fallback status object in
			// the else branch.
			callBack.onError("参数生成出错");
		}
	}
	
	public static ArrayList<AccountLog> parseLogs(JSONArray jsonArray) {
		ArrayList<AccountLog> list = new ArrayList<AccountLog>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// The try wraps each element separately, so one malformed entry is skipped and the
			// rest still parse.
			try {
				JSONObject object = jsonArray.getJSONObject(i);
				AccountLog log = parseLog(object);
				if(log != null)
					list.add(log);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	public static AccountLog parseLog(JSONObject jsonObject) {
		AccountLog log = null;
		try {
			int type = jsonObject.getInt("change_type");
			String description = jsonObject.getString("change_desc");
			String money = jsonObject.getString("user_money");
			long time = jsonObject.getLong("change_time");
			
			// Applies only when the order-number key is present; otherwise change_desc is kept.
			// The new description is a fixed label followed by the order number.
			if(type == TYPE_ORDER && jsonObject.has("change_desc_ordersn"))
			{
				String ordersn = jsonObject.getString("change_desc_ordersn");
				description = "订单号：" + ordersn;
			}
				
			
			// A missing or mistyped field in any of the four reads jumps to the catch, so null is
			// returned.
			log = new AccountLog(type, description, money, time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return log;
	}

}
