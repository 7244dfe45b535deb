/*
 * Opens the product list for a tapped third-level category cell. It looks the category up in the
 * grid's current adapter and starts ProductListActivity through the enclosing fragment.
 */
package com.jalnebex.huilinwj.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalnebex.huilinwj.shop.Category;

class ThirdLevelItemClickListener implements AdapterView.OnItemClickListener {
        final ProductFragment.SecondLevelCategoryAdapter outer;
        private final GridView gridView;

        ThirdLevelItemClickListener(ProductFragment.SecondLevelCategoryAdapter outer, GridView gridView) {
            this.outer = outer;
            this.gridView = gridView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter is read at click time, so it reflects whatever second-level row the
            // recycled grid now shows.
            Category c = ((ProductFragment.ThirdLevelCategoryAdapter) this.gridView.getAdapter()).getCategory(position);
            outer.getFragment().openProductList(c.categoryId);
        }
    }
