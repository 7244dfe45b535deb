/*
 * Represents a brand with id, name and logo URL. loadBrandInfo requests brand info by id.
 * parseBrand turns a reply object into a Brand and makes the logo file name an absolute URL.
 * sendRequest then downloads that URL as a brand image.
 */
package com.jalnebex.huilinwj.shop;

import android.content.Context;
import android.text.TextUtils;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;
import com.jalnebex.huilinwj.common.ApiClient.FileLoadListener;
import com.jalnebex.huilinwj.common.ApiClient.ImageType;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Brand implements Serializable{
	
	public int id;
	
	public String name;
	
	public String logo;
	
	public Brand(int id, String name, String logo) {
		super();
		this.id = id;
		this.name = name;
		this.logo = logo;
	}

	/**
	 * Unlike the account requests, this sends only brand_id, with no session and no settings
	 * check. brandId goes out as a string.
	 */
	public static void loadBrandInfo(Context context, String brandId, ApiCallback callBack) {
		try {
			JSONObject params = new JSONObject();
			params.put("brand_id", brandId);
			ApiClient apiClient = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/brand/getBrandInfo", callBack);
			apiClient.sendJsonRequest(params);
			
		} catch (JSONException e) {
			e.printStackTrace();
			callBack.onError("参数生成出错");
		}
	}
	
	public void sendRequest(Context context, FileLoadListener listener) {
		ApiClient apiClient = new ApiClient(context, listener, ImageType.brand);
		// Downloads whatever logo holds, which may be empty when the server gave no logo.
		apiClient.downloadImage(logo);
	}
	
	public static Brand parseBrand(JSONObject jsonObject) {
		Brand brand = null;
		try {
			
			int id = jsonObject.getInt("brand_id");
			String name = jsonObject.getString("brand_name");
			String logo = jsonObject.getString("brand_logo");
			// Only a non-empty logo name gets the brand-logo directory prefixed. An empty value
			// stays empty, so no URL is built from it.
			if(!TextUtils.isEmpty(logo))
				logo = "http://www.mall.example/data/brandlogo/" + logo;
			
			brand = new Brand(id, name, logo);
					
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return brand;
	}
}
