/*
 * Applies a category tab choice in BrandActivity. It clears the sort order, resets paging to page
 * 1 with more pages assumed, and sets categoryId and tagId for the chosen entry. It then reloads
 * products, closes the panel and refreshes the sort indicators.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jalnebex.huilinwj.shop.Category;

class BrandTabClickListener implements AdapterView.OnItemClickListener {

	final BrandActivity activity;
	private final BrandActivity.CategoryAdapter adapter;

	BrandTabClickListener(BrandActivity activity, BrandActivity.CategoryAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.sortOrder = null;
		activity.hasMore = true;
		activity.page = 1;
		// Position 0 sets both fields to -1. The last position sets tagId 1 and the one before it
		// sets tagId 0. Any other position takes its category's id with tagId -1.
		if (position == 0) {
			activity.categoryId = -1;
			activity.tagId = -1;
		} else if (position == adapter.getCount() - 1) {
			activity.categoryId = -1;
			activity.tagId = 1;
		} else if (position == adapter.getCount() - 2) {
			activity.categoryId = -1;
			activity.tagId = 0;
		} else {
			Category category = adapter.getCategory(position);

			activity.categoryId = category.categoryId;
			activity.tagId = -1;
		}

		activity.loadProducts();
		activity.hideCategoryPanel();
		activity.updateSortIndicators();
	}

}
