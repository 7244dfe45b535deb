/*
 * Item click listener for the home fragment that receives clicks and ignores them, so selecting an
 * item has no effect.
 */
package com.jalnebex.huilinwj.fragment;

import android.view.View;
import android.widget.AdapterView;

class EmptyItemClickListener implements AdapterView.OnItemClickListener {
    final HomePageFragment fragment;

    EmptyItemClickListener(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }
}
