/*
 * Hosts the four main pages in a ViewPager, with a bottom bar of four ImageView tabs whose index
 * matches the page index. A tab click moves the pager, and a page-change listener holding this
 * activity is attached. selectTab swaps a tab's icon between a remote thumbnail and a built-in
 * resource. Remote tab data arrives through onTabInfoLoaded and onBottomInfoLoaded, which start
 * one image download per slot. The bottom items are also stored on the app object, where other
 * screens read the first item for their title bar. The back key must be pressed twice within one
 * second to close the screen.
 */
package com.jalnebex.huilinwj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalnebex.huilinwj.HuiLinCore;
import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.adapter.PagerFragmentAdapter;
import com.jalnebex.huilinwj.common.BarcodeScanner;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.fragment.BaseFragment;
import com.jalnebex.huilinwj.fragment.HomePageFragment;
import com.jalnebex.huilinwj.fragment.MyInfoFragment;
import com.jalnebex.huilinwj.fragment.ProductFragment;
import com.jalnebex.huilinwj.fragment.ShoppingCartFragment;
import com.jalnebex.huilinwj.shop.IndexPage.IndexIcon;

/**
 * 应用启动后，显示的主界面
 */
public class MainActivity extends BaseSupportActivity implements View.OnClickListener {

    /**
     * Set by onTabInfoLoaded and may be null, in which case the icon code falls back to the
     * built-in resources.
     */
    IndexIcon[] tabItems; //选项卡项，即底部栏

    ViewPager viewPager; //视图分页器

    /**
     * Index i matches tabButtonIds[i], both icon arrays and pager page i.
     */
    ImageView[] tabIcons; //选项卡图标
    ImageView bottomBarBg; //底部栏背景

    PagerFragmentAdapter pagerAdapter; //分页适配器
    FragmentManager fragmentManager; //Fragment管理器

    private ProgressDialog progressDialog; //进度窗口

    final int homeTab = 0; //首页
    final int categoryTab = 1; //分类
    final int cartTab = 2; //购物车
    final int mineTab = 3; //我的

    /**
     * -1 means nothing is selected yet, so the first selectTab call has no previous icon to
     * restore.
     */
    int currentTab = -1; //当前选项卡

    final int tabCount = 4; //选项卡数量

    /**
     * Starts at 0, so the first back press is always outside the window and only shows the hint.
     */
    long lastBackTime; //上一次退出时间
    long backExitInterval = 1 * 1000; //退出的时间间隔

    /**
     * 选项卡控件ID数据
     */
    int[] tabButtonIds = {
            R.id.btn1,
            R.id.btn3,
            R.id.btn4,
            R.id.btn5,
    };

    /**
     * 选项卡未选中时的图标
     */
    int[] unselectedIcons = {
            R.drawable.home_page_tab_unselected,
            R.drawable.category_tab_unselected,
            R.drawable.shopping_cart_tab_unselected,
            R.drawable.my_info_tab_unselected,
    };

    /**
     * 选项卡选中时的图标
     */
    int[] selectedIcons = {
            R.drawable.home_page_tab_selected,
            R.drawable.category_tab_selected,
            R.drawable.shopping_cart_tab_selected,
            R.drawable.my_info_tab_selected,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initViews();

        fragmentManager = getSupportFragmentManager();
        viewPager.setCurrentItem(0, false);
        // Tab 0 is marked selected directly here, alongside moving the pager to page 0.
        selectTab(0);

        //屏幕分辨率测试代码
        DisplayMetrics m = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(m);
        Log.e("kke", "m.density = " + m.density + "; m.densityDpi" + m.densityDpi + "; w = " + m.widthPixels);
        Log.e("kke", "psw(12345678) = " + HuiLinCore.encodePassword("12345678"));
    }

    /**
     * 初始化视图
     */
    public void initViews() {

        viewPager = (ViewPager) findViewById(R.id.fragment_pager);

        // One icon per button id, in the same order as the icon resource arrays and the pager
        // pages.
        tabIcons = new ImageView[tabButtonIds.length]; //建立选项卡图标数组

        for (int i = 0; i < tabIcons.length; ++i) {
            tabIcons[i] = (ImageView) findViewById(tabButtonIds[i]);
            tabIcons[i].setOnClickListener(this);
        }
        bottomBarBg = (ImageView) findViewById(R.id.bottom_bar_bg);

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new MainPageChangeListener(this));

