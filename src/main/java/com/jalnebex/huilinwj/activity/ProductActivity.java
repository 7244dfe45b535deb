/*
 * Shows one product's detail page: the Goods passed in the launching intent under "product" is
 * drawn at once from its own fields, then fuller goods data and its description are requested
 * through callback objects built with this activity, and refreshProductDetails redraws the
 * gallery, prices, promotion state, stock, related goods and brand. A few fields are shared by all
 * these steps: product, storeInfo and haveInventory choose whose stock and delivery text is shown,
 * isPreferential and hasPro decide which price line is visible, and countdown drives the promotion
 * timer that flips isPreferential when a phase ends. refreshStockInfo reads isPreferential, so it
 * has to run after the promotion block has set that flag. Slide and fade animations on the track
 * panel, the more menu and their shadows rely on PanelAnimationListener subclasses to switch
 * visibility. Taps on the views wired in findViews all go through one onClick that dispatches on
 * view id.
 */
package com.jalnebex.huilinwj.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.AppUtils;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.common.Navigator;
import com.jalnebex.huilinwj.common.ShareUtils;
import com.jalnebex.huilinwj.database.DatabaseHelper;
import com.jalnebex.huilinwj.shop.Brand;
import com.jalnebex.huilinwj.shop.Goods;
import com.jalnebex.huilinwj.shop.IndexPage;
import com.jalnebex.huilinwj.shop.Product;
import com.jalnebex.huilinwj.shop.ShoppingCart;
import com.jalnebex.huilinwj.shop.ShopInfo;
import com.jalnebex.huilinwj.view.MyScrollView;
import com.jalnebex.huilinwj.view.ProductActTopView;

import java.util.ArrayList;
import java.util.Map;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Registers itself as the click listener for the views wired in findViews, so onClick is where
 * those taps are dispatched; related-goods chips use their own listener instead.
 */
