/*
 * Models a promotional activity and its sub-categories, parsed from server JSON, and issues the
 * network calls that fetch the activity category list and the images these objects point to. A
 * caller sends loadActivityCats and receives JSON in its ApiCallback. It then hands the object to
 * parse, which fills the activity fields and builds the sub-category array through
 * ActivitySubCategory.parseList. Relative image paths are turned into absolute URLs during
 * parsing, so the load methods can pass them straight to ApiClient.downloadImage. Every image
 * download uses ImageType.icon and a fresh ApiClient for each call.
 */
package com.jalnebex.huilinwj.shop;

import android.content.Context;
import android.text.TextUtils;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;
import com.jalnebex.huilinwj.common.ApiClient.FileLoadListener;
import com.jalnebex.huilinwj.common.ApiClient.ImageType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity2 {
	public int catId;
	public String imageUrl;
	public long startTime;
	/**
	 * startTime and endTime hold the server values after parse has multiplied them by 1000.
	 */
	public long endTime;

	/**
	 * Stays null when parse fails before reading act_cats_info; a single entry can also be null
	 * when its own parse failed.
	 */
	public ActivitySubCategory[] subCategories;

	public static class ActivitySubCategory {
		public int subCatId;
		public String backgroundImage;
		public String topImage;
		public String itemImage;
		public String buttonImage;

		public ActivitySubCategory(int subCatId, String backgroundImage,
				String topImage, String itemImage, String buttonImage) {
			this.subCatId = subCatId;
			this.backgroundImage = backgroundImage;
			this.topImage = topImage;
			this.itemImage = itemImage;
			this.buttonImage = buttonImage;
		}

		/**
		 * Each load method builds a new client bound to the listener it is given, so each image's
		 * result arrives through the listener passed for that call.
		 */
		public void loadBackground(Context context,
				FileLoadListener fileLoadListener) {
			ApiClient client = new ApiClient(context, fileLoadListener,
					ImageType.icon);
			client.downloadImage(backgroundImage);
		}

		public void loadTopImage(Context context,
				FileLoadListener fileLoadListener) {
			ApiClient client = new ApiClient(context, fileLoadListener,
					ImageType.icon);
			client.downloadImage(topImage);
		}

		public void loadItemImage(Context context,
				FileLoadListener fileLoadListener) {
			ApiClient client = new ApiClient(context, fileLoadListener,
					ImageType.icon);
			client.downloadImage(itemImage);
		}

		public void loadButtonImage(Context context,
				FileLoadListener fileLoadListener) {
			ApiClient client = new ApiClient(context, fileLoadListener,
					ImageType.icon);
			client.downloadImage(buttonImage);
		}

		/**
		 * The array is sized to the JSON length up front. If reading element i throws, the loop
		 * stops and slots from i onward stay null. A failure inside parse nulls only that one
		 * slot, because parse catches its own exception.
		 */
		public static ActivitySubCategory[] parseList(JSONArray array) {
			ActivitySubCategory[] results = new ActivitySubCategory[array
					.length()];
			try {
				for (int i = 0; i < array.length(); i++) {
					results[i] = parse(array.getJSONObject(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return results;
		}

		public static ActivitySubCategory parse(JSONObject jobject) {
			try {
				int subCatId = jobject.getInt("sub_cat_id");
				String backgroundImage = jobject.getString("background_img");
				String topImage = jobject.getString("top_img");
				String itemImage = jobject.getString("item_img");
				String buttonImage = jobject.getString("button_img");
				if (!TextUtils.isEmpty(backgroundImage)) {
					if (!backgroundImage.startsWith("http://")) {
						backgroundImage = "http://www.mall.example/"
								+ backgroundImage;
					}
				}
				if (!TextUtils.isEmpty(topImage)) {
					if (!topImage.startsWith("http://")) {
						topImage = "http://www.mall.example/" + topImage;
					}
				}
				if (!TextUtils.isEmpty(itemImage)) {
					if (!itemImage.startsWith("http://")) {
						itemImage = "http://www.mall.example/" + itemImage;
					}
				}
				if (!TextUtils.isEmpty(buttonImage)) {
					if (!buttonImage.startsWith("http://")) {
						buttonImage = "http://www.mall.example/" + buttonImage;
					}
				}
				ActivitySubCategory category = new ActivitySubCategory(
						subCatId, backgroundImage, topImage, itemImage,
						buttonImage);
				return category;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached only when a required key is missing or has the wrong type.
			return null;
		}
	}

	public static void loadActivityCats(Context context, int activityId,
			ApiCallback callback) {
		ApiClient client;
		try {
			JSONObject root = new JSONObject();
			// The request body is {"aid": activityId}.
			root.put("aid", activityId);
			client = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/activity_cat", callback);
			client.sendJsonRequest(root);
		} catch (JSONException e) {
			e.printStackTrace();
			// When building the body fails, the callback learns of it through onError and no
			// request is sent.
			callback.onError("参数生成出错");
		}

	}

	public void loadImage(Context context,
			FileLoadListener fileLoadListener) {
		ApiClient client = new ApiClient(context, fileLoadListener,
				ImageType.icon);
		client.downloadImage(imageUrl);
	}

	/**
	 * Never returns null: fields read after a failing key keep their defaults.
	 */
	public static Activity2 parse(JSONObject jobject) {
		Activity2 activity = new Activity2();
		try {
			activity.catId = jobject.getInt("cat_id");
			activity.imageUrl = jobject.getString("act_img");
			// Server times are scaled by 1000, so 1700 becomes 1700000.
			activity.startTime = jobject.getLong("act_starttime") * 1000;
			activity.endTime = jobject.getLong("act_endtime") * 1000;

			JSONArray infos = jobject.getJSONArray("act_cats_info");
			activity.subCategories = ActivitySubCategory.parseList(infos);

			// This runs after the sub-category parse, so a missing act_cats_info leaves imageUrl
			// exactly as read.
			if (!TextUtils.isEmpty(activity.imageUrl)) {
				if (!activity.imageUrl.startsWith("http://")) {
					activity.imageUrl = "http://www.mall.example/"
							+ activity.imageUrl;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return activity;
	}
}
