/*
 * Sends HTTP requests through AQuery and caches downloaded images on disk, reporting results
 * through two listener interfaces. The constructor used decides which fields are set: the
 * url/ApiCallback one serves sendRequest and sendJsonRequest, whose replies JsonResponseHandler
 * parses and hands to responseListener. The FileLoadListener/ImageType one serves downloadImage,
 * which FileDownloadHandler completes through fileListener. Both handlers read these fields from
 * the owning instance. Static helpers read the reply envelope: a "status" object carrying succeed,
 * error_code and error_desc, and a "data" member.
 */
package com.jalnebex.huilinwj.common;

import android.content.Context;
import android.text.TextUtils;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ApiClient
 * 1. 支持下载文件操作
 * 2. 支持发送JSON类型的post请求
 */

public class ApiClient {
    protected Context context;
    /**
     * Target of sendRequest; downloadImage overwrites it with the normalized image URL, so a later
     * sendRequest on the same instance would go to that URL.
     */
    protected String url = "";
    /**
     * Set only by the request constructor and read by JsonResponseHandler. When null, a missing
     * network is shown as a toast and server replies are only logged.
     */
    protected ApiCallback responseListener;
    /**
     * Set only by the download constructor and read by FileDownloadHandler, together with
     * fileType, which is handed back in every callback.
     */
    protected FileLoadListener fileListener;
    protected ImageType fileType;
    protected AQuery client;

    public enum ImageType {
        brand,
        product,
        comment,
        avatar,
        ad,
        icon,
        act
    }

    public ApiClient(Context context, String url, ApiCallback responseListener) {
        this.client = new AQuery(context);
        this.context = context;
        this.url = url;
        this.responseListener = responseListener;
    }

    public ApiClient(Context context, FileLoadListener responseListener, ImageType type) {
        this.client = new AQuery(context);
        this.context = context;
        this.fileListener = responseListener;
        this.fileType = type;
    }

    /**
     * 发送Post请求方法
     */
    public void sendJsonRequest(JSONObject params) {
        sendJsonRequest(params, null);
    }

    /**
     * Wraps the JSON object as the single entry "json" in the parameter map given to AQuery; null
     * params pass a null map rather than an empty one.
     */
    public void sendJsonRequest(JSONObject params, HashMap<String, String> headers) {
        if (params != null) {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("json", params);
            sendRequest(data, headers);
        } else {
            sendRequest((HashMap<String, Object>) null, headers);
        }
    }

    /**
     * 发送请求
     *
     * @param params
     */
    public void sendRequest(HashMap<String, Object> params) {
        sendRequest(params, null);
    }

