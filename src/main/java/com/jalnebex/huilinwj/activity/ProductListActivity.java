/*
 * Lists goods found by category or keyword, with a sort bar as a list header for an origin filter,
 * a listing-time sort and a price sort. The query state in categoryId, keyWord, categoryFilter,
 * sortOrder, page and canLoad is read by loadData. Each control that changes the query sets page
 * back to 1 and canLoad to true before loading again. A category search wins over a keyword
 * whenever categoryId is 0 or more, and every request reports to the one shared dataCallback.
 */
package com.jalnebex.huilinwj.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.adapter.BrowseTrackAdapter;
import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.database.DatabaseHelper;
import com.jalnebex.huilinwj.shop.Goods;
import com.jalnebex.huilinwj.shop.IndexPage;

public class ProductListActivity extends BaseActivity implements View.OnClickListener
{
	RelativeLayout rootLayout;
	RelativeLayout searchBar;

	View backBtn;
	TextView searchBtn;
	EditText keywordEt;

	LinearLayout categoryBtn;
	LinearLayout sortBtn1, sortBtn2;
	TextView categoryTxt, sortTxt1, sortTxt2;
	View sortIcon1, sortIcon2;

	ListView list;

	View scrollUpBtn;

	/**
	 * Keyword for searchKeywords; set from the intent or by performSearch.
	 */
	String keyWord;
	/**
	 * 1-based page sent with each search request.
	 */
	int page = 1;
	/**
	 * Gate for loadData; each query change resets it to true.
	 */
	boolean canLoad = true;
	BrowseTrackAdapter adapter;

	int lastVisibleIndex = -1;
	/**
	 * -1 means no category, so loadData falls through to the keyword search.
	 */
	int categoryId = -1;
	/**
	 * null, "id_asc", "id_desc", "price_asc" or "price_desc"; updateSortUi reads the same values.
	 */
	String sortOrder = null;
	/**
	 * Origin filter that cycles -1, 0, 1: both origins, domestic (国产), imported (进口).
	 */
	int categoryFilter = -1;

