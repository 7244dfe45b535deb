/*
 * Reacts to the soft keyboard closing by moving focus to the activity's bottomBar; the
 * keyboard-shown event, including its popupHeight, is ignored.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.KeyboardVisibilityDetector;

class FocusRequestCallback implements KeyboardVisibilityDetector.KeyboardListener {
    final ConsultBeforeBuyActivity activity;

    FocusRequestCallback(ConsultBeforeBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardShown(int popupHeight) {
    }

    @Override
    public void onKeyboardHidden() {
        activity.bottomBar.requestFocus();
    }
}