    /**
     * Does nothing at all when context is null. With no network no request is made and the error
     * string goes to responseListener.onError, or to a long toast if there is no listener.
     * Otherwise the call returns at once and the reply arrives later in
     * JsonResponseHandler.callback.
     */
    public void sendRequest(HashMap<String, Object> params, HashMap<String, String> headers) {
        if (context != null) {
            if (!AppUtils.isNetworkAvailable(context)) {
                LogUtil.logDebug("!Utils.isNetConnect(context)");
                if (responseListener != null) {
                    responseListener.onError(AppUtils.getStringRes(context, R.string.net_error));
                } else {
                    AppUtils.showLongToast(context,
                            AppUtils.getStringRes(context, R.string.net_error));
                }
            } else {
                // AjaxCallback.setTimeout is static, so this 10000 ms timeout applies to every
                // later AQuery request, not only this one.
                AjaxCallback.setTimeout(10000);
                JsonResponseHandler handler = new JsonResponseHandler(this);
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        handler.header(header.getKey(), header.getValue());
                    }
                }
                // Added after the caller's headers, so every request carries it.
                handler.header("Accept", "application/json; version=1");
                client.ajax(url, params, String.class, handler);
            }
        }
    }

    /**
     * An empty or null url reports failure at once with a null file. A null fileType means nothing
     * is fetched and no callback fires. A cached file with content is returned synchronously
     * through onLoadSuccess; a zero-length cached file is deleted and downloaded again.
     */
    public void downloadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            fileListener.onLoadFailed(null, fileType);
            return;
        }
        if (fileType != null) {
            this.url = buildImageUrl(url);

            File file = ApiClient.getImageFile(context, this.url, fileType);
            if (file.exists()) {
                if (file.length() != 0) {
                    fileListener.onLoadSuccess(file, fileType);
                    return;
                } else {
                    file.delete();
                }
            }
            client.download(this.url, file, new FileDownloadHandler(this));
        }
    }

    /**
     * Builds <cache>/image/<type folder>/<last URL segment>_ and creates the type folder if
     * needed. Example: ".../goods/p12.jpg" with product gives <cache>/image/product/p12.jpg_. A
     * URL without '/' uses the whole string as the name.
     */
    public static File getImageFile(Context context, String url, ImageType type) {
        String imageDir = ApiConfig.getCacheDirPath(context) + "/" + "image";
        File file = null;
        switch (type) {
            case brand:
                file = new File(imageDir + "/" + "brand");
                break;
            case product:
                file = new File(imageDir + "/" + "product");
                break;
            case comment:
                file = new File(imageDir + "/" + "comment");
                break;
            case avatar:
                file = new File(imageDir + "/" + "avatar");
                break;
            case ad:
                file = new File(imageDir + "/" + "ad");
                break;
            case icon:
                file = new File(imageDir + "/" + "icon");
                break;
            case act:
                file = new File(imageDir + "/" + "act");
                break;
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        int pos = url.lastIndexOf("/");
        String filename = url.substring(pos + 1) + "_";
        file = new File(file, filename);
        return file;
    }

    public static String buildImageUrl(String url) {
        int baseLen = "http://www.mall.example/".length();
        int pos = url.indexOf("/", baseLen);
        int subLen = 0;
        for (int i = baseLen; i < pos; i++) {
            char c = url.charAt(i);
            if (c == '.') {
                subLen++;
            } else {
                break;
            }
        }
        if (subLen > 0) {
            // 清掉url里的..
            url = url.substring(0, baseLen)+ url
                    .substring(baseLen + subLen);
        }
        return url;
    }

    /**
     * 请求结果是否成功
     */
    public static boolean isSuccess(JSONObject jsonResponse) {
        // True only when status.succeed is 1; a missing status object, a missing succeed field or
        // a non-numeric value all count as failure.
        boolean isOK = true;
        try {
            JSONObject status = jsonResponse.getJSONObject("status");
            if (status.getInt("succeed") != 1) {
                isOK = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isOK = false;
        }
        return isOK;
    }

    /**
     * 判断是否token过期
     */

    public static boolean isTokenExpired(JSONObject jsonResponse) {
        // Error code 100 is treated as expiry and, as a side effect, clears the saved session and
        // sets HuiLinApp's settings to null. A missing status or error_code yields false.
        boolean isExpired = false;
        try {
            JSONObject status = jsonResponse.getJSONObject("status");
            if (status.getInt("error_code") == 100) {
                if (HuiLinApp.getInstance().settings != null) {
                    HuiLinApp.getInstance().settings.clearSession(HuiLinApp.getInstance()
                            .getApplicationContext());
                    HuiLinApp.getInstance().settings = null;
                }
                isExpired = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isExpired;
    }

    /**
     * Like the two checks below, compares status.error_code with one fixed value, returns false
     * when either is missing, and has none of isTokenExpired's side effects.
     */
    public static boolean isErrorCode7(JSONObject jsonResponse) {
        boolean isRightCode = false;
        try {
            JSONObject status = jsonResponse.getJSONObject("status");
            if (status.getInt("error_code") == 7) {
                isRightCode = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isRightCode;
    }

    public static boolean isErrorCode10019(JSONObject jsonResponse) {
        boolean isRightCode = false;
        try {
            JSONObject status = jsonResponse.getJSONObject("status");
            if (status.getInt("error_code") == 10019) {
                isRightCode = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isRightCode;
    }

    public static boolean isErrorCode10007(JSONObject jsonResponse) {
        boolean isRightCode = false;
        try {
            JSONObject status = jsonResponse.getJSONObject("status");
            if (status.getInt("error_code") == 10007) {
                isRightCode = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isRightCode;
    }

    /**
     * 获取错误信息描述
     */
    public static String getErrorDesc(JSONObject jsonResponse) {
        // Returns the empty string, not null, when status or error_desc is missing, and logs
        // nothing.
        String desc = "";
        try {
            JSONObject status = jsonResponse.getJSONObject("status");
            desc = status.getString("error_desc");

        } catch (JSONException e) {

        }
        return desc;
    }

    /**
     * 获取json中data对象
     */
    public static JSONObject getDataObject(JSONObject jsonResponse) {
        JSONObject dataObject = null;
        try {
            dataObject = jsonResponse.getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataObject;
    }

    public static JSONArray getDataArray(JSONObject jsonResponse) {
        JSONArray dataArray = null;
        try {
            dataArray = jsonResponse.getJSONArray("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataArray;
    }

    /**
     * Null when data is absent; a number or object under data comes back as its text.
     */
    public static String getDataString(JSONObject jsonResponse) {
        String dataStr = null;
        try {
            dataStr = jsonResponse.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataStr;
    }

    public interface ApiCallback {
        void onSuccess(JSONObject jsonResponse, List<Cookie> cookies);

        void onError(String error);
    }

    /**
     * onLoadFailed can receive a null file, both for an empty URL and for a failed download.
     */
    public interface FileLoadListener {
        void onLoadSuccess(File file, ImageType type);

        void onLoadFailed(File file, ImageType type);
    }
}
