/*
 * A ViewPager that passes every touch event to an optional callback before normal dispatch; the
 * callback's boolean result is ignored, so it cannot stop the event.
 */
package com.jalnebex.huilinwj.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {

	private PagerTouchCallback touchListener;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (touchListener != null) {
			touchListener.onTouchIntercept(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setOnInterceptTouchLintener(PagerTouchCallback listener) {
		this.touchListener = listener;
	}

	public interface PagerTouchCallback {
		public boolean onTouchIntercept(MotionEvent ev);
	}
}
