/*
 * Builds and drives a shop home page: a product grid whose header holds a looping banner pager
 * with indicator dots, five shortcut buttons, four activity tiles, a six-cell hot grid, a
 * fresh-goods grid and a service list, and whose footer holds a progress bar. Data comes from
 * static loaders on Goods, IndexPage, FlashAd, Advertisement, VersionInfo and UserAccount, each
 * given a callback object that holds this fragment, plus delayed messages posted to
 * messageHandler. Taps go through onItemClicked, which tries handleAction on server-supplied items
 * first and then uses fixed destinations; links go through openUrl, which turns some shop page
 * URLs into native screens and sends the rest to a web view. The fields homeData, loggedIn and the
 * paging trio pageIndex, requesting and hasMore are shared by these paths. initViews must run
 * before refreshLoginState, because refreshLoginState notifies adapters that initViews creates.
 */
package com.jalnebex.huilinwj.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.ActProductListActivity;
import com.jalnebex.huilinwj.activity.AdWebViewActivity;
import com.jalnebex.huilinwj.activity.BaseSupportActivity;
import com.jalnebex.huilinwj.activity.BrandActivity;
import com.jalnebex.huilinwj.activity.CollectionActivity;
import com.jalnebex.huilinwj.activity.LuckTableActivity;
import com.jalnebex.huilinwj.activity.NewActProductListActivity;
import com.jalnebex.huilinwj.activity.OrderManageActivity;
import com.jalnebex.huilinwj.activity.PointProductListActivity;
import com.jalnebex.huilinwj.activity.ProductListActivity;
import com.jalnebex.huilinwj.activity.SearchActivity;
import com.jalnebex.huilinwj.activity.TrackActivity;
import com.jalnebex.huilinwj.common.AppUtils;
import com.jalnebex.huilinwj.common.BarcodeScanner;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.common.Navigator;
import com.jalnebex.huilinwj.shop.Advertisement;
import com.jalnebex.huilinwj.shop.Brand;
import com.jalnebex.huilinwj.shop.FlashAd;
import com.jalnebex.huilinwj.shop.Goods;
import com.jalnebex.huilinwj.shop.IndexPage;
import com.jalnebex.huilinwj.shop.ShopInfo;
import com.jalnebex.huilinwj.shop.ShoppingCart;
import com.jalnebex.huilinwj.shop.UserAccount;
import com.jalnebex.huilinwj.shop.VersionInfo;
import com.jalnebex.huilinwj.view.GridViewWithHeaderAndFooter;
import com.jalnebex.huilinwj.view.MyScrollView;
import com.jalnebex.huilinwj.view.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for every header button, the search bar, the scan button and the two
 * ad images, telling them apart by view id in onClick.
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener {
	RelativeLayout titleBar;
	View titleLogo;
	View rightBtn;
	GridViewWithHeaderAndFooter productList;
	FrameLayout searchBar;

	MyScrollView scrollView;
	MyViewPager adPager;
	LinearLayout adPointLayout;

	LinearLayout freshBtn;
	LinearLayout collectionBtn;
	LinearLayout orderBtn;
	LinearLayout signInBtn;
	LinearLayout trackBtn;
	LinearLayout csBtn;
	View activityLeftBtn;
	View activityRightTopBtn;
	View activityRightBottomLeftBtn;
	View activityRightBottomRightBtn;
	GridView hotList;
	GridView freshList;
	ListView serviceList;

	ImageView adView1;
	ImageView adView2;

	ProgressBar progressBar;

	BannerAdapter bannerAdapter;
	HotListAdapter hotAdapter;
	ProductListAdapter freshAdapter;
	ProductListAdapter productAdapter;
	ServiceListAdapter serviceAdapter;
	/**
	 * destroyItem pushes pages onto this pool and instantiateItem pops from its end, so the pager
	 * creates at most as many ImageViews as it holds at once.
	 */
	ArrayList<ImageView> adImageViews = new ArrayList<ImageView>();// recycled
																	// banner
																	// image views
	ArrayList<View> pointViews = new ArrayList<View>();
	int pointSelectedRes = R.drawable.home_page_ad_point_selected;
	int pointUnselectedRes = R.drawable.home_page_ad_point_unselected;
	Goods[] bannerItems = new Goods[3];
	/**
	 * Page number passed to Goods.loadBestGoods. It starts at 1 and is reset to 1 on view creation
	 * and on login; loadProductPage does not advance it.
	 */
	int pageIndex = 1;
	/**
	 * loadProductPage sends a request only while this is false and hasMore is true, so scroll
	 * events arriving during a load cannot start a second one.
	 */
	boolean requesting = false;
	boolean hasMore = true;
	/**
	 * Starts as true, so the first refreshLoginState with non-null settings sees no change and
	 * loads nothing. With null settings it flips to false and refreshes both product adapters.
	 */
	boolean loggedIn = true;

	/**
	 * Message codes posted to messageHandler; checkUpdate and setupBannerPoints send them with the
	 * delays below.
	 */
	final int msgBanner = 0;
	final int msgHotList = 1;
	final int msgFreshList = 2;
	final int msgService = 3;
	final int msgAd = 4;
	/**
	 * Delays in milliseconds, as sendEmptyMessageDelayed expects. checkUpdate staggers its
	 * messages at 500, 1000, 1500 and 2000.
	 */
	final int delayShort = 500;
	final int delayMedium = 1000;
	final int delayLong = 1500;
	final int delayLonger = 2000;
	final int delayBanner = 5000;

	Advertisement topAd;
	Advertisement bottomAd;
	ArrayList<Advertisement> adList;
	CountDownTimer countDownTimer;
	IndexPage homeData;
	int lastVisibleIndex;
	int tempIndexB;
	int tempIndexC;
	int unusedIndex;

	/**
	 * Handed this fragment so that delayed messages can act on it.
	 */
	public Handler messageHandler = new BannerHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("kke", "HomePageFragment onCreateView");
		View rootView = inflater
				.inflate(R.layout.fragment_home_page, container, false);
		// Reset because a fragment instance can outlive its view; without this a recreated view
		// could keep hasMore false or requesting true from before and never load a page.
		pageIndex = 1;
		hasMore = true;
		requesting = false;
		// Views and adapters must exist before refreshLoginState, which may call
		// notifyDataSetChanged on freshAdapter and productAdapter.
		initViews(rootView);
		refreshLoginState();
		checkUpdate();
		loadTopBackground();
		return rootView;
	}

	/**
	 * Finds the title bar views, inflates the header and footer into the product grid, then wires
	 * the adapters and listeners. Every header widget is looked up inside headerView, not the root
	 * view.
	 */
	public void initViews(View view) {
		titleBar = (RelativeLayout) view.findViewById(R.id.title_bar);
		titleLogo = view.findViewById(R.id.title_logo);
		rightBtn = view.findViewById(R.id.right_btn);
		productList = (GridViewWithHeaderAndFooter) view
				.findViewById(R.id.product_list);
		searchBar = (FrameLayout) view.findViewById(R.id.search_bar);
		
		View headerView = View.inflate(getActivity(),
				R.layout.layout_home_page_header, null);
		View footerView = View.inflate(getActivity(),
				R.layout.layout_home_page_footer, null);
		// Header and footer go in before setAdapter is called on productList below, so the grid
		// wraps its adapter with them in place.
		productList.addHeaderView(headerView);
		productList.addFooterView(footerView);
		// The paging spinner sits in the footer, below the last product row.
		progressBar = (ProgressBar) footerView.findViewById(R.id.progress_bar);

		adView1 = (ImageView) headerView.findViewById(R.id.ad_view1);
		adView2 = (ImageView) headerView.findViewById(R.id.ad_view2);
		adPager = (MyViewPager) headerView.findViewById(R.id.ad_pager);
		adPointLayout = (LinearLayout) headerView
				.findViewById(R.id.ad_point_layout);

		freshBtn = (LinearLayout) headerView.findViewById(R.id.fresh_btn);
		collectionBtn = (LinearLayout) headerView
				.findViewById(R.id.collection_btn);
		orderBtn = (LinearLayout) headerView.findViewById(R.id.order_btn);
		signInBtn = (LinearLayout) headerView.findViewById(R.id.sign_in_btn);
		trackBtn = (LinearLayout) headerView.findViewById(R.id.track_btn);
		csBtn = (LinearLayout) headerView.findViewById(R.id.cs_btn);
		activityLeftBtn = headerView.findViewById(R.id.activity_left_btn);
		activityRightTopBtn = headerView
				.findViewById(R.id.activity_right_top_btn);
		activityRightBottomLeftBtn = headerView
				.findViewById(R.id.activity_right_bottom_left_btn);
		activityRightBottomRightBtn = headerView
				.findViewById(R.id.activity_right_bottom_right_btn);
		hotList = (GridView) headerView.findViewById(R.id.hot_list);
		freshList = (GridView) headerView.findViewById(R.id.fresh_list);
		serviceList = (ListView) headerView.findViewById(R.id.service_list);

		productList.setOnScrollListener(new ListScrollListener(this));

		bannerAdapter = new BannerAdapter();
		adPager.setAdapter(bannerAdapter);
		adPager.setOnPageChangeListener(new BannerPageChangeListener());
		adPager.setOnInterceptTouchLintener(new PagerTouchListener(this));
		hotAdapter = new HotListAdapter();
		hotList.setAdapter(hotAdapter);
		// The same adapter class serves both grids. The flag makes the fresh grid drop the item
		// top margin and never show the category label that the main list shows above its first
		// item.
		freshAdapter = new ProductListAdapter(true);
		freshList.setAdapter(freshAdapter);
		serviceAdapter = new ServiceListAdapter();
		serviceList.setAdapter(serviceAdapter);
		productAdapter = new ProductListAdapter(false);
		productList.setAdapter(productAdapter);

		// Each item listener receives this fragment rather than being an anonymous class, so it
		// can call back into methods such as onItemClicked.
		hotList.setOnItemClickListener(new ItemClickListener(this));
		freshList.setOnItemClickListener(new ProductClickListener(this));
		serviceList.setOnItemClickListener(new EmptyItemClickListener(this));
		productList.setOnItemClickListener(new ProductListClickListener(this));

		freshList.setFocusable(false);
		serviceList.setFocusable(false);
		productList.setFocusable(false);

		rightBtn.setOnClickListener(this);
		searchBar.setOnClickListener(this);
		freshBtn.setOnClickListener(this);
		collectionBtn.setOnClickListener(this);
		orderBtn.setOnClickListener(this);
		signInBtn.setOnClickListener(this);
		trackBtn.setOnClickListener(this);
		csBtn.setOnClickListener(this);
		activityLeftBtn.setOnClickListener(this);
		activityRightTopBtn.setOnClickListener(this);
		activityRightBottomLeftBtn.setOnClickListener(this);
		activityRightBottomRightBtn.setOnClickListener(this);
	}

	/**
	 * Login is judged only by whether getApp().settings is non-null. Nothing happens unless the
	 * state changed: logging in restarts paging from page 1 and reloads banners and products, and
	 * logging out only rebinds the product grids so collect buttons hide.
	 */
	public void refreshLoginState() {
		boolean oldLoginState = loggedIn;
		if (getApp().settings != null) {
			loggedIn = true;
		} else {
			loggedIn = false;
		}
		if (oldLoginState != loggedIn) {
			if(loggedIn){
				pageIndex = 1;
				loadBanners();
				loadProductPage();
			}
			else{
				freshAdapter.notifyDataSetChanged();
				productAdapter.notifyDataSetChanged();
			}
			
		}
	}

	/**
	 * Always schedules the banner, hot-list and fresh-list messages. The service message is posted
	 * only when no pending update flag is stored. The getPackageInfo result is dereferenced, so it
	 * must be non-null.
	 */
	public void checkUpdate() {
		messageHandler.sendEmptyMessageDelayed(msgBanner, delayShort);
		messageHandler.sendEmptyMessageDelayed(msgHotList, delayMedium);
		messageHandler.sendEmptyMessageDelayed(msgFreshList, delayLong);
		if (AppUtils.getBoolean(getActivity(), "need_update")) {
			int minVersion = AppUtils.getInt(getActivity(), "min_version");
			PackageInfo packageInfo = AppUtils.getPackageInfo(getActivity());
			// Example: min_version 12 and installed versionCode 12 clears the flag. Installed 10
			// instead builds VersionInfo(12, 13, url) and passes false to checkVersionUpdate.
			if (packageInfo.versionCode >= minVersion) {
				AppUtils.saveBoolean(getActivity(), "need_update", false);
			} else {
				String updateUrl = AppUtils.getString(getActivity(),
						"update_url");
				VersionInfo versionInfo = new VersionInfo(minVersion,
						minVersion + 1, updateUrl);
				AppUtils.checkVersionUpdate((BaseSupportActivity) getActivity(),
						versionInfo, packageInfo, false);
			}
		} else {
			messageHandler.sendEmptyMessageDelayed(msgService, delayLonger);
		}
	}

	public void loadBanners() {
		// Despite the name, this requests new goods through Goods.loadNewGoods; the result goes to
		// a callback holding this fragment.
		Goods.loadNewGoods(getActivity(), new FreshGoodsCallback(this));
	}

	public void loadProductPage() {
		// Example: after a request starts, requesting is true, so a second call made before the
		// callback clears it does nothing.
		if(!requesting && hasMore){
			requesting = true;
			Goods.loadBestGoods(getActivity(), pageIndex, new PagedLoadCallback(this));
		}
	}

	public void loadHomeData() {
		IndexPage.fetchIndexIcons(getActivity(), new HomeIndexCallback(this));
	}

	public void onHomeDataReady() {

	}
	
	/**
	 * homeData must be non-null here because it is dereferenced without a check. Each array is
	 * bound only up to the number of slots on screen; for example, seven shortcuts give len 5, and
	 * indexes 5 and 6 are ignored.
	 */
	public void bindHomeData() {
		if (homeData.shortcuts != null) {
			int len = (homeData.shortcuts.length > 5) ? 5 : homeData.shortcuts.length;
			for (int i = 0; i < len; i++) {
				if (!TextUtils.isEmpty(homeData.shortcuts[i].image)) {
					// The callbacks get the slot index i, so an image that arrives late still
					// lands on the right button.
					homeData.shortcuts[i].loadImage(getActivity(), new ThumbImageCallback(this, i));
				}
				if (!TextUtils.isEmpty(homeData.shortcuts[i].subImage)) {
					homeData.shortcuts[i].loadSubImage(getActivity(), new DetailImageCallback(this,i));
				}
				if (!TextUtils.isEmpty(homeData.shortcuts[i].name)) {
					// Shortcut index to button mapping is 0 fresh, 1 collection, 2 customer
					// service, 3 sign-in and 4 track. This is the same order used by
					// setHotIconBackground and by section 0 of onItemClicked.
					if (i == 0) {
						((TextView) freshBtn.findViewById(R.id.fresh_btn_text))
								.setText(homeData.shortcuts[i].name);
					} else if (i == 1) {
						((TextView) collectionBtn
								.findViewById(R.id.collection_btn_text))
								.setText(homeData.shortcuts[i].name);
					} else if (i == 2) {
						((TextView) csBtn.findViewById(R.id.cs_btn_text))
								.setText(homeData.shortcuts[i].name);
					} else if (i == 3) {
						((TextView) signInBtn
								.findViewById(R.id.sign_in_btn_text))
								.setText(homeData.shortcuts[i].name);
					} else if (i == 4) {
						((TextView) trackBtn.findViewById(R.id.track_btn_text))
								.setText(homeData.shortcuts[i].name);
					}
				}
			}
		}
		if (homeData.activities != null) {
			// Activities are capped at four, one per tile. Tiles whose image is empty keep their
			// layout background.
			int len = (homeData.activities.length > 4) ? 4 : homeData.activities.length;
			for (int i = 0; i < len; i++) {
				if (!TextUtils.isEmpty(homeData.activities[i].image)) {
					homeData.activities[i].loadImage(getActivity(), new SlideImageCallback(this,i));
				}
			}
		}
		if (homeData.hotMarket != null) {
			// The hot grid always shows six cells, so a shorter array leaves the remaining cells
			// on built-in images.
			hotAdapter.setItems(homeData.hotMarket);
			hotAdapter.notifyDataSetChanged();
		}
		if (homeData.topLogo != null) {
			if (!TextUtils.isEmpty(homeData.topLogo.image)) {
				homeData.topLogo.loadImage(getActivity(), new BackgroundImageCallback(this));
			}
		}
	}
	
	@Override
	public void loadTopBackground() {
		// Uses only the first app-wide menu item; the title bar keeps its layout background when
		// there are no items or that item has no alternateImage.
		IndexPage.IndexIcon[] items = getApp().menuItems;
		if (items != null && items.length >= 1 && items[0].alternateImage != null) {
			titleBar.setBackgroundDrawable(DrawableCache.getInstance().getDrawable(items[0].alternateImage));
		}
	}

	/**
	 * Builds a state list for shortcut button position. StateListDrawable picks the first entry
	 * that matches, so the default image is tied to the "neither focused nor pressed" state and
	 * cannot hide the focused and pressed entries added after it. position must be a valid index
	 * into homeData.shortcuts; values above 4 build the drawable but attach it nowhere.
	 */
	public void setHotIconBackground(int position) {
		StateListDrawable sd = new StateListDrawable();
		sd.addState(
				new int[] { -android.R.attr.state_focused,
						-android.R.attr.state_pressed },
				DrawableCache.getInstance().loadThumbnail(
						homeData.shortcuts[position].alternateImage));
		// The alternateLink field is used here as a second image key for the focused and pressed
		// look; when it is empty only the default state is added.
		if(!TextUtils.isEmpty(homeData.shortcuts[position].alternateLink)){
			sd.addState(new int[] { android.R.attr.state_focused },
					DrawableCache.getInstance().loadThumbnail(
							homeData.shortcuts[position].alternateLink));
			sd.addState(new int[] { android.R.attr.state_pressed },
					DrawableCache.getInstance().loadThumbnail(
							homeData.shortcuts[position].alternateLink));
		}
		if (position == 0) {
			freshBtn.findViewById(R.id.fresh_btn_icon).setBackgroundDrawable(
					sd);
		} else if (position == 1) {
			collectionBtn.findViewById(R.id.collection_btn_icon)
					.setBackgroundDrawable(sd);
		} else if (position == 2) {
			csBtn.findViewById(R.id.cs_btn_icon).setBackgroundDrawable(sd);
		} else if (position == 3) {
			signInBtn.findViewById(R.id.sign_in_btn_icon).setBackgroundDrawable(
					sd);
		} else if (position == 4) {
			trackBtn.findViewById(R.id.track_btn_icon).setBackgroundDrawable(
					sd);
		}
	}

	public void setBannerDrawable(int position) {
		// Reads through DrawableCache.getDrawable, while setBannerColor below loads the same key
		// with loadThumbnail; the tile mapping is the same in both.
		Drawable drawable = DrawableCache.getInstance().getDrawable(homeData.activities[position].alternateImage);
		if (position == 0) {
			activityLeftBtn.setBackgroundDrawable(drawable);
		} else if (position == 1) {
			activityRightTopBtn.setBackgroundDrawable(drawable);
		} else if (position == 2) {
			activityRightBottomLeftBtn.setBackgroundDrawable(drawable);
		} else if (position == 3) {
			activityRightBottomRightBtn.setBackgroundDrawable(drawable);
		}
	}
	
	public void setBannerColor(int position) {
		// Same tile mapping as setBannerDrawable, differing only in the DrawableCache call used to
		// get the image.
		Drawable drawable = DrawableCache.getInstance().loadThumbnail(
				homeData.activities[position].alternateImage);
		if (position == 0) {
			activityLeftBtn.setBackgroundDrawable(drawable);
		} else if (position == 1) {
			activityRightTopBtn.setBackgroundDrawable(drawable);
		} else if (position == 2) {
			activityRightBottomLeftBtn.setBackgroundDrawable(drawable);
		} else if (position == 3) {
			activityRightBottomRightBtn.setBackgroundDrawable(drawable);
		}
	}

	public void loadTopics() {
		FlashAd.loadFlashAds(getActivity(), new ItemListCallback(this));
	}

	public void loadAppConfig() {
		VersionInfo.checkVersion(getActivity(), new VersionCheckCallback(this));
	}

	public void loadAds() {
		Advertisement.loadAds(getActivity(), new ListLoadCallback(this));
	}

	/**
	 * Time is in whole seconds since the epoch and each ad's window is inclusive at both ends. For
	 * example, start 100, end 200 and now 200 shows the ad. adList must already be loaded.
	 */
	public void showFloatingAds() {
		long curTime = System.currentTimeMillis() / 1000;
		Log.e("kke", "curTime = " + curTime);
		for (int i = 0; i < adList.size(); i++) {
			Advertisement ad = adList.get(i);
			// Picks the first enabled ad with this position name whose window covers now, then
			// stops. If none qualifies, topAd keeps its old value and no click listener is set
			// here.
			if (ad.positionName.equals("移动端内容广告1") && ad.enabled) {
				Log.e("kke", "mStartTime = " + ad.startTime + "; mEndTime"
						+ ad.endTime);
				if (ad.startTime <= curTime && ad.endTime >= curTime) {
					topAd = ad;
					// The listener is attached only after topAd is assigned, so onClick never
					// reads a null topAd for this view.
					adView1.setOnClickListener(this);
					ad.loadImage(getActivity(), new ImageViewCallback(this));
					break;
				}
			}
		}
		for (int i = 0; i < adList.size(); i++) {
			Advertisement ad = adList.get(i);
			// The second slot works like the first, filling bottomAd and adView2.
			if (ad.positionName.equals("移动端内容广告2") && ad.enabled) {
				Log.e("kke", "mStartTime = " + ad.startTime + "; mEndTime"
						+ ad.endTime);
				if (ad.startTime <= curTime && ad.endTime >= curTime) {
					bottomAd = ad;
					adView2.setOnClickListener(this);
					ad.loadImage(getActivity(), new PreviewImageCallback(this));
					break;
				}
			}
		}
	}

	public void loadTopProducts() {
		Goods.loadHotGoods(getActivity(), new StatsCallback(this));
	}

	/**
	 * Dot size and spacing come from dimension resources, and the first dot starts selected. With
	 * more than one banner the pager starts at count × 100000, so the user can swipe backwards a
	 * long way. With three banners that is 300000, and 300000 % 3 = 0, which is the first banner;
	 * the auto-scroll message is then posted after five seconds.
	 */
	public void setupBannerPoints() {
		int len = getResources()
				.getDimensionPixelOffset(R.dimen.home_page_frag_ad_point_len);
		int margin = getResources().getDimensionPixelOffset(
				R.dimen.home_page_frag_ad_point_margin);
		pointViews = new ArrayList<View>();
		// The count is the real banner count, not the pager count, which is Integer.MAX_VALUE when
		// there are several banners.
		for (int i = 0; i < bannerAdapter.getRealCount(); i++) {
			View point = new View(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					len, len);
			params.leftMargin = margin;
			params.rightMargin = margin;
			point.setLayoutParams(params);
			pointViews.add(point);
			if (i == 0) {
				point.setBackgroundResource(pointSelectedRes);
			} else {
				point.setBackgroundResource(pointUnselectedRes);
			}
			adPointLayout.addView(point);
		}
		if (bannerAdapter.getRealCount() > 1) {
			adPager.setCurrentItem(bannerAdapter.getRealCount() * 100000);
			messageHandler.sendEmptyMessageDelayed(msgAd, delayBanner);
		} else {
			adPager.setCurrentItem(1);
		}
	}

	public void loadSignIn() {
		UserAccount.signInEveryday(getActivity(), new SignInCallback(this));
	}

	/**
	 * Section 0 is the five icon buttons, section 1 the four activity tiles and section 2 the six
	 * hot items. Server data is tried first, and the hard-coded destinations apply only when that
	 * data is missing or not handled. A position beyond the server array uses the hard-coded
	 * destination.
	 */
	public void onItemClicked(int section, int position) {
		// done stays false when homeData is null, the matching array is null or too short, or
		// handleAction does not recognise the item's type.
		boolean done = false;
		if (homeData != null) {
			if (section == 0) {
				if (homeData.shortcuts != null && position < homeData.shortcuts.length) {
					done = handleAction(homeData.shortcuts[position]);
				}
			} else if(section == 1){
				if (homeData.activities != null && position < homeData.activities.length) {
					done = handleAction(homeData.activities[position]);
				}
			} else if (section == 2){
				if (homeData.hotMarket != null && position < homeData.hotMarket.length) {
					done = handleAction(homeData.hotMarket[position]);
				}
			}
		}
		if (!done) {
			if (section == 0) {
				switch (position) {
				case 0:// fresh
					// Scene 10 is the same one handleAction opens for its "zhutui" type.
					openProductList(10);
					break;
				case 1:// collection
					openCollection();
					break;
				case 2:// customer service
					AppUtils.openQqChat(getActivity());
					break;
				case 3:// signIn
					loadSignIn();
					break;
				case 4:// track
					openTrack();
					break;
				default:
					break;
				}
			} else if(section == 1){
				switch (position) {
				// Fallback scene ids here match handleAction: libao gives 3, miaosha gives 1 and
				// tejia gives 2.
				case 0:// gift packs
					openProductList(3);
					break;
				case 1:
					// This slot opens a category through Navigator instead of an activity scene.
					Navigator.openProductList(getActivity(), 61);
					break;
				case 2:// flash sale
					openProductList(1);
					break;
				case 3:// special offers
					openProductList(2);
					break;
				default:
					break;
				}
			} else if (section == 2){
				switch (position) {
				case 0:// snacks
					Navigator.openProductList(getActivity(), 30);
					break;
				case 1:// household
					Navigator.openProductList(getActivity(), 271);
					break;
				case 2:// imported goods
					Navigator.openProductList(getActivity(), 133);
					break;
				case 3:// liquor
					Navigator.openProductList(getActivity(), 400);
					break;
				case 4:// grain and oil
					Navigator.openProductList(getActivity(), 83);
					break;
				case 5:// appliances
					Navigator.openProductList(getActivity(), 336);
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Returns true once a type is recognised, whether or not the opened screen accepts it. A null
	 * item, null type, unknown type with an empty link, or empty type with an empty link returns
	 * false so the caller can fall back. The type strings are compared case-sensitively. An
	 * unknown type with a non-empty link goes to openUrl.
	 */
	public boolean handleAction(IndexPage.IndexIcon item){
		boolean done = false;
		if(item != null && item.type != null){
			if(item.type.equals("miaosha")){
				done = true;
				openActProductList(1, item.subImage);
			} else if(item.type.equals("libao")){
				done = true;
				openActProductList(3, item.subImage);
			} else if(item.type.equals("tejia")){
				done = true;
				openActProductList(2, item.subImage);
			} else if(item.type.equals("huodong")){
				done = true;
				openActivityItem(item);
			} else if(item.type.equals("zhuanpan")){
				done = true;
				openLuckTable(item);
			} else if(item.type.equals("zhutui")){
				done = true;
				openProductList(10);
			} else if(item.type.equals("shoucang")){
				done = true;
				openCollection();
			} else if(item.type.equals("kefu")){
				done = true;
				AppUtils.openQqChat(getActivity());
			} else if(item.type.equals("qiandao")){
				done = true;
				loadSignIn();
			} else if(item.type.equals("jifen")){
				done = true;
				openPointProducts();
			} else if(item.type.equals("lishi")){
				done = true;
				openTrack();
			} else if(!TextUtils.isEmpty(item.link)){
				done = true;
				openUrl(item.link);
			}
		}
		return done;
	}
	
	public void openUrl(String urlS){
		if(!TextUtils.isEmpty(urlS)){
			int index = 0;
			int len = 0;
			if(urlS.startsWith("http://www.shop.example/")){
				len = "http://www.shop.example/".length();
			} else if(urlS.startsWith("http://beta.shop.example/")){
				len = "http://beta.shop.example/".length();
			}
			// Example: prefix + "goods.php?id=42" gives index at the '?', actUrl "goods.php", and
			// id "42". A URL with no '?' has index -1 and opens in the web view.
			if(len > 0){
				index = urlS.indexOf("?");
				if(index > 0){
					String actUrl = urlS.substring(len, index);
					if(actUrl.equals("brand.php")){
						// The id is taken from the "id" query parameter; other parameters are
						// ignored.
						int pos = index + 1 + "id=".length();
						// Example: "?a=1&id=42" finds the "id=" segment and yields "42". The id
						// must parse as an integer or Integer.valueOf throws.
						String id = idParam(urlS, index, pos);
						Brand brand = new Brand(
								Integer.valueOf(id), "", "");
						Intent intent = new Intent(getActivity(),
								BrandActivity.class);
						intent.putExtra("brand", brand);
						startActivity(intent);
						return;
					} else if(actUrl.equals("goods.php")){
						int pos = index + 1 + "id=".length();
						String id = idParam(urlS, index, pos);
						Goods product = new Goods(
								Integer.valueOf(id), "", "");
						Navigator.openProduct(getActivity(), product);
						return;
					} else if(actUrl.equals("category.php")){
						int pos = index + 1;
						// Everything from the last '#' is dropped first. Example:
						// "?page=2&id=15#top" becomes "page=2&id=15", and id 15 opens the category
						// list. With no id segment nothing opens.
						int ei = urlS.lastIndexOf("#");
						String idAndPageNo;
						if(ei > 0){
							idAndPageNo = urlS.substring(pos, ei);
						} else {
							idAndPageNo = urlS.substring(pos);
						}
						String[] segList = idAndPageNo.split("&");
						for(int i = 0; i< segList.length; i++){
							String segment = segList[i];
							String[] itemList = segment.split("=");
							if(itemList[0].equals("id")){
								String catIdS = itemList[1];
								Intent intent = new Intent(getActivity(), ProductListActivity.class);
								intent.putExtra("category_id", Integer.valueOf(catIdS));
								startActivity(intent);
								return;
							}
						}
						return;
					} else if(actUrl.equals("search.php")){
						// Assumes the query begins with "encode=" and passes the rest to
						// AppUtils.deserializeMap. The keyword arrives as a byte array and is
						// decoded with the platform default charset.
						int pos = index + 1 + "encode=".length();
						String searchS = urlS.substring(pos, urlS.length());
						HashMap<String, Object> searchData = AppUtils.deserializeMap(searchS);
						if(searchData.containsKey("keywords")){
							byte[] value = (byte[]) searchData.get("keywords");
							String keyword = new String(value);
							Intent intent = new Intent(getActivity(), ProductListActivity.class);
							intent.putExtra("key_word", keyword);
							startActivity(intent);
						}
						return;
					} else if(actUrl.equals("user.php")){
						int pos = index + 1 + "act=".length();
						String act = urlS.substring(pos, urlS.length());
						// Only act=register is handled; logged-in users get a toast and others go
						// to login. Any other act value returns without opening anything.
						if(act.equals("register")){
							if(getApp().settings != null){
								showToast("您已处于登录状态，无需注册");
							} else {
								Navigator.openLogin(getActivity());
							}
						}
						return;
					} else if(actUrl.equals("article.php"))
					{
						// Marks article pages for the app and then falls through to the web view.
						// Example: "article.php?id=3" becomes "article.php?id=3&app=1".
						urlS += "&app=1";
					}
				}
			} else if(urlS.equalsIgnoreCase("http://")){
				return;
			}
			Intent intent2 = new Intent(getActivity(), AdWebViewActivity.class);
			intent2.putExtra("url", urlS);
			startActivity(intent2);
		}
	}

	/**
	 * index is the position of '?' and pos is the fallback start. The first query segment
	 * beginning with "id=" wins; if none does, everything from pos to the end is returned.
	 */
	private String idParam(String urlS, int index, int pos) {
		String[] segList = urlS.substring(index + 1).split("&");
		for (int i = 0; i < segList.length; i++) {
			if (segList[i].startsWith("id=")) {
				return segList[i].substring("id=".length());
			}
		}
		return urlS.substring(pos, urlS.length());
	}

	public void openProductList(int openSceneId) {
		openActProductList(openSceneId, null);
	}

	/**
	 * top_img may be null; openProductList always passes null.
	 */
	public void openActProductList(int openSceneId, String imageUrl) {
		Intent intent = new Intent(getActivity(), ActProductListActivity.class);
		intent.putExtra("act_type", openSceneId);
		intent.putExtra("top_img", imageUrl);
		startActivity(intent);
	}
	
	public void openActivityItem(IndexPage.IndexIcon item){
		// A positive id opens the activity-specific list by aid. Otherwise the generic activity
		// list opens with scene 20 and the item's link.
		if(item.id > 0){
			Intent intent = new Intent(getActivity(), NewActProductListActivity.class);
			intent.putExtra("aid", item.id);
			intent.putExtra("top_img", item.subImage);
			intent.putExtra("title", item.name);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), ActProductListActivity.class);
			intent.putExtra("act_type", 20);
			intent.putExtra("top_img", item.subImage);
			intent.putExtra("title", item.name);
			intent.putExtra("link", item.link);
			startActivity(intent);
		}
		
	}
	
	public void openPointProducts(){
		Intent intent = new Intent(getActivity(), PointProductListActivity.class);
		startActivity(intent);
	}
	
	public void openLuckTable(IndexPage.IndexIcon item){
		// Zero or negative lottery ids show a toast instead of opening the wheel.
		if(item.lotteryId <= 0){
			showToast("无效的转盘活动");
			return;
		}
		Intent intent = new Intent(getActivity(), LuckTableActivity.class);
		intent.putExtra("id", item.lotteryId);
		intent.putExtra("title", item.name);
		intent.putExtra("top_img", item.subImage);
		startActivity(intent);
	}

	public void openCollection() {
		// Collections need a login; without settings the user is sent to the login screen instead.
		if (getApp().settings != null) {
			Intent intent = new Intent(getActivity(), CollectionActivity.class);
			startActivity(intent);
		} else {
			Navigator.openLogin(getActivity());
		}
	}

	public void openTrack() {
		Intent intent = new Intent(getActivity(), TrackActivity.class);
		startActivity(intent);
	}

	/**
	 * Pages through the banners as an endless loop by reporting a huge count and mapping each
	 * position back with a modulo. Its pages come from the shared adImageViews pool.
	 */
	class BannerAdapter extends PagerAdapter implements
			View.OnClickListener {
		List<FlashAd> banners;

		private BannerAdapter() {
		}

		public void setBanners(List<FlashAd> banners) {
			this.banners = banners;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			ImageView view = (ImageView) arg2;
			((ViewPager) arg0).removeView(view);
			adImageViews.add(view);
		}

		@Override
		public int getCount() {
			// Null gives 0, zero or one banner gives that size with no looping, and more than one
			// gives Integer.MAX_VALUE.
			return banners != null ? (banners.size() <= 1 ? banners.size()
					: Integer.MAX_VALUE) : 0;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView view;
			if (adImageViews.size() > 0) {
				// Reuses the most recently released page if there is one; new views are cropped to
				// fill the pager.
				view = adImageViews.remove(adImageViews.size() - 1);
			} else {
				view = new ImageView(getActivity());
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			// Example: three banners at position 300004 gives index 1. The tag stores this real
			// index for onClick.
			int index = position % banners.size();
			banners.get(index).loadImage(getActivity(), new CachedImageCallback(this, view));
			view.setTag(index);
			view.setOnClickListener(this);
			((ViewPager) container).addView(view);
			return view;
		}

		public int getRealCount() {
			return banners != null ? banners.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void onClick(View v) {
			// The tag holds the real banner index set in instantiateItem, not the pager position.
			int index = (Integer) v.getTag();
			FlashAd ad = banners.get(index);
			boolean done = false;
			// A typed target is tried first; when its type is empty or handleAction does not
			// handle it, the banner's linkUrl is opened. ad.target must be non-null.
			if(!TextUtils.isEmpty(ad.target.type)){
				done = handleAction(ad.target);
			}
			if(!done){
				openUrl(ad.linkUrl);
			}
		}

	}
	
	class ProductListAdapter extends BaseAdapter implements View.OnClickListener{
		final HomePageFragment fragment = HomePageFragment.this;
		boolean isFreshList;
		List<Goods> products;
		public ProductListAdapter(boolean isFreshList){
			this.isFreshList = isFreshList;
		}
		
		/**
		 * Replaces the list reference. addProducts appends to it, so setProducts must have been
		 * called with a non-null list first.
		 */
		public void setProducts(List<Goods> products){
			this.products = products;
		}
		
		public void addProducts(List<Goods> products){
			this.products.addAll(products);
		}
		
		@Override
		public int getCount() {
			return products != null ? products.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return getProductAt(position);
		}
		
		public Goods getProductAt(int position){
			Goods product = products != null ? products.get(position) : null;
			return product;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			// Standard holder reuse: views are looked up once per inflated row and the listeners
			// are attached once, since recycled rows keep them.
			ProductViewHolder holder = null;
			if(convertView == null){
				convertView = View.inflate(getActivity(), R.layout.layout_home_page_product_list_item,
						null);
				holder = new ProductViewHolder();
				holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.content_layout);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.priceView = (TextView) convertView.findViewById(R.id.price);
				holder.thumbView = (ImageView) convertView.findViewById(R.id.thumb);
				holder.categoryView = (View) convertView.findViewById(R.id.category_view);
				holder.collectBtn = convertView.findViewById(R.id.collect_btn);
				holder.addProductBtn = convertView.findViewById(R.id.add_product_btn);
				holder.collectBtn.setOnClickListener(this);
				holder.addProductBtn.setOnClickListener(this);
				convertView.setTag(holder);
			} else {
				holder = (ProductViewHolder) convertView.getTag();
			}
			Goods product = getProductAt(position);
			// Rows are recycled, so the position tags are rewritten on every bind; onClick reads
			// them to find the product.
			holder.collectBtn.setTag(position);
			holder.addProductBtn.setTag(position);
			holder.nameView.setText(product.name);
			holder.priceView.setText(product.shopPrice);
			holder.collectBtn.setSelected(product.collected);
			// Only the first item of the main list shows the category label; the fresh grid never
			// does.
			if(position == 0 && !isFreshList){
				holder.categoryView.setVisibility(View.VISIBLE);
			} else {
				holder.categoryView.setVisibility(View.GONE);
			}
			if(isFreshList){
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
				params.topMargin = 0;
			}
			// The collect button is hidden while logged out, which is why refreshLoginState
			// rebinds the lists on logout.
			if(loggedIn){
				holder.collectBtn.setVisibility(View.VISIBLE);
			} else {
				holder.collectBtn.setVisibility(View.GONE);
			}
			// Cleared first so a recycled row does not show the previous product's image while the
			// new thumbnail loads.
			holder.thumbView.setImageDrawable(null);
			final ImageView iconView = holder.thumbView;
			product.loadThumbnail(getActivity(), new CachedItemImageCallback(this, iconView));
			return convertView;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			int position = (Integer) v.getTag();
			Goods product = getProductAt(position);
			switch(id){
			case R.id.collect_btn:
				collectProduct(product);
				break;
			case R.id.add_product_btn:
				addToCart(product);
				break;
			}
		}
		
		public void collectProduct(final Goods product){
			// The callback gets both this adapter and the product, so the result can be applied to
			// the right row.
			product.toggleCollect(getActivity(), new FavoriteCallback(this, product));
		}
		
		public void addToCart(Goods product){
			// A store id of -1 opens the product page instead; otherwise one unit is added to the
			// cart for that store.
			int storeId = ShopInfo.findGeneralStoreId(getActivity());
			if(storeId == -1){
				Navigator.openProduct(getActivity(), product);
			} else{
				ShoppingCart.addToCart(getActivity(), product.goodsId, product.name, storeId, 1, new CartAddCallback(this));
			}
		}
		
		class ProductViewHolder{
			RelativeLayout contentLayout;
			TextView nameView;
			TextView priceView;
			ImageView thumbView;
			View categoryView;
			View collectBtn;
			View addProductBtn;
		}
		
	}
	
	/**
	 * Always shows six cells. Cells past the end of items, or whose image is empty, show a
	 * built-in image chosen by position. Cell size is read from resources when the adapter is
	 * built.
	 */
	class HotListAdapter extends BaseAdapter {
		IndexPage.IndexIcon[] items;

		int itemWidth = getResources().getDimensionPixelOffset(
				R.dimen.home_page_frag_product_list_item_width2);
		int itemHeight = getResources().getDimensionPixelOffset(
				R.dimen.home_page_frag_product_list_item_height2);
		
		public void setItems(IndexPage.IndexIcon[] items){
			this.items = items;
		}

		@Override
		public int getCount() {
			return 6;
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}
		
		public IndexPage.IndexIcon getItemAt(int position){
			// Returns null for positions past the array end or when no items are set, which
			// triggers the built-in image.
			IndexPage.IndexIcon item = items != null && items.length > position ? items[position] : null;
			return item;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View contentView;
			if (convertView == null) {
				ImageView imageView = new ImageView(getActivity());
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setLayoutParams(new android.widget.AbsListView.LayoutParams(
						itemWidth, itemHeight));
				contentView = imageView;
			} else {
				contentView = convertView;
			}
			ImageView imageView = (ImageView) contentView;
			final IndexPage.IndexIcon item = getItemAt(position);
			if (item != null && !TextUtils.isEmpty(item.image)) {
				item.loadImage(getActivity(),
						new CachedBackgroundCallback(this, imageView));
			} else {
				switch (position) {
				case 0:
					imageView.setImageResource(R.drawable.hot_xiuxian);
					break;
				case 1:
					imageView.setImageResource(R.drawable.hot_jiaju);
					break;
				case 2:
					imageView.setImageResource(R.drawable.hot_jinkou);
					break;
				case 3:
					imageView.setImageResource(R.drawable.hot_jiu);
					break;
				case 4:
					imageView.setImageResource(R.drawable.hot_liangyou);
					break;
				case 5:
					imageView.setImageResource(R.drawable.hot_dianqi);
					break;
				}
			}
			return contentView;
		}
	}

	/**
	 * Shows three fixed resource images at full width (-1 is MATCH_PARENT) and a fixed height from
	 * resources.
	 */
	private class ServiceListAdapter extends BaseAdapter {
		int[] icons = new int[] { R.drawable.home_page_service1,
				R.drawable.home_page_service2, R.drawable.home_page_service3 };
		int itemHeight = getResources()
				.getDimensionPixelOffset(
						R.dimen.home_page_frag_service_list_item_height);

		@Override
		public int getCount() {
			return icons.length;
		}

		@Override
		public Object getItem(int position) {
			return icons[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View contentView;
			if (convertView == null) {
				ImageView imageView = new ImageView(getActivity());
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setLayoutParams(new android.widget.AbsListView.LayoutParams(
						-1, itemHeight));
				contentView = imageView;
			} else {
				contentView = convertView;
			}
			ImageView imageView = (ImageView) contentView;
			imageView.setImageResource(icons[position]);
			return contentView;
		}
	}

	private class BannerPageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {
			// Example: three dots and page 300001 gives pos 1, so only the second dot is selected.
			int pos = arg0 % pointViews.size();
			for (int i = 0; i < pointViews.size(); i++) {
				if (pos == i) {
					pointViews.get(i).setBackgroundResource(pointSelectedRes);
				} else {
					pointViews.get(i).setBackgroundResource(pointUnselectedRes);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.search_bar:
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.fresh_btn:// fresh button
			onItemClicked(0, 0);
			break;
		case R.id.collection_btn:// open collection
			onItemClicked(0, 1);
			break;
		case R.id.order_btn:// order
			// Opening orders needs a login, and the screen is opened with type 4; without settings
			// the login screen opens instead.
			if (getApp().settings != null) {
				Intent intent2 = new Intent(getActivity(), OrderManageActivity.class);
				intent2.putExtra("type", 4);
				startActivity(intent2);
			} else {
				Navigator.openLogin(getActivity());
			}
			break;
		case R.id.cs_btn:// consumer service
			onItemClicked(0, 2);
			break;
		case R.id.sign_in_btn:// sign in
			onItemClicked(0, 3);
			break;
		case R.id.track_btn:// browsing history
			onItemClicked(0, 4);
			break;
		case R.id.activity_left_btn:// activity 1
			onItemClicked(1, 0);
			break;
		case R.id.activity_right_top_btn:// activity 2
			onItemClicked(1, 1);
			break;
		case R.id.activity_right_bottom_left_btn:// activity 3
			onItemClicked(1, 2);
			break;
		case R.id.activity_right_bottom_right_btn:// activity 4
			onItemClicked(1, 3);
			break;
		case R.id.ad_view1:// ad view 1
			// Only reachable after showFloatingAds has set topAd, because that is where this view
			// gets its listener.
			openUrl(topAd.link);
			break;
		case R.id.ad_view2:// ad view 2
			openUrl(bottomAd.link);
			break;
		case R.id.right_btn:
			BarcodeScanner.startScan((BaseSupportActivity)getActivity());
			break;
		}
	}
	
}
