/*
 * Reacts to a tap in the first category column: it fills the second column with that category's
 * children and marks the tapped row as selected.
 */
package com.jalnebex.huilinwj.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.jalnebex.huilinwj.shop.Category;

import java.util.ArrayList;

class FirstLevelItemClickListener implements AdapterView.OnItemClickListener {
        private final ProductFragment outer;

        FirstLevelItemClickListener(ProductFragment outer) {
            this.outer = outer;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ArrayList<Category> nextLevel = outer.data.get(position).children;
            // 二级
            outer.secondLevelAdapter.setItems(nextLevel);
            outer.secondLevelAdapter.notifyDataSetChanged();
            // Scrolls the second column back to its top for the new list.
            outer.secondLevelList.setSelection(0);
            // The first-column adapter reads selectedIndex to choose the selected style.
            outer.selectedIndex = position;
            outer.firstLevelAdapter.notifyDataSetChanged();// 更新第一列的选中状态
        }
    }
