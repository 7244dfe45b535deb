/*
 * Listener for the show animation of the product screen's more-menu panel; it makes moreMenuPanel
 * visible as the animation begins and does nothing on repeat or end.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.view.animation.Animation;

class MoreMenuShowAnimationListener implements Animation.AnimationListener {
  final ProductActivity activity;

  MoreMenuShowAnimationListener(ProductActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationStart(Animation animation) {
    // Shown at animation start, so the view is visible while the animation plays, not only after
    // it ends.
    this.activity.moreMenuPanel.setVisibility(View.VISIBLE);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  /**
   * Nothing is reset at the end, so the panel stays visible once the animation finishes.
   */
  @Override
  public void onAnimationEnd(Animation animation) {
  }
}
