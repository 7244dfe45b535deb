/*
 * Asks the mall API for the current Android version record and turns its JSON into a VersionInfo.
 * The record holds the mandatory version, the latest version code, the package URL and optional
 * update notes. checkVersion only sends the request and hands the raw reply to the callback.
 * fromJson is the separate parsing step.
 */
package com.jalnebex.huilinwj.shop;

import android.content.Context;

import com.jalnebex.huilinwj.common.ApiClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfo {

	// 强制更新的版本号
	public int mandatoryVersion;
	// 安装包的版本号
	public int versionCode;
	// 安装包的下载路径
	public String url;
	// 版本的更新内容
	public String content;

	public VersionInfo(int mandatoryVersion, int versionCode, String url) {
		super();
		this.mandatoryVersion = mandatoryVersion;
		this.versionCode = versionCode;
		this.url = url;
	}

	/**
	 * 检查版本
	 *
	 * @param context
	 * @param callback
	 */
	public static void checkVersion(Context context,
									ApiClient.ApiCallback callback) {
		ApiClient client = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/version/android", callback);
		// A plain request with no parameters; the callback receives the reply unparsed.
		client.sendRequest((HashMap<String, Object>) null);
	}

	/**
	 * 新建VersionInfo对象，并根据json对象更新版本信息
	 *
	 * @param json
	 * @return
	 */
	public static VersionInfo fromJson(JSONObject json) {
		VersionInfo vi = null;
		try {
			// mandatory_v, v and url are required. If any is missing or of the wrong type, vi
			// stays null and the caller gets null.
			int mandatoryVersion = json.getInt("mandatory_v");
			int versionCode = json.getInt("v");
			String url = json.getString("url");
			String content = null;
			// content is optional and stays null when the key is absent.
			if (json.has("content")) {
				content = json.getString("content");
			}

			vi = new VersionInfo(mandatoryVersion, versionCode, url);
			vi.content = content;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vi;
	}
}
