/*
 * Handles the response to uploading one comment image. On success it reads the server path and
 * inserts an image entry at the captured position in the comment view's image grid. A server error
 * or a failed request only shows a toast.
 */
package com.jalnebex.huilinwj.activity;

import android.util.Log;
import android.widget.GridView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.adapter.ImageGridAdapter;
import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.Goods;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

class ImageUploadCallback implements ApiClient.ApiCallback {

	final OrderManageActivity activity;
	private final String localPath;
	private final int position;

	ImageUploadCallback(OrderManageActivity activity, String localPath, int position) {
		this.activity = activity;
		this.localPath = localPath;
		this.position = position;
	}

	@Override
	public void onSuccess(JSONObject json, List<Cookie> cookies) {
		if (ApiClient.isSuccess(json)) {
			final JSONObject data = ApiClient.getDataObject(json);
			try {
				// A missing imageurl throws JSONException, which is caught below, so nothing is
				// inserted and no toast appears.
				final String serverPath = data.getString("imageurl");

				Log.e("kke", "serverPath = " + serverPath);
				Log.e("kke", "finalPath = " + localPath);
				Log.e("kke", "position = " + position);

				// The grid and its adapter are looked up at response time. The comment view must
				// therefore still hold an R.id.img grid backed by ImageGridAdapter.
				final GridView gridView = (GridView) activity.commentView
						.findViewById(R.id.img);
				final ImageGridAdapter adapter = (ImageGridAdapter) gridView
						.getAdapter();
				// The local path comes first, and the same server path fills both of the remaining
				// ImageSet fields.
				adapter.insertItem(position, new Goods.ImageSet(localPath, serverPath,
						serverPath));
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			final String errorDesc = ApiClient.getErrorDesc(json);

			activity.showShortToast(errorDesc);
		}
	}

	@Override
	public void onError(String errorDesc) {
		activity.showShortToast(errorDesc);
	}

}
