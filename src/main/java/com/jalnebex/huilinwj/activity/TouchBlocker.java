/*
 * Touch listener that reports every event as handled, so the view it is set on does not run its
 * own onTouchEvent.
 */
package com.jalnebex.huilinwj.activity;

import android.view.MotionEvent;
import android.view.View;

class TouchBlocker implements View.OnTouchListener {

	final AboutActivity activity;

	TouchBlocker(AboutActivity activity) {
		this.activity = activity;
	}

	// consumes every touch event
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
