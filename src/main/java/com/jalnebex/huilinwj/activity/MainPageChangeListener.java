/*
 * Runs when the main pager settles on a page. It fetches the fragment at that position, asks it to
 * reload its content, then highlights the matching tab. Each cast assumes a fixed page order: 0
 * home, 1 products, 2 cart, 3 user info. Reordering the pager means changing this mapping.
 */
package com.jalnebex.huilinwj.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.jalnebex.huilinwj.fragment.HomePageFragment;
import com.jalnebex.huilinwj.fragment.MyInfoFragment;
import com.jalnebex.huilinwj.fragment.ProductFragment;
import com.jalnebex.huilinwj.fragment.ShoppingCartFragment;

class MainPageChangeListener implements ViewPager.OnPageChangeListener
{
    final MainActivity activity;

    MainPageChangeListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int i)
    {
        Fragment fragment = activity.pagerAdapter.getFragment(activity.viewPager, i);
        if (i == 0)
            ((HomePageFragment)fragment).refreshLoginState();
        else if (i == 1)
            ((ProductFragment)fragment).loadCategories();
        else if (i == 2)
            ((ShoppingCartFragment)fragment).reloadCart();
        else if (i == 3)
            ((MyInfoFragment)fragment).loadUserData();
        // The tab is selected for every position, including any above 3, which get no reload.
        activity.selectTab(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
}
