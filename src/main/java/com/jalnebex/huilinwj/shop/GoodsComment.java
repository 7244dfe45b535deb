/*
 * Handles product reviews: fetching a page of them, downloading review images, uploading a
 * picture, submitting a new review and parsing the review list JSON. uploadPicture and
 * submitComment read uid and sid from the application's settings. When those settings are null,
 * they short-circuit with a canned failure status instead of sending a request. Each parsed review
 * carries its images as Goods.ImageSet objects whose URLs are resolved during parsing.
 */
package com.jalnebex.huilinwj.shop;

import android.content.Context;

import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;
import com.jalnebex.huilinwj.common.ApiClient.FileLoadListener;
import com.jalnebex.huilinwj.common.ApiClient.ImageType;
import com.jalnebex.huilinwj.common.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsComment {
	/**
	 * Used as the pagination count for getCommentList requests.
	 */
	public static final int PAGE_SIZE = 30;
	public int commentId;
	public String userName;
	public String content;
	public int points;
	public long addTime;
	public ArrayList<Goods.ImageSet> images;
	/**
	 * Leaves every field at its default, with images null.
	 */
	public GoodsComment() {
		
	}

	public GoodsComment(int commentId, String userName, String content, int points,
			long addTime) {
		this.commentId = commentId;
		this.userName = userName;
		this.content = content;
		this.points = points;
		this.addTime = addTime;
	}

	/**
	 * The body has the same shape as the consult list request: goods_id plus a pagination object
	 * of count and page.
	 */
	public static void loadComments(Context context, int itemId,
			int startPage, ApiCallback callback) {
		try {
			JSONObject root = new JSONObject();
			root.put("goods_id", itemId);
			JSONObject pagination = new JSONObject();
			pagination.put("count", PAGE_SIZE);
			pagination.put("page", startPage);
			root.put("pagination", pagination);
			ApiClient client = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/getCommentList", callback);
			client.sendJsonRequest(root);
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
		}
	}

	public static void requestComment(Context context, String imageUrl,
			FileLoadListener listener) {
		// Uses ImageType.comment rather than the icon type the other model classes use.
		ApiClient client = new ApiClient(context, listener, ImageType.comment);
		client.downloadImage(imageUrl);
	}

	public static void uploadPicture(Context context, String filePath,
									 ApiCallback callback) {
		// The file is encoded before the session check, so it is read even when no request is
		// sent.
		String encodedFile = AppUtils.toBase64DataUri(context, filePath);
		try {
			JSONObject root = new JSONObject();
			root.put("imgurl", encodedFile);
			if (HuiLinApp.getInstance().settings != null) {
				JSONObject session = new JSONObject();
				session.put("uid", HuiLinApp.getInstance().settings.uid);
				session.put("sid", HuiLinApp.getInstance().settings.sid);
				root.put("session", session);
				ApiClient client = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/updatePic", callback);
				client.sendJsonRequest(root);
			} else {
				// Delivered through onSuccess with succeed 0 and error_code 100, so callers handle
				// a missing session through their status check.
				JSONObject status = new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}");
				callback.onSuccess(status, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
		}
	}

	public static void submitComment(Context context, int star, String content,
			ArrayList<String> imageUrls, int orderId, int goodsId,
			ApiCallback callback) {
		try {
			JSONObject root = new JSONObject();
			if (HuiLinApp.getInstance().settings != null) {
				JSONObject session = new JSONObject();
				session.put("uid", HuiLinApp.getInstance().settings.uid);
				session.put("sid", HuiLinApp.getInstance().settings.sid);
				root.put("session", session);
				JSONObject comment = new JSONObject();
				comment.put("star", star);
				comment.put("content", content);
				comment.put("order_id", orderId);
				comment.put("goods_id", goodsId);
				// A null list omits the "images" key entirely, while an empty list sends an empty
				// array.
				if (imageUrls != null) {
					JSONArray images = new JSONArray();
					for (int i = 0; i < imageUrls.size(); i++) {
						images.put(imageUrls.get(i));
					}
					comment.put("images", images);
				}

				// The review fields are nested under "goods_comment", next to "session".
				root.put("goods_comment", comment);
				ApiClient client = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/updateComment",
						callback);
				client.sendJsonRequest(root);
			} else {
				JSONObject status = new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}");
				callback.onSuccess(status, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
		}
	}

	public static ArrayList<GoodsComment> parseList(JSONArray array) {
		ArrayList<GoodsComment> results = new ArrayList<GoodsComment>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jcomment;
			try {
				jcomment = array.getJSONObject(i);
				int comment_id = jcomment.getInt("comment_id");
				String userName = jcomment.getString("user_name");
				String comment_content = jcomment.getString("comment_content");
				long addtime = jcomment.getLong("addtime");
				int comment_point = jcomment.getInt("comment_point");
				// The "img" key is required; a comment without it is dropped.
				JSONArray img = jcomment.getJSONArray("img");
				ArrayList<Goods.ImageSet> images = new ArrayList<Goods.ImageSet>();
				// A failure on any image discards the whole comment, since the catch wraps the
				// entire entry.
				for (int j = 0; j < img.length(); j++) {
					JSONObject jImage = img.getJSONObject(j);
					Goods.ImageSet image = Goods.ImageSet.parseImage(jImage);
					image.resolveUrls();
					images.add(image);
				}
				GoodsComment comment = new GoodsComment(comment_id, userName,
						comment_content, comment_point, addtime);
				// images is set after construction because the constructor does not take it.
				comment.images = images;
				results.add(comment);
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		return results;
	}

}
