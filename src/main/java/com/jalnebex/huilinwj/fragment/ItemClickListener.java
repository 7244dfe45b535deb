/*
 * Forwards each item click to the fragment's onItemClicked, with a fixed first argument of 2 and
 * the clicked position, so the fragment decides what that position means.
 */
package com.jalnebex.huilinwj.fragment;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final HomePageFragment fragment;

    ItemClickListener(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.fragment.onItemClicked(2, position);
    }
}
