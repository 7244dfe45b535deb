/*
 * Fetches the flash advertisements from the mall API and turns each returned JSON entry into a
 * FlashAd holding an image source, a link URL and an index target parsed from the same entry; an
 * ad's image is downloaded later, on demand, through ApiClient.
 */
package com.jalnebex.huilinwj.shop;

import android.content.Context;

import com.jalnebex.huilinwj.common.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlashAd{
	
	public IndexPage.IndexIcon target;
	public String imageSrc;
	public String linkUrl;
	public static void loadFlashAds(Context context, ApiClient.ApiCallback callback) {
		ApiClient client = new ApiClient(context,
				"http://www.mall.example/ecmobile/?url=/ad_index_flash",
				callback);

		client.sendJsonRequest((JSONObject) null);
	}
	
	public void loadImage(Context context,ApiClient.FileLoadListener listener){
		ApiClient client = new ApiClient(context, listener, ApiClient.ImageType.ad);
		
		client.downloadImage(imageSrc);
	}


	/**
	 * Entries are read in order, and a missing "src" or "url" key throws and ends the loop, so the
	 * list holds only the ads parsed before the first bad entry.
	 */
	public static ArrayList<FlashAd> parseFlashAds(JSONArray array) {
		ArrayList<FlashAd> ads = new ArrayList<FlashAd>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				String imgSrc = obj.getString("src");
				String url = obj.getString("url");

				FlashAd ad = new FlashAd();
				ad.imageSrc = imgSrc;
				ad.linkUrl = url;
				ad.target = IndexPage.IndexIcon.parseAppIcon(obj);

				ads.add(ad);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ads;
	}
}
