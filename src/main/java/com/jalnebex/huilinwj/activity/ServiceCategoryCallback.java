/*
 * Loads the service category tree. The reply is parsed into first-level categories, empty ones are
 * pruned, and the first-level list is redrawn before row 0 is selected. Errors only show a toast.
 */
package com.jalnebex.huilinwj.activity;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;
import com.jalnebex.huilinwj.shop.Category;

class ServiceCategoryCallback implements ApiCallback {
    final ServiceCategoryActivity activity;

    ServiceCategoryCallback(ServiceCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, List<Cookie> cookies) {
        if (ApiClient.isSuccess(response)) {
            JSONArray data = ApiClient.getDataArray(response);
            // pruneEmptyCategories runs before the redraw and before the row 0 tap, so both of
            // them see the pruned list.
            activity.categories = Category.parseFirstWithHotGroup(data);
            activity.pruneEmptyCategories();
            activity.firstAdapter.notifyDataSetChanged();
            // Simulates a tap on row 0 to fill the third-level grid. Skipped when the list is
            // empty.
            if (!activity.categories.isEmpty()) {
                activity.firstLevelList.performItemClick(null, 0, 0L);
            }
        } else {
            String msg = ApiClient.getErrorDesc(response);
            activity.showShortToast(msg);
        }
    }

    @Override
    public void onError(String error) {
        activity.showShortToast(error);
    }
}
