/*
 * Model for a site advertisement plus the calls that fetch it. loadAds requests the ad list from
 * the shop API and hands the reply to the caller's callback. parseList turns the reply's JSON
 * array into Advertisement objects, and loadImage downloads one ad's image by file name using
 * ApiClient's ad image type.
 */
package com.jalnebex.huilinwj.shop;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;

/**
 * 网站广告
 */
public class Advertisement {
    // 移动端内容广告1
    public static final String MOBILE_AD_NAME_1 = "移动端内容广告1";
    // 移动端内容广告2
    public static final String MOBILE_AD_NAME_2 = "移动端内容广告2";

    // 图片文件名
    public String imageFile;

    // 广告链接
    public String link;

    // 开始时间
    public long startTime;

    // 结束时间
    public long endTime;

    // 是否可用
    public boolean enabled;

    // 广告位置
    public String positionName;

    public Advertisement(String imageFile, String link, long startTime, long endTime, boolean enabled, String positionName) {
        this.imageFile = imageFile;
        this.link = link;
        this.startTime = startTime;
        this.endTime = endTime;
        this.enabled = enabled;
        this.positionName = positionName;
    }

    /**
     * 获取所有的广告位列表
     */
    public static void loadAds(Context context, ApiClient.ApiCallback callback) {
        ApiClient client = new ApiClient(context, "http://www.shop.example/ecmobile/?url=/ads", callback);
        // No request body is sent; the cast gives the null a type and so selects the JSONObject
        // overload of sendJsonRequest.
        client.sendJsonRequest((JSONObject)null);
    }

    /**
     * 根据图片文件名下载内容
     * @param fileLoadListener 内容下载回调接口
     */
    public void loadImage(Context context, ApiClient.FileLoadListener fileLoadListener) {
        // imageFile is appended as is to the image directory URL, so it must be the bare file name
        // taken from ad_code.
        String url = "http://www.shop.example/data/afficheimg/" + imageFile;
        ApiClient client = new ApiClient(context, fileLoadListener, ApiClient.ImageType.ad);
        client.downloadImage(url);
    }

    /**
     * 解析获取到的广告列表
     */
    public static ArrayList<Advertisement> parseList(JSONArray jsonArray) {
        ArrayList<Advertisement> advertisements = new ArrayList<Advertisement>();

        // One try wraps the whole loop. A missing or mistyped field stops parsing at that entry,
        // and the ads parsed before it are still returned.
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String imageFile = jsonObject.getString("ad_code");
                String link = jsonObject.getString("ad_link");
                // The start and end times are kept as the raw numbers from the reply, with no unit
                // conversion.
                long startTime = jsonObject.getLong("start_time");
                long endTime = jsonObject.getLong("end_time");
                // enabled arrives as an integer; only 1 counts as true, so 0 or 2 both give false.
                boolean enabled = jsonObject.getInt("enabled") == 1;
                String positionName = jsonObject.getString("position_name");
                advertisements.add(new Advertisement(imageFile, link, startTime, endTime, enabled, positionName));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return advertisements;
    }
}
