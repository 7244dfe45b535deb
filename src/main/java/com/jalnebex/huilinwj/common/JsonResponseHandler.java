/*
 * Receives AQuery's string reply for ApiClient.sendRequest and turns it into ApiCallback calls on
 * the owner's responseListener. A 200 reply has any leading BOM removed, is parsed as a JSONObject
 * and goes to onSuccess with the response cookies; a parse failure or any other status code goes
 * to onError. With no listener the reply is only logged.
 */
package com.jalnebex.huilinwj.common;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

//-----------------------自定义回调处理----------------------------//
class JsonResponseHandler extends AjaxCallback<String> {
    final ApiClient owner;

    JsonResponseHandler(ApiClient owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void callback(String url, String html,
                                   AjaxStatus status) {

        LogUtil.logDebug("Request URL:" + url);

        // Only status 200 counts as success; any other code, including other 2xx codes, is
        // reported as a network error with the numeric code.
        if (status.getCode() == 200) {
            // 去掉UTF-8 BOM
            if (html != null && html.startsWith("\uFEFF")) {
                // Removes one leading U+FEFF so JSONObject does not reject the text.
                html = html.substring(1);
            }

            LogUtil.logDebug("Response:" + html);

            if (owner.responseListener != null) {
                // 请求成功
                JSONObject jsonResponse;
                try {
                    jsonResponse = new JSONObject(html);
                    owner.responseListener.onSuccess(jsonResponse,
                            status.getCookies());
                } catch (JSONException e) {
                    e.printStackTrace();
                    owner.responseListener.onError("json构造出错");
                }
            }
        } else {
            LogUtil.logDebug("Error:" + status.getCode());
            // The message passed to onError carries the HTTP status code, e.g. "网络错误：404".
            if (owner.responseListener != null) {
                // 请求出错
                owner.responseListener.onError("网络错误：" + status.getCode());
            }
        }
    }
}
