/*
 * Moves the consult view between two placements as an input gains or loses focus. With focus it
 * shows targetView, drops consultView's bottom alignment and gives it a top margin of marginTop.
 * Without focus it hides targetView and docks consultView at the parent's bottom with no top
 * margin.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.widget.RelativeLayout;

class FocusLayoutListener implements View.OnFocusChangeListener {
    final ConsultBeforeBuyActivity activity;
    private final View targetView;
    private final int marginTop;

    FocusLayoutListener(ConsultBeforeBuyActivity activity, View targetView, int marginTop) {
        this.activity = activity;
        this.targetView = targetView;
        this.marginTop = marginTop;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            targetView.setVisibility(View.VISIBLE);
            // The cast needs consultView's layout params to be RelativeLayout.LayoutParams; any
            // other kind makes it throw ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.consultView.getLayoutParams();
            // A subject of 0 clears the bottom rule, so the top margin decides the position.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            params.topMargin = marginTop;
            activity.consultView.setLayoutParams(params);
        } else {
            targetView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.consultView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.topMargin = 0;
            activity.consultView.setLayoutParams(params);
        }
    }
}