public class ProductActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Root container; it is made focusable in touch mode so onClick can pull focus onto it, and
     * the store selector overlay is added to and removed from it.
     */
    RelativeLayout rootLayout;

    // 商品详情
    MyScrollView scrollView;
    /**
     * Given scrollView in findViews; updateTopBarByScroll makes it visible again when the scroll
     * comes back near the top.
     */
    ProductActTopView topBar;
    /**
     * Starts GONE and is shown by updateTopBarByScroll once the scroll nears maxOffset.
     */
    RelativeLayout bottomBar;

    /**
     * Shadow bound to R.id.track_shadow_view behind the track panel; tapping it calls
     * hideTrackPanel, and ShowFadeListener and HideFadeListener switch its visibility.
     */
    View sharePanelShadow;
    /**
     * Shadow behind the more menu; it runs shadowFadeIn2 and shadowFadeOut2, and tapping it calls
     * hideMorePanel.
     */
    View sharePanelShadow1;
    /**
     * Second more-menu shadow; it is shown and hidden together with sharePanelShadow1 by the same
     * listeners but runs no animation of its own.
     */
    View sharePanelShadow2;
    /**
     * Panel bound to R.id.track_view that holds the track list; it slides in from the right with
     * shareSlideIn and back out with shareSlideOut.
     */
    LinearLayout sharePanel;
    /**
     * More menu that drops down from above the title bar with moreSlideIn and goes back up with
     * moreSlideOut.
     */
    LinearLayout moreMenuPanel;
    /**
     * List inside the track panel; showTrackHistory fills it and item taps go to
     * ProductSkuItemListener.
     */
    ListView trackPanel;

    /**
     * Title bar; initViews may replace its background, and bringPanelsToFront raises it above the
     * more menu so the menu slides out from behind it.
     */
    RelativeLayout topBarLayout;
    View backBtn;
    View moreBtn;
    /**
     * The four menu entries share one item layout with icon and txt children, which initBottomBar
     * fills with a selector and a label each.
     */
    RelativeLayout homeBtn;
    RelativeLayout trackBtn;
    RelativeLayout searchBtn;
    RelativeLayout customerServiceBtn;

    TextView productNameTxt; // 商品名称
    /**
     * Its text is set by startPendingCountdown from the activity type and it is only visible while
     * a promotion is running.
     */
    TextView seckillText; // 秒杀、礼包、特价标签

    TextView priceText; // 现价
    /**
     * Before a promotion starts it shows the upcoming activity price; while one runs it shows the
     * regular shop price struck through.
     */
    TextView oriPriceText; // 原价
    TextView oriPriceDescText; // 原价
    TextView exchangeRemarkText; // 积分抵扣
    /**
     * Member rank price line built in refreshProductDetails; it is hidden while a promotion runs.
     */
    TextView rankPriceText; // 专属价格

    /**
     * Updated once a second by SaleCountDown.onTick.
     */
    TextView seckillTimeText; // 活动倒计时
    TextView seckillNumText; // 限购数量

    /**
     * Disabled while a promotion of any type other than 2 is running, because refreshStockInfo
     * then pins the general store.
     */
    TextView storeSelectBtn; // 选择分店

    /**
     * Shows the in-stock or out-of-stock label chosen in refreshStockInfo.
     */
    TextView stockTxt; // 是否有货

    TextView storeInfoTxt; // 门店地址
    TextView sendInfoTxt; // 配送说明

    TextView brandNameText; // 品牌名称
    ImageView brandLogoImg; // 品牌图标
    RelativeLayout brandBar; // 品牌栏

    /**
     * One page per product picture; the matching dots live in imagePointLayout and
     * PageChangeListener highlights the current one.
     */
    ViewPager imagePager; // 大图图集
    LinearLayout imagePointLayout; // 点

    View collectBtn; // 收藏
    View shareBtn; // 分享
    View brandDivider; // 品牌栏分隔线
    TextView resumeTxt; // 滑动提示

    View resumeImg; // 滑动提示图标
    /**
     * Emptied and rebuilt with one block per related-goods group on every refreshProductDetails.
     */
    LinearLayout relation;

    RelativeLayout productCommentLayout; // 评论条
    RelativeLayout productConsultLayout; // 咨询条
    TextView productCommentTxt; // 评论
    TextView productConsultTxt; // 咨询
    /**
     * Filled in refreshProductDetails as a whole-number percentage.
     */
    TextView productGoodRateTxt; // 好评率

    // 选项条
    LinearLayout btnBar1;
    /**
     * Two copies of the same tab bar; btnBar1 starts GONE, and updateTopBarByScroll hides it again
     * when the top bar returns.
     */
    LinearLayout btnBar2;

    // 图文详情和商品参数的TAB
    TextView imageDetailTab1;
    /**
     * Both bars use the same child ids, so one onClick case handles the tab in either copy and
     * showDetailTab and showParamsTab style both copies together.
     */
    TextView imageDetailTab2;
    TextView formatParamsTab1;
    TextView formatParamsTab2;

    // 商品详情内容
    WebView imageDetail; // 图文详情，商品参数
    TextView paramsText; // 商品参数

    // 购物车
    ImageView cartBg;
    /**
     * Plus and minus buttons change quantity by one through increaseQuantity and decreaseQuantity.
     */
    View addButton;
    View decButton;
    View shoppingCartImg;
    /**
     * Its text is rewritten whenever quantity changes, and edits go to QuantityTextWatcher.
     */
    EditText numInput;
    Button addToShoppingCart;
    /**
     * Badge sized and filled by refreshCartBadge from the app's cart count.
     */
    TextView cartNumTxt; // 购物车里的数量

    /**
     * Store whose stock and address are shown; it stays null until loadRecentStore finds a saved
     * shop or a running promotion pins the general store, and addToCart reads its shopId.
     */
    ShopInfo storeInfo; // 当前分店
    /**
     * True means general-store delivery: stock counts are then ignored for the in-stock label and
     * for the stock check in addToCart.
     */
    boolean haveInventory; // 是否总仓配送
    /**
     * True only while the product's activity is between its start and end time; set in
     * refreshProductDetails and flipped by SaleCountDown.onFinish.
     */
    boolean isPreferential; // 优惠活动是否进行中
    /**
     * Replaced on each handleIntent; most methods read it without a null check, so it must be set
     * before they run.
     */
    Goods product;

    /**
     * Parallel lists of pager pages and dots; refreshProductDetails keeps them the same length as
     * product.pictures.
     */
    ArrayList<ImageView> imageList, pointList;
    Brand brand;
    /**
     * Never drops below 1 through decreaseQuantity and is reset to 1 on each detail refresh.
     */
    int quantity = 1; // 购物车里要加入的商品个数

    /**
     * isTopViewVisible and isBottomBarVisible start as true and false in findViews and are changed
     * by updateTopBarByScroll.
     */
    boolean isTopViewVisible, isFullBarShown, isBottomBarVisible, isCollapsed, isLoaded;

    /**
     * Pixel sizes read from dimens in initDimens; the animation widths must be set before
     * initAnimations runs.
     */
    int shareAnimWidth, moreMenuHeight, pointLen, pointMargin;
    TranslateAnimation shareSlideIn, shareSlideOut, moreSlideIn, moreSlideOut;
    AlphaAnimation shadowFadeIn, shadowFadeOut, shadowFadeIn2, shadowFadeOut2;

    /**
     * Values for curTab; SHOW_NONE means neither tab has been loaded, so the next tap on either
     * tab loads its content.
     */
    final int SHOW_DETAIL = 0;
    final int SHOW_PARAMS = 1;
    final int SHOW_NONE = -1;
    int curTab = SHOW_NONE;
    /**
     * Scroll positions compared in updateTopBarByScroll; maxOffset is reset to 0 on each detail
     * refresh.
     */
    int curOffset = 0, maxOffset = 0;
    /**
     * HTML passed to imageDetail.loadData when the matching tab is selected.
     */
    String detailContent, descContent; // 图文详情和商品参数

    /**
     * At most one timer is kept here; each start method cancels the previous one before replacing
     * it.
     */
    SaleCountDown countdown;
    /**
     * True when a rank price for the current member exists and differs from the shop price.
     */
    boolean hasPro;

    int controlOffset = 40;
    int minOffset = 600;

    /**
     * Backgrounds for the selected and unselected gallery dots.
     */
    int dotResForSelect = R.drawable.point_selected;
    int dotResForUnselect = R.drawable.point_unselected;
    /**
     * Duration in milliseconds for every slide and fade animation built in initAnimations.
     */
    int durationTime = 200;
    /**
     * Set to false when the store selector is forced open with no store chosen, so the back key
     * then does not close it.
     */
    boolean allowDismissGroupChoose = true;

    final int initialState = 0;
    public Handler handler = new ProductScrollHandler(this);
    /* ======================================================================== */
    /* ==================================== life cycle-begin ================================== */
    /* ======================================================================== */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        // findViews must run first because every later step reads the fields it binds, and
        // initDimens must come before initAnimations, which builds its translations from
        // shareAnimWidth and moreMenuHeight.
        findViews();// 根据布局初始化
        initBottomBar();// 初始化底部导航栏
        initDimens();// 初始化长度
        initAnimations();// 初始化动画
        // Done after the views are bound so the z-order set there holds.
        bringPanelsToFront();// 将足迹、更多面板放在最前
        initViews();
        initData();
        // Runs last, once views, animations and listeners are ready, because it starts drawing and
        // loading the product.
        handleIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the app's cart count each time the screen comes to the front.
        refreshCartBadge();// 显示购物车的数字
    }

    /**
     * Countdown for a promotion phase; it writes the remaining time into seckillTimeText and, when
     * it runs out, moves the page to the next phase.
     */
    public class SaleCountDown extends CountDownTimer{

        /**
         * True when counting down to a promotion's start, false when counting down to its end;
         * onFinish branches on it.
         */
        boolean showDays = true;
        public SaleCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void setShowDays(boolean showDays){
            this.showDays = showDays;
        }

        @Override
        public void onTick(long l) {
			// The tick value is in milliseconds and is turned into whole seconds, so 90500 ms is
			// shown as 90 seconds.
			String str = AppUtils.formatRemainingTime(l / 1000, showDays);
            seckillTimeText.setText(str);
        }

        @Override
        public void onFinish() {
            // The start has been reached: the promotion becomes active, stock is redrawn for it,
            // and a new countdown to the end replaces this one.
            if (showDays) {
                isPreferential = true;
                refreshStockInfo();
                startPendingCountdown();
            } else {
                // The end has been reached: the promotion is over, so stock and prices go back to
                // the regular display.
                isPreferential = false;
                refreshStockInfo();
                showNormalPrice();
            }
        }

    }
    /* ======================================================================== */
    /* ==================================== life cycle-end ================================== */
    /* ======================================================================== */

    //初始化view
    public void findViews() {
        // 关联控件
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        scrollView = (MyScrollView) findViewById(R.id.scroll_view);
        topBar = (ProductActTopView) findViewById(R.id.top_view);
        bottomBar = (RelativeLayout) findViewById(R.id.bottom_view);

        sharePanelShadow = findViewById(R.id.track_shadow_view);
        sharePanelShadow1 = findViewById(R.id.more_shadow_view1);
        sharePanelShadow2 = findViewById(R.id.more_shadow_view2);
        sharePanel = (LinearLayout) findViewById(R.id.track_view);
        moreMenuPanel = (LinearLayout) findViewById(R.id.more_view);
        trackPanel = (ListView) findViewById(R.id.track_list);

        topBarLayout = (RelativeLayout) findViewById(R.id.title_bar);
        backBtn = findViewById(R.id.back_btn);
        moreBtn = findViewById(R.id.more_btn);
        homeBtn = (RelativeLayout) findViewById(R.id.home_btn);
        trackBtn = (RelativeLayout) findViewById(R.id.track_btn);
        searchBtn = (RelativeLayout) findViewById(R.id.search_btn);
        customerServiceBtn = (RelativeLayout) findViewById(R.id.cs_btn);

        productNameTxt = (TextView) findViewById(R.id.product_name);
        seckillText = (TextView) findViewById(R.id.seckill_icon);
        priceText = (TextView) findViewById(R.id.now_price);
        oriPriceText = (TextView) findViewById(R.id.ori_price);
        oriPriceDescText = (TextView) findViewById(R.id.ori_price_txt);
        exchangeRemarkText = (TextView) findViewById(R.id.exchange_txt);
        rankPriceText = (TextView) findViewById(R.id.rank_price);

        seckillTimeText = (TextView) findViewById(R.id.rest_time);
        seckillNumText = (TextView) findViewById(R.id.num_limit);
        storeSelectBtn = (TextView) findViewById(R.id.store_select_btn); // 分店选择按钮
        stockTxt = (TextView) findViewById(R.id.have_goods);
        
        storeInfoTxt = (TextView) findViewById(R.id.store_info);
        sendInfoTxt = (TextView) findViewById(R.id.send_info);

        brandNameText = (TextView) findViewById(R.id.brand_name);
        brandLogoImg = (ImageView) findViewById(R.id.brand_logo);
        brandBar = (RelativeLayout) findViewById(R.id.brand_btn);
        
        imagePager = (ViewPager) findViewById(R.id.image_pager);
        imagePointLayout = (LinearLayout) findViewById(R.id.image_point_layout);

        collectBtn = findViewById(R.id.collect_btn);
        shareBtn = findViewById(R.id.share_btn);
        brandDivider = findViewById(R.id.brand_btn_divider);
        resumeTxt = (TextView) findViewById(R.id.scroll_tips);
        
        resumeImg = findViewById(R.id.scroll_icon);
        relation = (LinearLayout) findViewById(R.id.relation_product_layout);
        
        productCommentLayout = (RelativeLayout) findViewById(R.id.comment_btn);
        productConsultLayout = (RelativeLayout) findViewById(R.id.consult_btn);
        productCommentTxt = (TextView) findViewById(R.id.comment_num);
        productConsultTxt = (TextView) findViewById(R.id.consult_num);
        productGoodRateTxt = (TextView) findViewById(R.id.good_comment_rate);

        btnBar1 = (LinearLayout) findViewById(R.id.btn_bar1);
        btnBar2 = (LinearLayout) findViewById(R.id.btn_bar2);
        // The tab text views are looked up inside each bar rather than from the activity, since
        // both bars contain views with the same ids.
        imageDetailTab1 = (TextView) btnBar1.findViewById(R.id.image_detail);
        imageDetailTab2 = (TextView) btnBar2.findViewById(R.id.image_detail);
        formatParamsTab1 = (TextView) btnBar1.findViewById(R.id.format_params);
        formatParamsTab2 = (TextView) btnBar2.findViewById(R.id.format_params);

        imageDetail = (WebView) findViewById(R.id.image_detail_content);
        paramsText = (TextView) findViewById(R.id.format_params_content);

        cartBg = (ImageView) findViewById(R.id.bottom_bar_bg);
        addButton = findViewById(R.id.add_btn);
        decButton = findViewById(R.id.minus_btn);
        shoppingCartImg = findViewById(R.id.shopping_cart_btn);
        numInput = (EditText) findViewById(R.id.num_input);
        addToShoppingCart = (Button) findViewById(R.id.add_to_shopping_cart);
        cartNumTxt = (TextView) findViewById(R.id.shopping_cart_num);


        // 设置控件属性
        isTopViewVisible = true;
        // Initial bar state: top bar shown, bottom bar and the first tab bar hidden until
        // scrolling changes them.
        isFullBarShown = true;
        isBottomBarVisible = false;
        btnBar1.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);

        // Lets the top bar read the scroll position of the detail scroll view.
        topBar.setScrollView(scrollView);
        sharePanelShadow.setVisibility(View.GONE);
        sharePanelShadow1.setVisibility(View.GONE);
        sharePanelShadow2.setVisibility(View.GONE);
        sharePanel.setVisibility(View.GONE);
        moreMenuPanel.setVisibility(View.GONE);
        // Needed so rootLayout.requestFocus in onClick can take focus away from numInput.
        rootLayout.setFocusableInTouchMode(true);
        // JavaScript is off by default in a WebView and is switched on here for the detail HTML.
        imageDetail.getSettings().setJavaScriptEnabled(true);//JavaScript默认是关闭的，通过此方法手动开启JS支持
        imageDetail.setWebViewClient(new ProductWebViewClient(this));
        trackPanel.setOnItemClickListener(new ProductSkuItemListener(this));//当列表item被点击时通知此方法
        numInput.addTextChangedListener(new QuantityTextWatcher(this));//在TextView的文本内容改变后调用此方法

        // Every view below reports to onClick, which picks the action by view id.
        sharePanelShadow.setOnClickListener(this);
        sharePanelShadow1.setOnClickListener(this);
        sharePanelShadow2.setOnClickListener(this);
        sharePanel.setOnClickListener(this);
        moreMenuPanel.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        homeBtn.setOnClickListener(this);
        trackBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        customerServiceBtn.setOnClickListener(this);
        storeSelectBtn.setOnClickListener(this);
        brandBar.setOnClickListener(this);
        collectBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        imageDetailTab1.setOnClickListener(this);
        imageDetailTab2.setOnClickListener(this);
        formatParamsTab1.setOnClickListener(this);
        formatParamsTab2.setOnClickListener(this);
        addButton.setOnClickListener(this);
        decButton.setOnClickListener(this);
        shoppingCartImg.setOnClickListener(this);
        addToShoppingCart.setOnClickListener(this);
        productCommentLayout.setOnClickListener(this);
        productConsultLayout.setOnClickListener(this);

        // Scroll and touch-intercept events of the scroll view go to listeners built with this
        // activity.
        scrollView.setOnScrollLintener(new ProductScrollListener(this));
        scrollView.setOnInterceptTouchLintener(new ProductTouchListener(this));
    }

    /**
     * 根据滑动位置切换顶部和底部操作栏，发生切换时返回true
     *
     * @param distance 滑动距离
     */
    public boolean updateTopBarByScroll(int distance) {
        // With the top bar showing, reaching within 100 px of maxOffset shows the bottom bar: with
        // maxOffset 1000 and curOffset 850, a distance of 60 gives 910, which is at least 900, so
        // it switches.
        if (isTopViewVisible) {
            if (curOffset + distance >= maxOffset - 100) {
                Log.e("kke", "5");
                isBottomBarVisible = true;
                bottomBar.setVisibility(View.VISIBLE);
                return true;
            }
        } else {
            // With the top bar hidden, a distance of 100 or less shows it again and hides the
            // duplicate tab bar btnBar1.
            if (distance <= 100) {
                Log.e("kke", "6");
                isTopViewVisible = true;
                topBar.setVisibility(View.VISIBLE);
                btnBar1.setVisibility(View.GONE);
                return true;
            }
        }
        // False tells the caller that no bar changed.
        return false;
    }

    // 初始化底部导航
    public void initBottomBar() {
        // Each menu entry gets its own selector as the icon background and a fixed label in the
        // txt child.
        View v = homeBtn.findViewById(R.id.icon);
        v.setBackgroundResource(R.drawable.home_page_btn_selector);
        ((TextView) homeBtn.findViewById(R.id.txt)).setText("首页");

        v = searchBtn.findViewById(R.id.icon);
        v.setBackgroundResource(R.drawable.search_btn_selector);
        ((TextView) searchBtn.findViewById(R.id.txt)).setText("搜索");

        v = trackBtn.findViewById(R.id.icon);
        v.setBackgroundResource(R.drawable.track_btn_selector);
        ((TextView) trackBtn.findViewById(R.id.txt)).setText("足迹");

        v = customerServiceBtn.findViewById(R.id.icon);
        v.setBackgroundResource(R.drawable.customer_service_btn_selector);
        ((TextView) customerServiceBtn.findViewById(R.id.txt)).setText("客服");
        
        // The left margin is written straight into the minus button's existing layout params
        // object.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) decButton.getLayoutParams();
        lp.leftMargin = getResources().getDimensionPixelOffset(R.dimen.product_act_minus_btn_margin_left);
    }
    // 初始化 宽度
    public void initDimens() {
        // Widths and heights in pixels from dimens, used for the panel translations and the
        // gallery dots.
        shareAnimWidth = getResources().getDimensionPixelOffset(R.dimen.product_act_track_view_width);
        moreMenuHeight = getResources().getDimensionPixelOffset(R.dimen.product_act_more_view_height);
        
        pointLen = getResources().getDimensionPixelOffset(R.dimen.product_act_image_point_len);
        pointMargin = getResources().getDimensionPixelOffset(R.dimen.product_act_image_point_margin);
    }
    /** 初始化动画
     * */

    public void initAnimations() {
        /*
        * 足迹面板动画
        * */
        shareSlideIn = new TranslateAnimation(Animation.ABSOLUTE, 2 * shareAnimWidth, Animation.ABSOLUTE, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        // Slides the track panel along X from twice its width to 0 while Y stays put; with a width
        // of 300 px it starts 600 px to the right.
        shareSlideIn.setDuration(durationTime);
        shareSlideIn.setAnimationListener(new ShowAnimationListener(this));//动画监听类

        // The reverse slide; HideAnimationListener sets the panel GONE once it has moved out.
        shareSlideOut = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 2 * shareAnimWidth,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        shareSlideOut.setDuration(durationTime);
        shareSlideOut.setAnimationListener(new HideAnimationListener(this));
        /*
        * 下拉更多动画
        * */
        moreSlideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, -moreMenuHeight, Animation.ABSOLUTE, 0);
        // Drops the more menu from moreMenuHeight above its place; with a height of 400 px it
        // starts at -400 and ends at 0.
        moreSlideIn.setDuration(durationTime);
        moreSlideIn.setAnimationListener(new MoreMenuShowAnimationListener(this));

        moreSlideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -moreMenuHeight);
        moreSlideOut.setDuration(durationTime);
        // HideAnimationListener2 sets the menu GONE once it has moved back up.
        moreSlideOut.setAnimationListener(new HideAnimationListener2(this));
        /*
         *  足迹面板阴影动画
         * */
        shadowFadeIn = new AlphaAnimation(0f, 1.0f);//从完全透明到完全不透明
        // Fades the track shadow from transparent to opaque; ShowFadeListener makes the shadow
        // visible as the fade starts.
        shadowFadeIn.setDuration(durationTime);
        shadowFadeIn.setAnimationListener(new ShowFadeListener(this));

        shadowFadeOut = new AlphaAnimation(1.0f, 0f);
        // HideFadeListener sets the shadow GONE once the fade has finished.
        shadowFadeOut.setDuration(durationTime);
        shadowFadeOut.setAnimationListener(new HideFadeListener(this));

        /*
        * 更多面板阴影动画
        * */
        shadowFadeIn2 = new AlphaAnimation(0f, 1.0f);
        // Only sharePanelShadow1 runs this fade, but its listeners show and hide both more-menu
        // shadows.
        shadowFadeIn2.setDuration(durationTime);
        shadowFadeIn2.setAnimationListener(new ShowFadeListener2(this));

        shadowFadeOut2 = new AlphaAnimation(1.0f, 0f);
        shadowFadeOut2.setDuration(durationTime);
        shadowFadeOut2.setAnimationListener(new HideFadeListener2(this));
	}

    // 设置标题栏背景
    @Override
    public void initViews() {
        // The first menu icon's alternate image, when present, becomes the title bar background;
        // an empty or missing array leaves the layout's own background.
        IndexPage.IndexIcon[] icons = getHuiLinApp().menuItems;
        if (icons != null && icons.length >= 1 && icons[0].alternateImage != null) {
            topBarLayout.setBackgroundDrawable(DrawableCache.getInstance().getDrawable(icons[0].alternateImage));
        }
    }

    // 设置底部栏背景
    @Override
    public void initData() {
        IndexPage.IndexIcon[] icons = getHuiLinApp().menuItems;
        // The third menu icon's alternate image is used, so the array needs at least three entries
        // before index 2 is read.
        if (icons != null && icons.length >= 3 && icons[2].alternateImage != null) {
            cartBg.setImageDrawable(DrawableCache.getInstance().getDrawable(icons[2].alternateImage));
        }
    }
    /* ======================================================================== */
    /* ==================================== handle intent-begin ================================== */
    /* ======================================================================== */

    public void handleIntent(Intent intent) {
        // Cancels any timer left from a previously shown product before the product field is
        // replaced.
        cancelCountdown();
        // The extra must be present, since showProductBasics reads product.name straight after.
        product = (Goods) intent.getSerializableExtra("product");

        // Draws name and price from the intent's copy at once, before the network results arrive.
        showProductBasics();
        refreshCartBadge();
        // Loads the saved store before the detail request so refreshStockInfo can use storeInfo
        // when the details arrive.
        loadRecentStore();
        loadProductInfo();
        loadProductExtras();
    }

    public void loadProductInfo(){
        // Requests the full goods record by id; ProductDetailCallback receives the result.
        Goods.loadGoods(this, product.goodsId, new ProductDetailCallback(this));
    }

    public void loadProductExtras() {
        // Requests the product description separately, with ProductDescCallback receiving it.
        Goods.loadDescription(this, product.goodsId, new ProductDescCallback(this));
    }

    public void showProductBasics() {
        // Skipped when the intent copy carries no name, leaving these fields as they are.
        if (!TextUtils.isEmpty(product.name)) {
            productNameTxt.setText(product.name);
            priceText.setText(product.shopPrice);
            oriPriceText.setText(product.shopPrice);
        }
    }

    public void saveToTrackHistory() {
        // Saves a short record built from id, name, shop price and thumbnail, so product.image
        // must be set.
        Product pro = new Product(product.goodsId, product.name, product.shopPrice,
                                  product.image.thumb);
        DatabaseHelper.getInstance(this).addTrack(pro);
    }

    public void showTrackHistory() {
        // A new adapter is built over the stored track list on every call.
        ArrayList<Product> tracks = DatabaseHelper.getInstance(this)
                                                    .getTrackList();

        TrackAdapter adapter = new TrackAdapter(tracks);
        trackPanel.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
    * 加载最近一次选择的门店
    * */
    public void loadRecentStore() {
        // -1 is the default when no store has been saved yet.
        int recentStoreId = AppUtils.getIntOrDefault(this, "recent_store", -1);

        storeInfo = ShopInfo.findShopById(this, recentStoreId);
        if (storeInfo != null) {
            // When no shop is found, haveInventory keeps its previous value.
            haveInventory = storeInfo.generalStore; // 总仓
        }
    }
    /**
    * 展示门店信息
     * */
    public void refreshStoreSelection() {
        // With no store known the selector is forced open and cannot be closed with the back key;
        // otherwise the button shows the store's name.
        if (storeInfo == null) {
            allowDismissGroupChoose = false;
            showStoreSelector();
        } else {
            storeSelectBtn.setText(storeInfo.shopName);
        }
        // Stock and delivery text are redrawn in both cases.
        refreshStockInfo();
    }
    /**
    * 商品中部分门店库存信息
    * */
    public void refreshStockInfo() {
        // A running promotion of any type other than 2 pins the general store, marks general-store
        // delivery and locks the store button; in all other cases the button stays usable.
        if (isPreferential && product.activity.actType != 2) {
            // 使用优惠
            storeInfo = ShopInfo.findGeneralStore(this);
            haveInventory = true;
            storeSelectBtn.setEnabled(false);
        } else {
            storeSelectBtn.setEnabled(true);
        }
        // 库存显示
        if (isPreferential && product.activity.actType != 2) {
            // 使用特惠
            stockTxt.setText(product.activity.goodsNumber > 0 ? "有货" : "缺货");
        } else if (storeInfo != null) {
            // Stock is looked up for the selected shop's id.
            int count = product.getShopStock(storeInfo.shopId);
            // General-store delivery shows in stock even when the shop count is 0.
            stockTxt.setText(count > 0 || haveInventory ? "有货" : "缺货"); // 总仓不限制库存
        } else {
            // With no store and no promotion there is nothing to check, so out of stock is shown.
            stockTxt.setText("缺货");
        }

        // 显示物流配送信息
        if (haveInventory) { // 物流配送
            // General-store delivery shows a fixed no-distance-limit line plus the product's
            // general store text; otherwise the shop's name and address are shown.
            storeInfoTxt.setText("总仓统一配送，不限距离");
            sendInfoTxt.setText(product.generalStore);
        } else {
            if (storeInfo != null) {
                storeInfoTxt.setText(storeInfo.shopName + "地址：" + storeInfo.shopAddress);
            } else {
                storeInfoTxt.setText("地址：");
            }

            // With shop delivery the product's shop name text is used as the send info.
            sendInfoTxt.setText(product.shopName);
        }
    }

    public void refreshCollectState() {
        // The heart button picks its background from the product's collected flag.
        if (product.collected) {
            // 已收藏
            collectBtn.setBackgroundResource(R.drawable.collect_btn_selected);
        } else {
            collectBtn.setBackgroundResource(R.drawable.collect_btn_unselected);
        }
    }

    /* ======================================================================== */
    /* ==================================== handle intent-end ================================== */
    /* ======================================================================== */
    
    /**
    * 创建一个image
     * */

    public ImageView createImageView() {
        // Gallery page that keeps the picture's aspect ratio inside the pager.
        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return iv;
    }

    public ImageView createPointView() {
        // A square dot pointLen wide with half that as margin on each side: with pointLen 10 the
        // dot is 10 by 10 with 5 px each side, so dot centres sit 20 px apart.
        int halfLen = pointLen / 2;
        ImageView iv = new ImageView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pointLen, pointLen);//带布局中的属性的子类
        lp.leftMargin = halfLen;
        lp.rightMargin = halfLen;
        iv.setLayoutParams(lp);
        return iv;
    }

    public void refreshProductDetails() {
        {
            // 图片加载
            int imgCount = product.pictures.size();
            // On the first call one page and one dot are made per picture, with the first dot
            // selected, and the page listener is attached once.
            if (imageList == null) {
                imageList = new ArrayList<ImageView>();
                pointList = new ArrayList<ImageView>();

                for (int i = 0; i < product.pictures.size(); ++i) {//添加图片view
                    ImageView iv = createImageView();
                    imageList.add(iv);

                    ImageView point = createPointView();
                    if (i == 0) {
                        point.setBackgroundResource(dotResForSelect);
                    } else {
                        point.setBackgroundResource(dotResForUnselect);
                    }
                    pointList.add(point);
                    imagePointLayout.addView(point);
                }

                imagePager.setOnPageChangeListener(new PageChangeListener());
            } else {
                // On later calls the existing views are reused and only the difference in count is
                // removed or added.
                int listSize = imageList.size();
                if (imgCount < listSize) { // 删
                    // Extra items are removed from the end in both lists so they stay aligned:
                    // with 5 views and 3 pictures, indices 4 and then 3 are removed.
                    for (int i = listSize - 1; i >= imgCount; --i) { // 从末尾删除多余项
                        imageList.remove(i);

                        ImageView iv = pointList.remove(i);
                        imagePointLayout.removeView(iv);
                    }
                } else if (imgCount > listSize) { // 增
                    // New dots are added unselected; the selected dot is left where it was.
                    for (; listSize < imgCount; ++listSize) {
                        ImageView iv = createImageView();
                        imageList.add(iv);

                        ImageView point = createPointView();
                        point.setBackgroundResource(dotResForUnselect);
                        pointList.add(point);
                        imagePointLayout.addView(point);
                    }
                }
            }

            // Each page is cleared before its picture loads, so an earlier image does not stay
            // until the callback for index i fills it.
            for (int i = 0; i < imgCount; ++i) {
                imageList.get(i).setImageDrawable(null);
                product.loadPicture(this, i, new ProductImageLoadCallback(this, i));
            }
            
            // A new adapter makes the pager read the current page count again.
            imagePager.setAdapter(new PhotoPagerAdapter());
        }
        
        {
        	// 专属价格
            Goods.RankPrice currentRankPrice = null;
            // Settings are present only when logged in; the first rank price whose id matches the
            // member's rankId is used.
            if (getHuiLinApp().settings != null) {
                for (int i = 0; i < product.rankPrices.size(); ++i) {
                    Goods.RankPrice rp = product.rankPrices.get(i);
                    if (rp.id == getHuiLinApp().settings.rankId) {
                        currentRankPrice = rp;
                        break;
                    }
                }
            }
            // The rank price is shown only when it differs from the shop price as judged by
            // isSamePrice.
            if (currentRankPrice != null
                    && !isSamePrice(currentRankPrice.price, product.shopPrice)) {
                hasPro = true;

                // 显示专属价格
                String priceInfo = currentRankPrice.rankName + ":" + currentRankPrice.price;
                SpannableStringBuilder style = new SpannableStringBuilder(
                        priceInfo);
                ForegroundColorSpan red = new ForegroundColorSpan(getResources()
                        .getColor(R.color.red));
                int start = currentRankPrice.rankName.length() + 1;// 开始位置
                style.setSpan(red, start, start + currentRankPrice.price.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                rankPriceText.setText(style);
            } else {
                hasPro = false;
            }
		}
        // Redraws name and price from the full record that replaced the intent copy.
        productNameTxt.setText(product.name);
        priceText.setText(product.shopPrice);
        oriPriceText.setText(product.shopPrice);

        // 积分抵扣
        if (product.integral > 0) {
            // Shown only when points can be used: 100 points worth 1 gives a line of 100 points
            // for 1 yuan.
            exchangeRemarkText.setVisibility(View.VISIBLE);
            exchangeRemarkText.setText(product.integral + "积分抵" + product.integralPay + "元");
        } else {
            exchangeRemarkText.setVisibility(View.GONE);
        }
        { // 秒杀、礼包、特价
            // All promotion views are hidden and the flag cleared first, so a product without an
            // activity shows the regular price.
            isPreferential = false;
            seckillText.setVisibility(View.GONE);
            seckillTimeText.setVisibility(View.GONE);
            seckillNumText.setVisibility(View.GONE);
            oriPriceDescText.setVisibility(View.GONE);
            oriPriceText.setVisibility(View.GONE);

            // With no activity the reset above is the final state.
            if (product.activity != null) {
                // Start and end times are compared in seconds.
                long now = System.currentTimeMillis() / 1000;
                // A start time equal to now still counts as not started, so the countdown runs
                // until the start.
                if (product.activity.startTime >= now) { // 优惠活动尚未开始
                    // 倒计时显示距离活动开始的时间
                    startPromoCountdown();
                } else if (product.activity.endTime >= now) { // 优惠活动进行中
                    // 倒计时显示活动剩余时间
                    isPreferential = true;
                    // The promotion is running, so the countdown shows the time until endTime.
                    startPendingCountdown();

                } else { // 优惠活动已经过去

                    // The activity has ended, so only the regular shop price is shown.
                    priceText.setText(product.shopPrice);
                }
            }
		}

        // Must come after the promotion block because it reads isPreferential.
        refreshStockInfo();//商品库存信息
        
        // The rank price is shown, with the main price struck through, only when no promotion is
        // running and a different rank price exists.
        if (!isPreferential && hasPro) {
            rankPriceText.setVisibility(View.VISIBLE);
            priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
        	rankPriceText.setVisibility(View.GONE);
            priceText.getPaint().setFlags(0);
        }
        {
            //搭配购买
            relation.removeAllViews();
            // Each map key becomes a titled block with a flow of the group's product names.
            for (Map.Entry<String, ArrayList<Goods>> entry : product.relatedGoods
                    .entrySet()) {
                String type = entry.getKey();
                ArrayList<Goods> datas = entry.getValue();
                View relationProduct = View.inflate(this,
                                                    R.layout.layout_relation_product_layout, null);

                TextView relationTxt = (TextView) relationProduct.findViewById(R.id.relation_txt);
                FlowLayout relationFlow = (FlowLayout) relationProduct.findViewById(R.id.relation_product);

                relationTxt.setText(type);
                addRelationProducts(relationFlow, datas);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Each block fills the width and wraps its height.
                relation.addView(relationProduct, lp);
            }
        }

        {
            // 品牌
            brandBar.setVisibility(View.GONE);
            // The brand bar stays hidden unless a brand is found and showBrand runs.
            brandDivider.setVisibility(View.GONE);

            // An empty id, the text null or 0 means no brand, so no request is made.
            if (TextUtils.isEmpty(product.brandId) || product.brandId.equals("null")
                    || product.brandId.equals("0")) {
                // 无品牌商品，隐藏
            } else {
                // ProductSpecCallback receives the brand information.
                Brand.loadBrandInfo(this, product.brandId, new ProductSpecCallback(this));
            }
        }
        // Comment count in brackets.
        productCommentTxt.setText("(" + product.commentCount + ")");
        if (product.commentCount == 0) {
            productGoodRateTxt.setText("100%");
        } else {
            // Integer division drops the fraction: 7 good out of 9 gives 700 / 9 = 77 percent;
            // with no comments 100 percent is shown and the division is skipped.
            productGoodRateTxt.setText(product.goodCommentCount * 100 / product.commentCount + "%");
        }
        productConsultTxt.setText("(" + product.consultCount + ")");

        // Every newly loaded product starts with a quantity of 1.
        quantity = 1;
        numInput.setText(quantity + "");

        // Resetting curTab makes the next tab tap load the new content even if the same tab was
        // chosen before.
        curTab = SHOW_NONE;
        maxOffset = 0;

        refreshCollectState();
    }

    /**
     * Compares two price strings by numeric value after dropping their first character; ￥88.00 and
     * ￥88 are equal.
     */
    public boolean isSamePrice(String a, String b) {
        try {
            // A null, empty or non-numeric value throws, is caught, and the method returns false.
            float afl = Float.valueOf(a.substring(1)).floatValue();
            float bfl = Float.valueOf(b.substring(1)).floatValue();
            if (afl == bfl) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Adds one chip per related product, each with the same right and bottom margin so the flow
     * wraps with even gaps.
     */
    public void addRelationProducts(FlowLayout flow, ArrayList<Goods> datas) {
        int margin = getResources().getDimensionPixelOffset(R.dimen.product_act_relation_item_margin);
        for (int i = 0; i < datas.size(); ++i) {
            Goods pdt = datas.get(i);
            
            TextView tv = new TextView(this);
            tv.setTextColor(getResources().getColor(R.color.common_txt_color_333333));
            // The text size is given in pixels because the dimen is already converted to pixels.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.common_text_size_for_code_set_18));
            tv.setText(pdt.name);
            tv.setBackgroundResource(R.drawable.relation_prodcut_item_unselected);
            // Each chip gets its own listener holding its product.
            tv.setOnClickListener(new ProductShareClickListener(this, pdt));
            
            FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = margin;
            lp.bottomMargin = margin;
            
            flow.addView(tv, lp);
        }
    }

    /**
     * Requires brand to have been set; the logo is then requested with ProductLogoLoadCallback.
     */
    public void showBrand() {
        brandBar.setVisibility(View.VISIBLE);
        brandDivider.setVisibility(View.VISIBLE);

        brandNameText.setText(this.brand.name);
        brand.sendRequest(this, new ProductLogoLoadCallback(this));
    }

    /**
     * Each call raises its view above all siblings, so call order sets the stacking: the track
     * panel ends on top, then its shadow, the title bar, the more menu and the first more-menu
     * shadow.
     */
    public void bringPanelsToFront() {
        sharePanelShadow1.bringToFront();
        moreMenuPanel.bringToFront();
        topBarLayout.bringToFront();
        sharePanelShadow.bringToFront();
        sharePanel.bringToFront();
    }

    /**
     * The shadow is made visible before its fade starts so the fade can be seen.
     */
    public void showTrackPanel() {
        sharePanelShadow.setVisibility(View.VISIBLE);

        sharePanel.startAnimation(shareSlideIn);
        sharePanelShadow.startAnimation(shadowFadeIn);
    }

    /**
     * Both views keep showing during the animations; their listeners set them GONE at the end.
     */
    public void hideTrackPanel() {
        sharePanel.startAnimation(shareSlideOut);
        sharePanelShadow.startAnimation(shadowFadeOut);
    }
    
    /**
     * Both more-menu shadows are made visible, but only the first runs the fade.
     */
    public void showMorePanel() {
        sharePanelShadow1.setVisibility(View.VISIBLE);
        sharePanelShadow2.setVisibility(View.VISIBLE);

        moreMenuPanel.startAnimation(moreSlideIn);
        sharePanelShadow1.startAnimation(shadowFadeIn2);
    }

    /**
     * The hide listeners set the menu and both shadows GONE when their animations end.
     */
    public void hideMorePanel() {
        moreMenuPanel.startAnimation(moreSlideOut);
        sharePanelShadow1.startAnimation(shadowFadeOut2);
    }

    // 分店选择的view
    View storeSelectView;

    /**
     * Inflates a new selector overlay on the root layout and keeps it in storeSelectView until
     * hideStoreSelector removes it.
     */
    public void showStoreSelector() {
        storeSelectView = View.inflate(this, R.layout.layout_select_store,
                                       null);
        rootLayout.addView(storeSelectView);

        TextView selectTxt = (TextView) storeSelectView
                .findViewById(R.id.select_txt);
        LinearLayout selectLayout = (LinearLayout) storeSelectView
                .findViewById(R.id.select_layout);
        TextView selectRegionTxt = (TextView) storeSelectView
                .findViewById(R.id.select_region);
        TextView selectStoreTxt = (TextView) storeSelectView
                .findViewById(R.id.select_store);
        ListView storeList = (ListView) storeSelectView
                .findViewById(R.id.select_list);

        // The adapter starts in region mode over the app's grouped shop list.
        StoreSelectAdapter adapter = new StoreSelectAdapter(getHuiLinApp().getCategories(this));
        storeList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // One listener handles taps on the overlay and its header parts, sharing the adapter and
        // both header texts with the list's item listener.
        ProductSelectorClickListener listener = new ProductSelectorClickListener(this,
                selectRegionTxt, selectStoreTxt, adapter);
        storeList.setOnItemClickListener(new StoreSelectItemListener(this, adapter,
                                                                     selectStoreTxt, selectRegionTxt));

        storeSelectView.setOnClickListener(listener);
        selectTxt.setOnClickListener(listener);
        selectLayout.setOnClickListener(listener);
        selectRegionTxt.setOnClickListener(listener);
        selectStoreTxt.setOnClickListener(listener);
    }

    /**
     * Does nothing when no selector is shown, and clears the field so the back key stops closing
     * it.
     */
    public void hideStoreSelector() {
        if (storeSelectView != null) {
            rootLayout.removeView(storeSelectView);
            storeSelectView = null;
        }
    }

    /**
     * Appends the self-supermarket badge image after the product name.
     */
    public void showSelfSupermarketTag() {
        Bitmap b = BitmapFactory.decodeResource(getResources(),
                                                R.drawable.self_supermarket);
        ImageSpan imgSpan = new ImageSpan(this, b);
        SpannableString span = new SpannableString(" icon");
        // The span covers indices 1 to 5, so the word icon is drawn as the image and the leading
        // space stays as a gap after the name.
        span.setSpan(imgSpan, 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        productNameTxt.append(span);
    }

    public void goHome() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP returns to an existing main screen instead of stacking a new one when it is
        // already in the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void goSearch() {
        startActivity(new Intent(this, SearchActivity.class));
    }

    public void openCustomerService() {
        AppUtils.openQqChat(this);
    }
    public void openBrand() {
        Intent intent = new Intent(this, BrandActivity.class);
        intent.putExtra("brand", brand);
        startActivity(intent);
    }
    public void openComments() {
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtra("product_id", product.goodsId);
        startActivity(intent);
    }

    public void openConsult() {
        Intent intent = new Intent(this, ConsultBeforeBuyActivity.class);
        intent.putExtra("product_id", product.goodsId);
        startActivity(intent);
    }
    /**
     * Settings present means logged in, which opens the cart; otherwise the login screen opens.
     */
    public void openShoppingCart() {
        if (getHuiLinApp().settings != null) { // 已经登录，进入购物车列表
            startActivity(new Intent(this, ShoppingCartActivity.class));
        } else { // 没有登录，进入登录页面
            Navigator.openLogin(this);
        }
    }
    
    /**
     * Checks quantity against the promotion stock and per-person limit when a non-type-2 promotion
     * runs, otherwise against the chosen shop's stock unless general-store delivery is on;
     * failures show a toast and stop.
     */
    public void addToCart() {
    	if (isPreferential && product.activity.actType != 2) { // 商品优惠活动
            // With 5 promotion items left and quantity 6 the out-of-stock toast is shown; with a
            // limit of 2 per person and quantity 3 the limit toast is shown.
            if (product.activity.goodsNumber < quantity) { // 活动商品余量不足
                showShortToast("商品缺货");
                return;
            } else if (product.activity.maxPerPerson < quantity) { // 超过每人购买限定
                showShortToast("每人最多仅允许购买" + product.activity.maxPerPerson + "件此商品");
                return;
            }
    	} else if (!haveInventory && product.getShopStock(storeInfo.shopId) == 0) {
            // 所选分店没有货
            showShortToast(storeInfo.shopName + "缺货");
            // Outside a promotion storeInfo must be set, since its shop id and name are read here.
            return;
        }

        // 添加到购物车
        showLoading("");
        // A loading indicator is shown before the request; AddToCartCallback receives the result.
        ShoppingCart.addToCart(this, product.goodsId, product.name,
                storeInfo.shopId, quantity, new AddToCartCallback(this));
    }

    /**
     * A repeat tap on the selected tab does nothing; otherwise the detail HTML is loaded and both
     * tab bars are styled the same.
     */
    public void showDetailTab() {
        // 切换到图文详情
        if (curTab == SHOW_DETAIL) {
            return;
        }

        curTab = SHOW_DETAIL;
        // The HTML is loaded as data with UTF-8 as the charset in its MIME type.
        imageDetail.loadData(detailContent, "text/html; charset=UTF-8", null);

        imageDetailTab1.setBackgroundResource(R.drawable.product_detail_btn_bar_btn_selected);
        imageDetailTab2.setBackgroundResource(R.drawable.product_detail_btn_bar_btn_selected);
        imageDetailTab1.setTextColor(getResources().getColor(R.color.common_txt_color_000000));
        imageDetailTab2.setTextColor(getResources().getColor(R.color.common_txt_color_000000));
        formatParamsTab1.setBackgroundResource(R.drawable.product_detail_btn_bar_btn_unselected);
        formatParamsTab2.setBackgroundResource(R.drawable.product_detail_btn_bar_btn_unselected);
        formatParamsTab1.setTextColor(getResources().getColor(R.color.common_txt_color_666666));
        formatParamsTab2.setTextColor(getResources().getColor(R.color.common_txt_color_666666));
    }
    
    /**
     * Mirrors showDetailTab for the parameters tab, loading descContent instead.
     */
    public void showParamsTab() {
        // 切换到商品参数
        if (curTab == SHOW_PARAMS) {
            return;
        }

        curTab = SHOW_PARAMS;
        imageDetail.loadData(descContent, "text/html; charset=UTF-8", null);

        imageDetailTab1.setBackgroundResource(R.drawable.product_detail_btn_bar_btn_unselected);
        imageDetailTab2.setBackgroundResource(R.drawable.product_detail_btn_bar_btn_unselected);
        imageDetailTab1.setTextColor(getResources().getColor(R.color.common_txt_color_666666));
        imageDetailTab2.setTextColor(getResources().getColor(R.color.common_txt_color_666666));
        formatParamsTab1.setBackgroundResource(R.drawable.product_detail_btn_bar_btn_selected);
        formatParamsTab2.setBackgroundResource(R.drawable.product_detail_btn_bar_btn_selected);
        formatParamsTab1.setTextColor(getResources().getColor(R.color.common_txt_color_000000));
        formatParamsTab2.setTextColor(getResources().getColor(R.color.common_txt_color_000000));
    }
    
    /**
     * No upper bound is applied here; addToCart checks promotion limits when adding.
     */
    public void increaseQuantity() {
        ++quantity;
        numInput.setText(quantity + "");
    }

    /**
     * Quantity never goes below 1; a tap at 1 changes nothing.
     */
    public void decreaseQuantity() {
        if (quantity > 1) {
            --quantity;
            numInput.setText(quantity + "");
        }
    }

    public void collectProduct() {
        // Toggles the collected state; FavoriteCallback receives the result.
        product.toggleCollect(this, new FavoriteCallback(this));
    }
    
    public void shareProduct() {
    	// The share address is the goods page with goodsId as its id parameter, shared with the
    	// product name and main image.
    	String url = "http://www.mall.example/goods.php?id=" + product.goodsId;
        ShareUtils.shareProduct(this, product.name, url, product.image.url);
    }
    
    /* ======================================================================== */
    /* ==================================== adapter-begin ================================== */
    /* ======================================================================== */

    /**
     * 轮播图适配器
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        /**
         * Pages are the ImageViews in imageList, removed from and added to the pager as it needs
         * them.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * The returned object is the page view itself, which is why isViewFromObject compares them
         * by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageList.get(position));

            return imageList.get(position);
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        /**
         * True only when the page view and the key object are the same instance.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    /**
     * Adapter for the track list, backed by the product records stored in the database.
     */
    class TrackAdapter extends BaseAdapter {

        ArrayList<Product> datas;

        public TrackAdapter(ArrayList<Product> datas) {
            this.datas = datas;
        }

        public int getCount() {
            // A null list shows as an empty list.
            return datas != null ? datas.size() : 0;

        }

        public Product getTrackItem(int position) {
            return datas != null ? datas.get(position) : null;
        }

        public Object getItem(int position) {
            return getTrackItem(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Views are reused through a holder stored in the view's tag, so the child lookups run
         * only for new rows.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            TrackViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(ProductActivity.this,
                                           R.layout.layout_track_item, null);

                holder = new TrackViewHolder();
                holder.thumbImage = (ImageView) convertView
                        .findViewById(R.id.thumb);
                holder.nameTxt = (TextView) convertView.findViewById(R.id.name);
                holder.priceTxt = (TextView) convertView
                        .findViewById(R.id.price);

                convertView.setTag(holder);
            } else {
                holder = (TrackViewHolder) convertView.getTag();
            }

            Product pdt = getTrackItem(position);
            holder.nameTxt.setText(pdt.name);
            holder.priceTxt.setText(pdt.thumbnail);

            // load image
            final ImageView iv = holder.thumbImage;
            // The thumbnail is loaded through the product record, with the callback holding this
            // adapter and the row's image view.
            pdt.loadDetail(ProductActivity.this, new TrackImageLoadCallback(this,
                    iv));

            return convertView;
        }

        class TrackViewHolder {
            ImageView thumbImage;
            TextView nameTxt;
            TextView priceTxt;
        }
    }
    
    /**
     * Lists either regions or the shops in one region: in region mode each row stands for a group,
     * in store mode each row is a shop in selectedGroup.
     */
    class StoreSelectAdapter extends BaseAdapter {

        public static final int MODE_REGION = 0;
        public static final int MODE_STORE = 1;

        ArrayList<ArrayList<ShopInfo>> datas;

        int mode;
        /**
         * Index into datas of the region whose shops are listed in store mode.
         */
        int selectedGroup;

        public StoreSelectAdapter(ArrayList<ArrayList<ShopInfo>> datas) {
            this.datas = datas;
            mode = MODE_REGION;
            selectedGroup = 0;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return mode;
        }

        public void setSelectedGroup(int groupIndex) {
            selectedGroup = groupIndex;
        }

        public int getCount() {
            if (mode == MODE_REGION) {
                // Region mode counts groups, store mode counts shops in the selected group.
                return datas != null ? datas.size() : 0;
            } else {
                return datas != null ? datas.get(selectedGroup).size() : 0;
            }
        }

        public ShopInfo getStoreAt(int index) {
            if (mode == MODE_REGION) {
                // The first shop of a group stands for its region, so each group must be
                // non-empty.
                return datas != null ? datas.get(index).get(0) : null;
            } else {
                return datas != null ? datas.get(selectedGroup).get(index)
                                      : null;
            }
        }

        public Object getItem(int position) {
            return getStoreAt(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            StoreViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(ProductActivity.this,
                                           R.layout.layout_select_store_item, null);

                holder = new StoreViewHolder();
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.left_txt);
                holder.stockText = (TextView) convertView
                        .findViewById(R.id.right_txt);

                convertView.setTag(holder);
            } else {
                holder = (StoreViewHolder) convertView.getTag();
            }
            ShopInfo si = getStoreAt(position);
            if (mode == MODE_REGION) {
                // A general-store region shows a fixed delivery label and no count; any other
                // region shows its district name and its shop count, for example 3 shops.
                if (si.generalStore) {
                    holder.nameText.setText("总仓配送");
                    holder.stockText.setText("");
                } else {
                    holder.nameText.setText(si.districtName);
                    holder.stockText.setText(" - - - 共 "
                            + datas.get(position).size() + " 家门店");
                }
            } else {
                holder.nameText.setText(si.shopName);
                if (si.generalStore) {
                    holder.stockText.setText("");
                } else {

                    // Each shop row shows in stock or out of stock from the product's stock count
                    // for that shop; the general store row shows none.
                    int count = product.getShopStock(si.shopId);
                    String s = count > 0 ? "有货" : "缺货";
                    holder.stockText.setText(s);
                }
            }

            return convertView;
        }

        class StoreViewHolder {
            TextView nameText;
            TextView stockText;
        }
    }
    
    /**
     * ViewPager 切换监听
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {

            // Only the dot at the selected page index gets the selected background.
            for (int i = 0; i < pointList.size(); ++i) {
                if (position == i) {
                    pointList.get(i).setBackgroundResource(dotResForSelect);
                } else {
                	pointList.get(i).setBackgroundResource(dotResForUnselect);
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

    /**
     * Shows its panels when a slide or fade starts, or hides them when it ends.
     */
    static class PanelAnimationListener implements Animation.AnimationListener {
        /**
         * True makes the views visible when the animation starts; false hides them when it ends.
         */
        final boolean show;
        final View[] panels;

        PanelAnimationListener(boolean show, View... panels) {
            this.show = show;
            this.panels = panels;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // Showing at the start keeps the views visible while they slide or fade in.
            if (show)
                for (View panel : panels)
                    panel.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Hiding only at the end keeps the views visible while they slide or fade out.
            if (!show)
                for (View panel : panels)
                    panel.setVisibility(View.GONE);
        }
    }

    /** 足迹面板滑出后隐藏 */
    static class HideAnimationListener extends PanelAnimationListener {
        HideAnimationListener(ProductActivity activity) {
            super(false, activity.sharePanel);
        }
    }

    /** 更多面板滑出后隐藏 */
    static class HideAnimationListener2 extends PanelAnimationListener {
        HideAnimationListener2(ProductActivity activity) {
            super(false, activity.moreMenuPanel);
        }
    }

    /** 足迹面板阴影淡入时显示 */
    static class ShowFadeListener extends PanelAnimationListener {
        ShowFadeListener(ProductActivity activity) {
            super(true, activity.sharePanelShadow);
        }
    }

    /** 足迹面板阴影淡出后隐藏 */
    static class HideFadeListener extends PanelAnimationListener {
        HideFadeListener(ProductActivity activity) {
            super(false, activity.sharePanelShadow);
        }
    }

    /** 更多面板阴影淡入时显示 */
    static class ShowFadeListener2 extends PanelAnimationListener {
        ShowFadeListener2(ProductActivity activity) {
            // Shows both more-menu shadows, though only sharePanelShadow1 runs the fade this
            // listener is attached to.
            super(true, activity.sharePanelShadow1, activity.sharePanelShadow2);
        }
    }

    /** 更多面板阴影淡出后隐藏 */
    static class HideFadeListener2 extends PanelAnimationListener {
        HideFadeListener2(ProductActivity activity) {
            super(false, activity.sharePanelShadow1, activity.sharePanelShadow2);
        }
    }
    /* ======================================================================== */
    /* ==================================== adapter-end ================================== */
    /* ======================================================================== */

    @Override
    public void onActivityResult(int arg0, int arg1, Intent arg2) {
        // When ShareUtils.getSsoHandler returns an object for this request code, the request code,
        // result code and data are passed on to it unchanged.
        super.onActivityResult(arg0, arg1, arg2);
        com.umeng.socialize.sso.v mSsoHandler = ShareUtils.getSsoHandler(arg0);
        if (mSsoHandler != null) {
            mSsoHandler.a(arg0, arg1, arg2);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the store selector only when one is shown and closing is allowed; otherwise
        // the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && allowDismissGroupChoose && storeSelectView != null) {
            hideStoreSelector();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /* ======================================================================== */
    /* ==================================== click-begin ================================== */
    /* ======================================================================== */
    @Override
    public void onClick(View v) {
        // Focus moves to the root layout on every tap, taking it away from the quantity input
        // before the action runs.
        int id = v.getId();
        // 点击后， 控件失去或者获取焦点
		rootLayout.requestFocus();
        switch (id) {
            case R.id.back_btn: {
                // 返回按钮
                finish();
                break;
            }
            case R.id.more_btn: { // more
                showMorePanel();
                break;
            }
            case R.id.more_shadow_view1:{
                hideMorePanel();
                break;
            }
            case R.id.more_shadow_view2:{
                hideMorePanel();
                break;
            }
            case R.id.collect_btn: { // 收藏
            	collectProduct();
            	break;
            }
            case R.id.share_btn: { // 分享
            	shareProduct();
            	break;
            }
            case R.id.store_select_btn: { // 选择门店
            	showStoreSelector();
            	break;
            }
            case R.id.comment_btn: { // 查看评论
                openComments();
                break;
            }
            case R.id.consult_btn: { // 购买前咨询
                openConsult();
                break;
            }
            case R.id.brand_btn: { // 品牌按钮
                openBrand();
                break;
            }
            case R.id.add_to_shopping_cart: { // 加入购物车
            	addToCart();
                break;
            }
            case R.id.shopping_cart_btn: { // 浏览购物车
            	openShoppingCart();
            	break;
            }
            case R.id.track_shadow_view:{
                hideTrackPanel();
                break;
            }

            case R.id.home_btn: { // 首页
                // The menu entries start hiding the more menu before running their action.
                hideMorePanel();
                goHome();
                break;
            }
            case R.id.search_btn: { // 搜索
                hideMorePanel();
                goSearch();
                break;
            }
            case R.id.track_btn: { // 足迹
                hideMorePanel();
                // The more menu slides away while the track panel slides in.
                showTrackPanel();
                break;
            }
            case R.id.cs_btn: { // 客服
                hideMorePanel();
                openCustomerService();
                break;
            }
            case R.id.minus_btn:{
                decreaseQuantity();
                break;
            }
            case R.id.add_btn:{
                increaseQuantity();
                break;
            }
            case R.id.image_detail:{
                showDetailTab();
                break;
            }
            case R.id.format_params:{
                showParamsTab();
                break;
            }
        }
    }

    /**
     * Shows the badge only for a positive count and sizes it by digit count.
     */
    public void refreshCartBadge() {
        int count = getHuiLinApp().cartCount;
        if (count > 0) {
            cartNumTxt.setVisibility(View.VISIBLE);
        } else {
            cartNumTxt.setVisibility(View.GONE);
        }
        
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cartNumTxt.getLayoutParams();
        // Under 10 uses the narrow badge, under 100 the wider one, and 100 or more shows 99+: 7,
        // 42 and 130 fall into the three cases in that order.
        if (count < 10) {
            cartNumTxt.setText(count + "");
            cartNumTxt.setBackgroundResource(R.drawable.shopping_cart_num);
            lp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.product_act_shopping_cart_num_margin_right);
            lp.width = getResources().getDimensionPixelOffset(R.dimen.product_act_shopping_cart_num_width);
        } else if (count < 100) {
            cartNumTxt.setText(count + "");
            cartNumTxt.setBackgroundResource(R.drawable.shopping_cart_num2);
            lp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.product_act_shopping_cart_num_margin_right2);
            lp.width = getResources().getDimensionPixelOffset(R.dimen.product_act_shopping_cart_num_width2);
        } else {
            cartNumTxt.setText("99+");
            cartNumTxt.setBackgroundResource(R.drawable.shopping_cart_num3);
            lp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.product_act_shopping_cart_num_margin_right3);
            lp.width = getResources().getDimensionPixelOffset(R.dimen.product_act_shopping_cart_num_width3);
        }
        // Applies the changed margin and width.
        cartNumTxt.setLayoutParams(lp);
    }

    /**
     * Shows the upcoming activity price and counts down to the start; isPreferential stays false
     * until that countdown finishes.
     */
    public void startPromoCountdown(){
        cancelCountdown();

        oriPriceDescText.setVisibility(View.GONE);
        oriPriceText.setVisibility(View.VISIBLE);

        seckillText.setVisibility(View.GONE);
        seckillTimeText.setVisibility(View.VISIBLE);
        seckillNumText.setVisibility(View.GONE);
        // Type 1 is labelled as a flash sale, type 3 as a gift pack, and any other type as a
        // special price.
        if (product.activity.actType == 1) {
            oriPriceText.setText("秒杀价 ￥" + product.activity.price);
        } else if (product.activity.actType == 3) {
        	oriPriceText.setText("礼包价 ￥" + product.activity.price);
        } else {
        	oriPriceText.setText("特价 ￥" + product.activity.price);
        }
        priceText.setText(product.shopPrice); // 图片下面正常价

        long now = System.currentTimeMillis() / 1000;

        // The start time is in seconds, so the gap is scaled to milliseconds: a start 3600 s away
        // gives 3,600,000 ms with ticks each second.
        countdown = new SaleCountDown((product.activity.startTime - now) * 1000, 1000);
        countdown.setShowDays(true);
        countdown.start();
    }


    /**
     * Shows the running promotion: the shop price struck through, the activity price as the main
     * price, and a countdown to the end.
     */
    public void startPendingCountdown(){
        cancelCountdown();

        oriPriceDescText.setVisibility(View.VISIBLE);
        oriPriceText.setVisibility(View.VISIBLE);
        seckillText.setVisibility(View.VISIBLE);
        seckillTimeText.setVisibility(View.VISIBLE);
        rankPriceText.setVisibility(View.GONE);
        // The struck-through line is set on oriPriceText and cleared from priceText below, so only
        // the old price is crossed out.
        oriPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        oriPriceText.setText(product.shopPrice);
        if (product.activity.actType == 1) { // 秒杀
            seckillNumText.setVisibility(View.VISIBLE);
            seckillText.setText("秒杀");
        } else if (product.activity.actType == 3) { // 礼包
            seckillNumText.setVisibility(View.VISIBLE);
            seckillText.setText("礼包");
        } else { // 特惠
            seckillNumText.setVisibility(View.GONE);
            seckillText.setText("特价");
        }
        priceText.setText("￥" + product.activity.price); // 活动价
        priceText.getPaint().setFlags(0);

        // Types 1 and 3 show the purchase limit; for other types its view is hidden.
        seckillNumText.setText(AppUtils.formatPurchaseLimit(product.activity.maxPerPerson));

        long now = System.currentTimeMillis() / 1000;

        // With showDays false, the timer's onFinish ends the promotion and restores the regular
        // price.
        countdown = new SaleCountDown((product.activity.endTime - now) * 1000, 1000);
        countdown.setShowDays(false);
        countdown.start();
    }

    /**
     * Hides all promotion views and shows the shop price.
     */
    public void showNormalPrice() {
        oriPriceDescText.setVisibility(View.GONE);
        oriPriceText.setVisibility(View.GONE);
        seckillText.setVisibility(View.GONE);
        seckillTimeText.setVisibility(View.GONE);
        seckillNumText.setVisibility(View.GONE);
        priceText.setText(product.shopPrice);

        // The rank price line and strike-through come back only when a different rank price
        // exists.
        if (hasPro) {
            rankPriceText.setVisibility(View.VISIBLE);
            priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Safe to call before any countdown exists; the last timer is kept in the field after it is
     * cancelled.
     */
    public void cancelCountdown(){
        if(countdown != null){
            countdown.cancel();
        }
    }

    /* ======================================================================== */
    /* ==================================== click ================================== */
    /* ======================================================================== */

    @Override
    public void finish() {
        super.finish();

        // Stops the timer so no more ticks update the views once the screen is finishing.
        cancelCountdown();
    }
}
