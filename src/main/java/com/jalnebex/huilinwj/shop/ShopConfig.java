/*
 * Holds the shop's service phone and fresh value and loads them from the config endpoint. The
 * result goes either to a caller's callback or, through loadDefaultConfig and ConfigCallback, into
 * the application instance.
 */
package com.jalnebex.huilinwj.shop;

import android.content.Context;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopConfig {
	public String servicePhone;
	public int fresh;

	public ShopConfig(String servicePhone, int fresh) {
		this.servicePhone = servicePhone;
		this.fresh = fresh;
	}
	
	public static void loadDefaultConfig(Context context){
		ApiCallback callBack = new ConfigCallback();
		loadConfig(context, callBack);
	}

	public static void loadConfig(Context context, ApiCallback callback) {
		ApiClient client = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/config", callback);
		// Sent with no parameters; the cast selects the HashMap overload.
		client.sendRequest((HashMap<String, Object>) null);
	}

	public static ShopConfig parse(JSONObject jobject) {
		try {
			String servicePhone = jobject.getString("service_phone");
			int fresh = jobject.getInt("fresh");
			ShopConfig config = new ShopConfig(servicePhone, fresh);
			return config;
		} catch (JSONException e) {
			e.printStackTrace();
			// Returns null when either key is missing, which callers must handle.
			return null;
		}
	}
}
