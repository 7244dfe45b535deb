/*
 * Smoothly scrolls the product scroll view to the vertical target the touch listener chose on
 * release, with the horizontal offset kept at zero.
 */
package com.jalnebex.huilinwj.activity;

class SmoothScrollRunnable implements Runnable {
  private final int position;
  final ProductTouchListener listener;

  SmoothScrollRunnable(ProductTouchListener productTouchListener, int i) {
    this.listener = productTouchListener;
    this.position = i;
  }

  @Override
  public void run() {
    this.listener.activity.scrollView.smoothScrollTo(0, this.position);
  }
}
