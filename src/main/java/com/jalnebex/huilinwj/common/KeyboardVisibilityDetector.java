/*
 * Registers itself on the root view's tree observer at construction. On every layout pass it
 * compares the window's height with the visible frame. keyboardShown records the last state
 * reported, so listeners get one call per change rather than one per layout.
 */
package com.jalnebex.huilinwj.common;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

/**
 * Watches the root view's layout and tells the listeners when the soft keyboard opens or closes:
 * the keyboard counts as open while it hides more than 100 pixels of the window.
 */
public class KeyboardVisibilityDetector implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onKeyboardShown(int popupHeight);

        void onKeyboardHidden();
    }

    private final View rootView;
    private final ArrayList<KeyboardListener> listeners = new ArrayList<KeyboardListener>();
    private boolean keyboardShown;

    public KeyboardVisibilityDetector(View rootView) {
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addListener(KeyboardListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        // Example: a 1920-pixel window with a visible frame from 75 to 1000 gives 1920 - 925 =
        // 995, so the keyboard counts as shown.
        int hiddenHeight = rootView.getRootView().getHeight() - (visible.bottom - visible.top);
        // A difference of exactly 100 changes nothing in either state.
        if (!keyboardShown && hiddenHeight > 100) {
            keyboardShown = true;
            for (KeyboardListener listener : listeners) {
                listener.onKeyboardShown(hiddenHeight);
            }
        } else if (keyboardShown && hiddenHeight < 100) {
            keyboardShown = false;
            for (KeyboardListener listener : listeners) {
                listener.onKeyboardHidden();
            }
        }
    }
}
