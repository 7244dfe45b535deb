/*
 * Requests the hot search keywords from a fixed shop endpoint, and turns a reply's array into a
 * list of strings.
 */
package com.jalnebex.huilinwj.shop;

import android.content.Context;

import com.jalnebex.huilinwj.common.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门搜索关键字
 */
public class HotSearchApi {

	public static void requestHotKeywords(Context context, ApiClient.ApiCallback callback) {
		String url = "http://www.shop.example/ecmobile/?url=/searchKeywords";
		new ApiClient(context, url, callback).sendJsonRequest((JSONObject) null);
	}

	public static ArrayList<String> parseList(JSONArray array) {
		ArrayList<String> keywords = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			// An element that getString cannot read is logged and skipped, so the list may be
			// shorter than the array.
			try {
				keywords.add(array.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return keywords;
	}
}
