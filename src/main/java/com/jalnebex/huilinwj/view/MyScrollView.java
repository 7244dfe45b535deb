/*
 * Extends ScrollView to report each change of scroll offset to one listener and to show every
 * incoming touch event to another before normal dispatch.
 */
package com.jalnebex.huilinwj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 自定义ScrollView
 */
public class MyScrollView extends ScrollView {

    private OnScrollChangedListener scrollListener;
    private ScrollTouchListener touchListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty override that does not call super, so the ScrollView's own handling of a child gaining
     * focus, which can scroll that child into view, does not run.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener's boolean result is ignored, so it observes each event but cannot consume
        // or block it.
        if (touchListener != null) {
            touchListener.onTouchIntercept(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnScrollLintener(OnScrollChangedListener listener) {
        this.scrollListener = listener;
    }

    public void setOnInterceptTouchLintener(ScrollTouchListener listener) {
        this.touchListener = listener;
    }

    public interface OnScrollChangedListener {
        public void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public interface ScrollTouchListener {
        public boolean onTouchIntercept(MotionEvent ev);
    }

}
