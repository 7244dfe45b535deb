/*
 * Models the home page layout sent by the server as several lists of icons. Each IndexIcon has up
 * to two images, a name, a type, a link and a lottery id. fetchIndexIcons requests the data with
 * no body, and the caller passes the returned object to parse. parse fills only the sections
 * present in the JSON and leaves the rest null. Icons resolve relative image paths against the
 * site root while parsing, and their load methods download those images with ImageType.icon.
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

public class IndexPage{
	
	public static class IndexIcon {
		public int id;
		/**
		 * Counts the non-empty images among image and subImage, so it is 0, 1 or 2. It is set only
		 * in the constructor and does not follow later changes to those fields.
		 */
		public int imageCount;
		public String image;
		public String subImage;
		/**
		 * alternateImage and alternateLink are never set in this code.
		 */
		public String alternateImage;
		public String link;
		public String alternateLink;
		public String name;
		public String type;
		public int lotteryId;
		public IndexIcon(int id, String image, String subImage, String name,
				String type, String link) {
			this.id = id;
			this.image = image;
			this.subImage = subImage;
			this.name = name;
			this.type = type;
			this.link = link;
			int count = 0;
			if (!TextUtils.isEmpty(this.image)) {
				count++;
			}
			if (!TextUtils.isEmpty(subImage)) {
				count++;
			}
			this.imageCount = count;
		}
		public void loadImage(Context context,
				FileLoadListener fileLoadListener) {
			ApiClient client = new ApiClient(context, fileLoadListener,
					ImageType.icon);
			client.downloadImage(image);
		}
		public void loadSubImage(Context context,
				FileLoadListener fileLoadListener) {
			ApiClient client = new ApiClient(context, fileLoadListener,
					ImageType.icon);
			client.downloadImage(subImage);
		}
		public static IndexIcon[] parseList(JSONArray array){
			// Sized to the JSON length. A read failure stops the loop and leaves later slots null,
			// while a failing element parse nulls only its own slot.
			IndexIcon[] results = new IndexIcon[array.length()];
			try {
				for(int i=0;i<array.length();i++){
					JSONObject jITem = array.getJSONObject(i);
					results[i] = IndexIcon.parse(jITem);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return results;
		}
		
		public static IndexIcon parse(JSONObject item){
			try {
				int aid = item.getInt("aid");
				String img = item.getString("img");
				String sub_img = item.getString("sub_img");
				String name = item.getString("name");
				String type = item.getString("type");
				String link = item.getString("link");
				// lty_id is required, so an icon without it yields null.
				int lotteryId = item.getInt("lty_id");
				if (!TextUtils.isEmpty(img)) {
					if (!img.startsWith("http://")) {
						img = "http://www.mall.example/" + img;
					}
				}
				if (!TextUtils.isEmpty(sub_img)) {
					if (!sub_img.startsWith("http://")) {
						sub_img = "http://www.mall.example/" + sub_img;
					}
				}
				IndexIcon indexIcon = new IndexIcon(aid, img, sub_img, name, type, link);
				indexIcon.lotteryId = lotteryId;
				return indexIcon;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Reads a different key set for app icons and returns null if any of those keys is
		 * missing.
		 */
		public static IndexIcon parseAppIcon(JSONObject item) {
			try {
				int id = item.getInt("app_icon_id");
				String src = item.getString("src");
				String name = item.getString("app_icon_name");
				String type = item.getString("app_icon_type");
				String url = item.getString("url");
				int lotteryId = item.getInt("lottery_id");
				if (!TextUtils.isEmpty(src)) {
					if (!src.startsWith("http://")) {
						src = "http://www.mall.example/" + src;
					}
				}
				// The source goes in as subImage while image stays null, so imageCount is 1 for a
				// non-empty src and 0 otherwise.
				IndexIcon indexIcon = new IndexIcon(id, null, src, name, type,
						url);
				indexIcon.lotteryId = lotteryId;
				return indexIcon;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
	}


	
	public static void fetchIndexIcons(Context context,
			ApiCallback callback) {
		ApiClient client = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/index_icons",
				callback);
		// The request goes out with a null JSON body; the cast selects the JSONObject overload.
		client.sendJsonRequest((JSONObject) null);
	}
	
	public static IndexPage parse(JSONObject jobject) {
		IndexPage indexPage = new IndexPage();
		try {
			// Each section is optional; a missing key leaves that array null rather than empty.
			if (jobject.has("shortcut")) {
				indexPage.shortcuts = IndexIcon.parseList(jobject
						.getJSONArray("shortcut"));
			}
			if (jobject.has("activity")) {
				indexPage.activities = IndexIcon.parseList(jobject
						.getJSONArray("activity"));
			}
			if (jobject.has("hot_market")) {
				indexPage.hotMarket = IndexIcon.parseList(jobject
						.getJSONArray("hot_market"));
			}
			if (jobject.has("bottom_icons")) {
				indexPage.bottomIcons = IndexIcon.parseList(jobject
						.getJSONArray("bottom_icons"));
			}
			if (jobject.has("background_pic")) {
				indexPage.backgroundPics = IndexIcon.parseList(jobject
						.getJSONArray("background_pic"));
			}
			if (jobject.has("top_logo")) {
				JSONArray jarr = jobject.getJSONArray("top_logo");
				// Only the first element is used as the logo; an empty array leaves topLogo null.
				if (jarr.length() > 0){
					JSONObject jTopLogo = jarr.getJSONObject(0);
					indexPage.topLogo = IndexIcon.parse(jTopLogo);
				}
			}
		} catch (JSONException e) {
			// A section with the wrong type stops parsing, so later sections stay null while
			// earlier ones keep their values.
			e.printStackTrace();
		}
		return indexPage;
	}
	
	public IndexIcon[] shortcuts;
	public IndexIcon[] activities;
	public IndexIcon[] hotMarket;
	public IndexIcon[] bottomIcons;
	public IndexIcon[] backgroundPics;
	public IndexIcon topLogo;
}
