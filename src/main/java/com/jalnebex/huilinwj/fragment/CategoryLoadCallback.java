/*
 * Handles the category list reply for ProductFragment. It parses the array into categories with a
 * hot group, prunes branches that hold no goods, redraws the first column and selects its first
 * row. On failure only a toast with the error is shown, and data is left as it was.
 */
package com.jalnebex.huilinwj.fragment;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.Category;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

class CategoryLoadCallback implements ApiClient.ApiCallback {
        private final ProductFragment outer;

        CategoryLoadCallback(ProductFragment outer) {
            this.outer = outer;
        }

        @Override
        public void onSuccess(JSONObject json, List<Cookie> cookies) {
            if (ApiClient.isSuccess(json)) {
                JSONArray data = ApiClient.getDataArray(json);
                // Setting data here makes later loadCategories calls return early, since they skip
                // the request when data is not null.
                outer.data = Category.parseWithHotGroup(data);
                outer.pruneEmptyCategories();
                outer.firstLevelAdapter.notifyDataSetChanged();
                // Simulates a tap on row 0 so the second column is filled right away. Skipped
                // when the list is empty.
                if (!outer.data.isEmpty()) {
                    outer.firstLevelList.performItemClick(null, 0, 0);
                }
            } else {
                String error = ApiClient.getErrorDesc(json);
                outer.showToast(error);
            }
        }

        @Override
        public void onError(String message) {
            outer.showToast(message);
        }
    }
