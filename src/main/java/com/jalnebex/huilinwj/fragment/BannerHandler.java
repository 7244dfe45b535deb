/*
 * Runs the home page's deferred work, mapping each message code to one or more fragment load
 * calls. Code 4 drives banner auto-scrolling by advancing the ad pager one page and posting itself
 * again.
 */
package com.jalnebex.huilinwj.fragment;

import android.os.Handler;
import android.os.Message;

class BannerHandler extends Handler {
    final HomePageFragment fragment;

    BannerHandler(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.os.Handler
    public void dispatchMessage(Message msg) {
        // The superclass dispatch runs first, so a Runnable or Callback attached to the message is
        // handled before the switch acts on msg.what.
        super.dispatchMessage(msg);
        switch (msg.what) {
            case 0:
                this.fragment.loadBanners();
                this.fragment.loadProductPage();
                this.fragment.loadHomeData();
                return;
            case 1:
                this.fragment.loadTopics();
                return;
            case 2:
                this.fragment.loadAds();
                return;
            case 3:
                this.fragment.loadAppConfig();
                return;
            case 4:
                // Advance the banner pager and schedule the next step
                HomePageFragment homePageFragment = this.fragment;
                homePageFragment.adPager.setCurrentItem(homePageFragment.adPager.getCurrentItem() + 1);
                // Code 4 posts itself again every 5000 ms, so scrolling continues until
                // removeMessages(4) is called, as PagerTouchListener does on touch down.
                sendEmptyMessageDelayed(4, 5000);
                return;
            default:
                return;
        }
    }
}