        // Created once and handed to BarcodeScanner.handleScanResult when a scan result returns.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
    }

    /**
     * 主页面数据加载后的回调
     *
     * @param icons 图标列表数据
     */
    public void onTabInfoLoaded(IndexIcon[] icons) {

        tabItems = icons; //选项卡项

        if (tabItems != null) {

            // At most four tabs get images, matching the four icon views; for example, six items
            // still load only slots 0 to 3.
            int count = tabItems.length <= 4 ? tabItems.length : 4; //最多显示四个选项卡

            for (int i = 0; i < count; ++i) {

                if (!TextUtils.isEmpty(tabItems[i].image)) {
                    // Each callback carries its slot index so the downloaded image can be matched
                    // back to its tab.
                    tabItems[i].loadImage(this, new MainImageSlotCallback(this, i)); //下载图标
                }

                if (!TextUtils.isEmpty(tabItems[i].subImage)) {
                    tabItems[i].loadSubImage(this, new MainImageSlotSecondCallback(this, i)); //下载图标
                }
            }
        }
    }

    /**
     * 底部栏主页面回调
     *
     * @param icons 底部栏项数据
     */
    public void onBottomInfoLoaded(IndexIcon[] icons) {

        // Stored on the app object even when null. Other screens read menuItems[0].alternateImage
        // from here for their title bar.
        getHuiLinApp().menuItems = icons; //底部栏项

        if (icons != null) {

            // Only the first three items start a download.
            int count = icons.length <= 3 ? icons.length : 3; //最多处理三项

            for (int i = 0; i < count; ++i) {

                if (!TextUtils.isEmpty(icons[i].image)) {
                    icons[i].loadImage(this, new MainSlotImageCallback(this, i)); //下载图标
                }
            }
        }
    }

    /**
     * 更新选项卡图标
     *
     * @param index 目标下标
     */
    public void updateTabIcon(int index) {

        // The selected tab shows the alternateLink thumbnail and other tabs show alternateImage,
        // the same rule selectTab follows. tabItems must be loaded and must have an entry at
        // index.
        if (currentTab == index) {
            tabIcons[index].setImageDrawable(DrawableCache.getInstance().loadThumbnail(tabItems[index].alternateLink));
        }
        else {
            tabIcons[index].setImageDrawable(DrawableCache.getInstance().loadThumbnail(tabItems[index].alternateImage));
        }
    }

    /**
     * 刷新页面顶部图片
     *
     * @param index 目标下标
     */
    public void refreshPage(int index) {

        // Index 0 reloads the top background in every page the adapter already holds; pages not
        // yet created return null and are skipped.
        if (index == 0) {

            for (int i = 0; i < tabCount; ++i) {

                BaseFragment fragment = (BaseFragment) pagerAdapter.getFragment(viewPager, i);

                if (fragment != null) {
                    fragment.loadTopBackground();
                }
            }
        }
        else if (index == 1) { //底部栏

            // The bar background comes from menuItems[1], so the stored bottom items must hold at
            // least two entries.
            bottomBarBg.setImageDrawable(DrawableCache.getInstance().getDrawable(getHuiLinApp().menuItems[index].alternateImage));
        }
        else { //其他选项卡

            // Any other index reloads the checkout background of the cart page at position 2.
            ShoppingCartFragment fragment = (ShoppingCartFragment) pagerAdapter.getFragment(viewPager, 2);

            if (fragment != null) {
                fragment.loadCheckoutBackground();
            }
        }
    }

    /**
     * 切换到分类界面
     */
    public void switchToCategory() {
        viewPager.setCurrentItem(1, true);
    }

    /**
     * 选择选项卡
     *
     * @param index 选项卡下标
     */
    public void selectTab(int index) {

        // Reselecting the current tab does nothing.
        if (currentTab != index) {

            if (currentTab >= 0) {

                Drawable drawable2 = null;

                // The previous tab gets its alternateImage thumbnail when loadThumbnail returns
                // one, otherwise its built-in unselected icon. The length check avoids reading
                // past a remote list shorter than the tab count.
                if (tabItems != null && tabItems.length >= currentTab + 1
                        && tabItems[currentTab].alternateImage != null) {
                    drawable2 = DrawableCache.getInstance().loadThumbnail(tabItems[currentTab].alternateImage);
                }

                if (drawable2 != null) {
                    tabIcons[currentTab].setImageDrawable(drawable2);
                }
                else {
                    tabIcons[currentTab].setImageResource(unselectedIcons[currentTab]); //清除上次选中选项卡图标
                }
            }

            currentTab = index; //设置当前选项卡

            Drawable drawable1 = null;

            // The new tab likewise prefers its alternateLink thumbnail. For example, with only two
            // remote items, tab 3 always uses selectedIcons[3].
            if (tabItems != null && tabItems.length >= currentTab + 1
                    && tabItems[currentTab].alternateLink != null) {
                drawable1 = DrawableCache.getInstance().loadThumbnail(tabItems[currentTab].alternateLink);
            }

            if (drawable1 != null) {
                tabIcons[currentTab].setImageDrawable(drawable1);
            }
            else {
                tabIcons[currentTab].setImageResource(selectedIcons[currentTab]); //设置当前选项卡图标
            }
        }
    }

    /**
     * 处理Activity返回
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        附带的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data); //调用父类实现
        if (requestCode == 10000) { //二维码扫描
            BarcodeScanner.handleScanResult(resultCode, data, progressDialog, this); //处理扫描结果
        }
    }

    /**
     * 重写onKeyDown响应函数
     *
     * @param keyCode 键码
     * @param event   KeyEvent事件
     * @return true - 消耗按键 false - 不消耗按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean retval = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) { //捕获返回键

            long nowTime = System.currentTimeMillis();

            // Presses at 5000 ms and 5600 ms differ by 600, which is under 1000, so the second
            // press closes the screen; presses at 5000 and 6200 only show the hint again.
            if (nowTime - lastBackTime < backExitInterval) { //退出应用
                finish();
            }
            else {
                showShortToast("再按一次退出程序"); //短提示
            }

            // Updated on every back press, so each hint press restarts the one-second window.
            lastBackTime = nowTime; //更新上一次退出时间
            // Back is always consumed here, so the default back handling never runs.
            retval = true;
        }
        else {
            retval = super.onKeyDown(keyCode, event);
        }

        return retval;
    }

    /**
     * 重写onPause函数
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 重写onClick函数
     *
     * @param view 事件视图
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn1: //首页
                viewPager.setCurrentItem(0, false); //切换首页
                break;

            case R.id.btn3: //分类
                viewPager.setCurrentItem(1, false); //切换分类
                break;

            case R.id.btn4: //购物车
                viewPager.setCurrentItem(2, false); //切换购物车
                break;

            case R.id.btn5: //我的
                viewPager.setCurrentItem(3, false); //切换我的
                break;
        }
    }

    /**
     * 页面适配器
     */
    public class MainPagerAdapter extends PagerFragmentAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Reuses a page the pager already holds and creates one only when none exists;
            // positions outside 0 to 3 get no new page.
            Fragment fragment = getFragment(viewPager, position); //获取Fragment
            switch (position) { //下标定位

                case 0: //首页
                    if (fragment == null) { //创建Fragment
                        fragment = new HomePageFragment();
                    }
                    break;

                case 1: //分类
                    if (fragment == null) { //创建Fragment
                        fragment = new ProductFragment();
                    }
                    break;

                case 2: //购物车
                    if (fragment == null) { //创建Fragment
                        fragment = new ShoppingCartFragment();
                    }
                    break;

                case 3: //我的
                    if (fragment == null) { //创建Fragment
                        fragment = new MyInfoFragment();
                    }
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Must stay equal to tabCount and the length of the icon arrays.
            return 4; //4个选项卡
        }
    }
}
