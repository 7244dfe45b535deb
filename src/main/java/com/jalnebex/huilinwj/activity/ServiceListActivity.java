/*
 * Shows a paged product list chosen either by category id or by keyword, with two sort toggles in
 * a bar that scrolls as the list's header. The query state (page, needLoad, categoryId, keyWord,
 * sortOrder, filterId) lives in fields. Each action that changes the query resets page to 1 and
 * needLoad to true, calls loadProducts, then redraws the sort indicators. Results go to
 * ServiceListCallback, and scroll events reach ServiceListScrollListener through the adapter. The
 * first query comes from the starting intent's "category_id" or "key_word" extra.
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
import com.jalnebex.huilinwj.adapter.ProductListAdapter;
import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.database.DatabaseHelper;
import com.jalnebex.huilinwj.shop.Goods;
import com.jalnebex.huilinwj.shop.IndexPage;

public class ServiceListActivity extends BaseActivity implements View.OnClickListener
{
    RelativeLayout root;
    RelativeLayout searchBar;
    View backBtn;
    TextView searchBtn;
    EditText keywordEt;
    LinearLayout categoryBtn;
    LinearLayout sortRatingBtn;
    LinearLayout sortPriceBtn;
    TextView sortRatingTxt;
    TextView sortPriceTxt;
    View sortRatingIcon;
    View sortPriceIcon;
    ListView list;
    View scrollUpBtn;
    
    ProductListAdapter productAdapter;
    
    String keyWord;
    /**
     * page starts at 1 and needLoad gates every request. A categoryId of -1 means no category, a
     * null sortOrder means the default order, and filterId stays -1 and is passed through
     * unchanged.
     */
    int page = 1;
    boolean needLoad = true;
    int lastCategoryId = -1;
    int categoryId = -1;
    String sortOrder = null;
    int filterId = -1;
    /**
     * One callback, created with the activity, serves every request.
     */
    ApiClient.ApiCallback loadListener = new ServiceListCallback(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list);
        findViews();
        initViews();
        handleIntent(getIntent());
    }
    
    public void findViews()
    {
        root = (RelativeLayout) findViewById(R.id.root);
        searchBar = (RelativeLayout) findViewById(R.id.search_bar);
        list = (ListView) findViewById(R.id.list);
        scrollUpBtn = findViewById(R.id.scroll_up_btn);
        
        View searchbarView = findViewById(R.id.search_bar);
        // The sort bar is inflated on its own and added as a list header, so it scrolls with the
        // products. Its controls have to be looked up on sortbarView, not through the activity.
        View sortbarView = View.inflate(this, R.layout.layout_sort_bar, null);
        list.addHeaderView(sortbarView);
        
        backBtn = searchbarView.findViewById(R.id.back_btn);
        searchBtn = (TextView) searchbarView.findViewById(R.id.search_btn);
        keywordEt = (EditText) searchbarView.findViewById(R.id.keyword_et);
        
        categoryBtn = (LinearLayout) sortbarView.findViewById(R.id.category_btn);
        sortRatingBtn = (LinearLayout) sortbarView.findViewById(R.id.sort_btn1);
        sortPriceBtn = (LinearLayout) sortbarView.findViewById(R.id.sort_btn2);
        sortRatingTxt = (TextView) sortbarView.findViewById(R.id.sort_txt1);
        sortPriceTxt = (TextView) sortbarView.findViewById(R.id.sort_txt2);
        sortRatingIcon = sortbarView.findViewById(R.id.sort_icon1);
        sortPriceIcon = sortbarView.findViewById(R.id.sort_icon2);
        // Only the two sort buttons are used here: the category button is hidden, and the
        // scroll-up button starts hidden.
        categoryBtn.setVisibility(View.GONE);
        
        scrollUpBtn.setVisibility(View.GONE);
        
        sortRatingTxt.setText("评分");
        sortPriceTxt.setText("价格");
        productAdapter = new ProductListAdapter(this);
        list.setAdapter(productAdapter);
        // The header count is read after the sort bar was added, so the adapter gets 1 here.
        // Calling this before addHeaderView would pass 0.
        productAdapter.bindListView(list, list.getHeaderViewsCount());
        productAdapter.setScrollListener(new ServiceListScrollListener(this));
        root.setFocusableInTouchMode(true);
        backBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        sortRatingBtn.setOnClickListener(this);
        sortPriceBtn.setOnClickListener(this);
        scrollUpBtn.setOnClickListener(this);
    }
    
    public void handleIntent(Intent intent)
    {
        // A missing "category_id" gives -1, which loadProducts treats as "no category". A missing
        // "key_word" leaves keyWord null and the text box untouched.
        categoryId = intent.getIntExtra("category_id", -1);
        keyWord = intent.getStringExtra("key_word");
        if (keyWord != null)
        {
            keywordEt.setText(keyWord);
        }
        loadProducts();
    }
    
    public void loadProducts()
    {
        if (needLoad)
        {
            showLoading("");
            // A category takes precedence over a keyword. With category_id 5 and a keyword both
            // set, only searchCategory runs. With neither set, no request is sent.
            if (categoryId >= 0)
            {
                Goods.searchCategory(this, categoryId, filterId, page, sortOrder, loadListener);
            } else if (keyWord != null)
            {
                Goods.searchKeywords(this, keyWord, filterId, page, sortOrder, loadListener);
            }
        }
    }
    
    public void searchKeyword()
    {
        String keyword = keywordEt.getText().toString();
        if (TextUtils.isEmpty(keyword))
        {
            showShortToast("请输入关键字");
        } else
        {
            // categoryId is reset to -1 so that loadProducts takes the keyword branch. The sort
            // order and page are also reset, so the new keyword starts from page 1 in the default
            // order.
            categoryId = -1;
            keyWord = keyword;
            needLoad = true;
            page = 1;
            sortOrder = null;
            // The keyword goes into the same search history that the search screen lists.
            DatabaseHelper.getInstance(this).addSearchHistory(keyword);
            loadProducts();
            updateSortIndicators();
        }
    }
    
    public void updateSortIndicators()
    {
        Resources res = getResources();
        if (sortOrder == null)
        {
            sortRatingTxt.setTextColor(res.getColor(R.color.common_txt_color_000000));
            sortPriceTxt.setTextColor(res.getColor(R.color.common_txt_color_000000));
            sortRatingIcon.setBackgroundResource(R.drawable.sort_icon_normal);
            sortPriceIcon.setBackgroundResource(R.drawable.sort_icon_normal);
        } else
        {
            // Any id_ value highlights the first sort button. Every other non-null value is
            // treated as a price sort: price_asc shows the ascending icon, and anything else shows
            // the descending one.
            if (sortOrder.equals("id_asc") || sortOrder.equals("id_desc"))
            {
                sortRatingTxt.setTextColor(res.getColor(R.color.sort_bar_btn_text_color_selected));
                sortPriceTxt.setTextColor(res.getColor(R.color.common_txt_color_000000));
                sortPriceIcon.setBackgroundResource(R.drawable.sort_icon_normal);
                if (sortOrder.equals("id_asc"))
                {
                    sortRatingIcon.setBackgroundResource(R.drawable.sort_icon_asc);
                } else
                {
                    sortRatingIcon.setBackgroundResource(R.drawable.sort_icon_desc);
                }
            } else
            {
                sortRatingTxt.setTextColor(res.getColor(R.color.common_txt_color_000000));
                sortPriceTxt.setTextColor(res.getColor(R.color.sort_bar_btn_text_color_selected));
                sortRatingIcon.setBackgroundResource(R.drawable.sort_icon_normal);
                if (sortOrder.equals("price_asc"))
                {
                    sortPriceIcon.setBackgroundResource(R.drawable.sort_icon_asc);
                } else
                {
                    sortPriceIcon.setBackgroundResource(R.drawable.sort_icon_desc);
                }
            }
        }
    }
    
    public void scrollToTop()
    {
        list.smoothScrollToPosition(0);
    }
    
    public void toggleIdSort()
    {
        // Only id_asc flips to id_desc; null or a price sort becomes id_asc. Taps therefore go
        // id_asc, id_desc, id_asc, and switching over from a price sort always starts ascending.
        if (sortOrder != null && sortOrder.equals("id_asc"))
        {
            sortOrder = "id_desc";
        } else
        {
            sortOrder = "id_asc";
        }
        needLoad = true;
        page = 1;
        loadProducts();
        updateSortIndicators();
    }
    
    public void togglePriceSort()
    {
        // Same cycle as toggleIdSort: price_asc flips to price_desc, and anything else, including
        // an id sort, becomes price_asc.
        if (sortOrder != null && sortOrder.equals("price_asc"))
        {
            sortOrder = "price_desc";
        } else
        {
            sortOrder = "price_asc";
        }
        needLoad = true;
        page = 1;
        loadProducts();
        updateSortIndicators();
    }
    
    @Override
    public void initViews()
    {
        // The search bar takes the first menu icon's alternate image when one exists; otherwise it
        // keeps the layout's background.
        IndexPage.IndexIcon[] icons = getHuiLinApp().menuItems;
        if (icons != null && icons.length >= 1)
        {
            if (icons[0].alternateImage != null)
            {
                searchBar.setBackgroundDrawable(DrawableCache.getInstance().getDrawable(icons[0].alternateImage));
            }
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
                searchKeyword();
                break;
            case R.id.sort_btn1:
                toggleIdSort();
                break;
            case R.id.sort_btn2:
                togglePriceSort();
                break;
            default:
                break;
        }
    }
    
}
