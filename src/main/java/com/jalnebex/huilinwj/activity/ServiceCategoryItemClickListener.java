/*
 * Handles a tap on a first-level category. The grid is given that category's children and scrolled
 * back to its start. The tapped position then becomes selectedIndex, and the first-level list is
 * redrawn.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import com.jalnebex.huilinwj.shop.Category;

class ServiceCategoryItemClickListener implements AdapterView.OnItemClickListener {
    final ServiceCategoryActivity activity;

    ServiceCategoryItemClickListener(ServiceCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // position must be a valid index into activity.categories, so the list's rows have to
        // match that list one for one.
        ArrayList<Category> children = activity.categories.get(position).children;
        activity.thirdAdapter.setCategories(children);
        activity.thirdAdapter.notifyDataSetChanged();
        // reset selection
        activity.thirdLevelGrid.setSelection(0);

        activity.selectedIndex = position;
        activity.firstAdapter.notifyDataSetChanged();
    }
}
