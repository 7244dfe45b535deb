/*
 * Loads and submits shopper questions about a goods item and turns the returned list JSON into
 * Consult objects. loadComments asks for one page of up to PAGE_SIZE entries. submitConsult needs
 * a session from the application settings; without one it answers the callback synchronously with
 * a failure status. parseList maps each array entry to a Consult.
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

/**商品留言
 */
public class Consult {
	/**
	 * Sent as the pagination count, so each page request asks for at most 30 entries.
	 */
	public static final int PAGE_SIZE = 30;
	public int id;
	public String author;
	public String content;
	public String replyContent;
	public long createTime;

	public Consult(int id, String author, String content, String replyContent,
			long createTime) {
		this.id = id;
		this.author = author;
		this.content = content;
		this.replyContent = replyContent;
		this.createTime = createTime;
	}

	public static void loadComments(Context context, int itemId,
			int startPage, ApiCallback callback) {
		try {
			JSONObject root = new JSONObject();
			root.put("goods_id", itemId);
			JSONObject pagination = new JSONObject();
			pagination.put("count", PAGE_SIZE);
			// page is passed through unchanged; the server decides which number denotes the first
			// page.
			pagination.put("page", startPage);
			root.put("pagination", pagination);
			ApiClient client = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/comments", callback);
			client.sendJsonRequest(root);
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
		}
	}

	public static void submitConsult(Context context, String content,
			int goodsId, ApiCallback callback) {
		try {
			JSONObject root = new JSONObject();
			// Without settings there is no uid or sid to send, so no request is made.
			if (HuiLinApp.getInstance().settings != null) {
				JSONObject session = new JSONObject();
				session.put("uid", HuiLinApp.getInstance().settings.uid);
				session.put("sid", HuiLinApp.getInstance().settings.sid);
				root.put("session", session);
				JSONObject consult = new JSONObject();
				consult.put("content", content);
				consult.put("goods_id", goodsId);

				root.put("consult", consult);
				ApiClient client = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/updateConsult",
						callback);
				client.sendJsonRequest(root);
			} else {
				// A canned status with succeed 0 and error_code 100 is delivered through
				// onSuccess, so callers see a failed status check rather than onError.
				JSONObject status = new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}");
				callback.onSuccess(status, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
		}
	}

	public static ArrayList<Consult> parseList(JSONArray array) {
		ArrayList<Consult> results = new ArrayList<Consult>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jconsult;
			try {
				// An entry with a missing or mistyped key is skipped and the loop continues, so
				// the result can be shorter than the array.
				jconsult = array.getJSONObject(i);
				int id = jconsult.getInt("id");
				String author = jconsult.getString("author");
				String content = jconsult.getString("content");
				String reContent = jconsult.getString("re_content");
				long create = jconsult.getLong("create");
				Consult consult = new Consult(id, author, content, reContent,
						create);
				results.add(consult);
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		return results;
	}

}