	/**
	 * A single callback instance handles every category and keyword request.
	 */
	ApiClient.ApiCallback dataCallback = new ProductListCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_list);
		initViews();
		applyTheme();
		handleIntent(getIntent());
	}

	public void initViews()
	{
		rootLayout = (RelativeLayout) findViewById(R.id.root);
		searchBar = (RelativeLayout) findViewById(R.id.search_bar);
		list = (ListView) findViewById(R.id.list);
		scrollUpBtn = findViewById(R.id.scroll_up_btn);

		View searchBarLayout = findViewById(R.id.search_bar);
		View sortBarLayout = View.inflate(this, R.layout.layout_sort_bar, null);

		// The sort bar is a list header, so it scrolls with the goods. It is added before
		// setAdapter.
		list.addHeaderView(sortBarLayout);

		backBtn = searchBarLayout.findViewById(R.id.back_btn);
		searchBtn = (TextView) searchBarLayout.findViewById(R.id.search_btn);
		keywordEt = (EditText) searchBarLayout.findViewById(R.id.keyword_et);

		categoryBtn = (LinearLayout) sortBarLayout.findViewById(R.id.category_btn);
		sortBtn1 = (LinearLayout) sortBarLayout.findViewById(R.id.sort_btn1);
		sortBtn2 = (LinearLayout) sortBarLayout.findViewById(R.id.sort_btn2);
		categoryTxt = (TextView) sortBarLayout.findViewById(R.id.category_txt);
		sortTxt1 = (TextView) sortBarLayout.findViewById(R.id.sort_txt1);
		sortTxt2 = (TextView) sortBarLayout.findViewById(R.id.sort_txt2);
		sortIcon1 = sortBarLayout.findViewById(R.id.sort_icon1);
		sortIcon2 = sortBarLayout.findViewById(R.id.sort_icon2);

		categoryTxt.setText("国产/进口");
		scrollUpBtn.setVisibility(View.GONE);
		sortTxt1.setText("上架时间");
		sortTxt2.setText("商品价格");

		adapter = new BrowseTrackAdapter(this);
		list.setAdapter(adapter);
		// The adapter gets the header count, which is 1 once the sort bar is added.
		adapter.bindListView(list, list.getHeaderViewsCount());
		// The scroll listener goes to the adapter, not directly to the list.
		adapter.setScrollListener(new ProductListScrollListener(this));
		list.setOnItemClickListener(new ProductListItemClickListener(this));

		// let the root layout take focus in touch mode
		rootLayout.setFocusableInTouchMode(true);

		backBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		categoryBtn.setOnClickListener(this);
		sortBtn1.setOnClickListener(this);
		sortBtn2.setOnClickListener(this);
		scrollUpBtn.setOnClickListener(this);
	}

	public void handleIntent(Intent intent)
	{
		// Both extras are read; if both are present, loadData uses the category.
		categoryId = intent.getIntExtra("category_id", -1);
		keyWord = intent.getStringExtra("key_word");

		if (keyWord != null) {
			keywordEt.setText(keyWord);
		}

		loadData();
	}

	public void loadData()
	{
		if (canLoad) {
			showLoading("");

			if (categoryId >= 0) {
				Goods.searchCategory(this, categoryId, categoryFilter, page, sortOrder, dataCallback);
			}
			else if (keyWord != null) {
				Goods.searchKeywords(this, keyWord, categoryFilter, page, sortOrder, dataCallback);
			}
		}
	}

	/**
	 * An empty keyword only shows a toast and leaves the query as it was. Otherwise it clears the
	 * category so the keyword branch runs, resets page and sort, and keeps the origin filter.
	 */
	public void performSearch()
	{
		String keywordString = keywordEt.getText().toString();
		if (TextUtils.isEmpty(keywordString)) {
			showShortToast("请输入关键字");
			return;
		}

		categoryId = -1;
		keyWord = keywordString;
		canLoad = true;
		page = 1;
		sortOrder = null;

		// update db, add search record
		DatabaseHelper.getInstance(this).addSearchHistory(keywordString);

		loadData();
		// sortOrder is null here, so both sort buttons return to the normal color and icon.
		updateSortUi();
	}

	public void updateSortUi()
	{
		Resources res = getResources();

		// Three states: no sort, listing-time sort on button 1, or price sort on button 2. Only
		// the active button is highlighted.
		if (sortOrder == null) {
			sortTxt1.setTextColor(res.getColor(R.color.common_txt_color_000000));
			sortTxt2.setTextColor(res.getColor(R.color.common_txt_color_000000));
			sortIcon1.setBackgroundResource(R.drawable.sort_icon_normal);
			sortIcon2.setBackgroundResource(R.drawable.sort_icon_normal);
		}
		else if (sortOrder.equals("id_asc") || sortOrder.equals("id_desc")) {
			sortTxt1.setTextColor(res.getColor(R.color.sort_bar_btn_text_color_selected));
			sortTxt2.setTextColor(res.getColor(R.color.common_txt_color_000000));
			sortIcon2.setBackgroundResource(R.drawable.sort_icon_normal);

			if (sortOrder.equals("id_asc")) {
				sortIcon1.setBackgroundResource(R.drawable.sort_icon_asc);
			}
			else {
				sortIcon1.setBackgroundResource(R.drawable.sort_icon_desc);
			}
		}
		else {
			sortTxt1.setTextColor(res.getColor(R.color.common_txt_color_000000));
			sortTxt2.setTextColor(res.getColor(R.color.sort_bar_btn_text_color_selected));
			sortIcon1.setBackgroundResource(R.drawable.sort_icon_normal);

			// In the price branch, any value other than "price_asc" shows the descending icon.
			if (sortOrder.equals("price_asc")) {
				sortIcon2.setBackgroundResource(R.drawable.sort_icon_asc);
			}
			else {
				sortIcon2.setBackgroundResource(R.drawable.sort_icon_desc);
			}
		}
	}

	public void scrollToTop()
	{
		list.smoothScrollToPosition(0);
	}

	public void switchCategory()
	{
		// Steps -1 → 0 → 1, then wraps from 2 back to -1.
		categoryFilter++;
		if (categoryFilter > 1) {
			categoryFilter = -1;
		}

		switch (categoryFilter) {
			case -1:
				categoryTxt.setText("进口/国产");
				break;

			case 0:
				categoryTxt.setText("国产");
				break;

			case 1:
				categoryTxt.setText("进口");
				break;

			default:
				break;
		}

		// reload from the first page
		canLoad = true;
		page = 1;
		loadData();
	}

	public void sortById()
	{
		// The first tap, or a tap after a price sort, gives "id_asc". A tap while "id_asc" gives
		// "id_desc", and a tap after that gives "id_asc" again.
		if (sortOrder == null || !sortOrder.equals("id_asc")) {
			sortOrder = "id_asc";
		}
		else {
			sortOrder = "id_desc";
		}

		canLoad = true;
		page = 1;
		loadData();
		updateSortUi();
	}

	public void sortByPrice()
	{
		// Same toggle as sortById: "price_asc" first, then switching between "price_asc" and
		// "price_desc" on each tap.
		if (sortOrder == null || !sortOrder.equals("price_asc")) {
			sortOrder = "price_asc";
		}
		else {
			sortOrder = "price_desc";
		}

		canLoad = true;
		page = 1;
		loadData();
		updateSortUi();
	}

	@Override
	public void applyTheme()
	{
		// The search bar takes the first menu icon's alternate image; a null or empty array, or a
		// null image, leaves the default background.
		IndexPage.IndexIcon iconArray[] = getHuiLinApp().menuItems;
		if (iconArray == null || iconArray.length < 1) {
			return;
		}
		IndexPage.IndexIcon i = iconArray[0];
		if (i.alternateImage != null) {
			searchBar.setBackgroundDrawable(DrawableCache.getInstance().getDrawable(i.alternateImage));
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.scroll_up_btn:
				scrollToTop();
				break;

			case R.id.back_btn:
				finish();
				break;

			case R.id.search_btn:
				performSearch();
				break;

			case R.id.category_btn:
				switchCategory();
				break;

			case R.id.sort_btn1:
				sortById();
				break;

			case R.id.sort_btn2:
				sortByPrice();
				break;

			default:
				break;
		}
	}

}
