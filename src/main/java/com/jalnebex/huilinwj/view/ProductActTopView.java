/*
 * A LinearLayout that, once made visible, scrolls a linked MyScrollView down by its own height on
 * its next layout pass.
 */
package com.jalnebex.huilinwj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

public class ProductActTopView extends LinearLayout{

    MyScrollView scrollView;
    boolean pendingScroll = false;
    
    public ProductActTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ProductActTopView(Context context) {
        super(context);
    }
    
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(visibility == View.VISIBLE)
        {
            // Set on any call with VISIBLE, even when the view was already visible.
            pendingScroll  = true;
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Log.e("kke", "onLayout top = " + t + "; bottom = " + b);
        if (pendingScroll) {
            if (scrollView != null) {
                // b - t is this view's height, e.g. top 100 and bottom 340 give a scroll of 240.
                // The flag is cleared even when no scroll view is linked.
                scrollView.scrollBy(0, b - t);
            }
            pendingScroll = false;
        }
    }
    
    public void setScrollView(MyScrollView view)
    {
        scrollView = view;
    }
}
