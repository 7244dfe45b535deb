/*
 * Shows one brand's goods as a paged list with a sort bar header that can filter by category and
 * order by listing time or price. onCreate reads the Brand from the intent and fills the title
 * from its name or from a brand-info request. It then starts the first product load. loadProducts
 * picks one of three Goods searches from categoryId, tagId and sortOrder, and all three share one
 * callback. The sort toggles reset paging state before reloading and then repaint the bar. The
 * category panel is an overlay added to root on demand, and while it is shown every click through
 * this activity's listener only closes it.
 */
package com.jalnebex.huilinwj.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.adapter.BrowseTrackAdapter;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;
import com.jalnebex.huilinwj.shop.Brand;
import com.jalnebex.huilinwj.shop.Category;
import com.jalnebex.huilinwj.shop.Goods;
import com.jalnebex.huilinwj.shop.IndexPage.IndexIcon;

import java.util.ArrayList;

public class BrandActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout root;
    RelativeLayout titleBar;
    View backBtn;
    TextView titleView;
    TextView brandNameView;

    LinearLayout categoryBtn;
    LinearLayout sortTimeBtn;
    LinearLayout sortPriceBtn;
    TextView categoryTxt;
    TextView sortTimeTxt;
    TextView sortPriceTxt;
    View sortTimeIcon;
    View sortPriceIcon;
    ListView list;
    View scrollUpBtn;

    BrowseTrackAdapter productAdapter;
    Brand brand;
    ArrayList<Category> categories;
    View categoryView;

    /**
     * -1 means no category filter. When set, it takes precedence over tagId in loadProducts.
     */
    int categoryId = -1;

    /**
     * page and hasMore form the paging cursor: loadProducts sends a request only while hasMore is
     * true, and both sort toggles reset them to 1 and true so a new order starts from the first
     * page.
     */
    int page = 1;
    boolean hasMore = true;
    int selectedIndex = -1;
    /**
     * null means the server's default order. Otherwise it holds one of id_asc, id_desc, price_asc
     * or price_desc, which updateSortIndicators reads back to paint the bar.
     */
    String sortOrder = null;
    int tagId = -1;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_brand );
        // findViews must run before handleIntent, which writes the title and shows loading.
        // initViews then only restyles the title bar.
        findViews();
        handleIntent( getIntent() );
        initViews();
    }

    public void findViews() {
        root = (RelativeLayout) findViewById( R.id.root );
        titleBar = (RelativeLayout) findViewById( R.id.title_bar );
        backBtn = findViewById( R.id.back_btn );
        titleView = (TextView) findViewById( R.id.title_txt );
        brandNameView = (TextView) findViewById( R.id.title_txt );

        list = (ListView) findViewById( R.id.list );
        scrollUpBtn = findViewById( R.id.scroll_up_btn );

        // sort bar
        View sortBar = View.inflate( this, R.layout.layout_sort_bar, null );
        // The sort bar is a list header rather than a fixed view, so it scrolls with the products.
        // The header count is read after adding it, so the adapter is told that one leading
        // position belongs to the sort bar.
        list.addHeaderView( sortBar );
        categoryBtn = (LinearLayout) sortBar.findViewById( R.id.category_btn );
        sortTimeBtn = (LinearLayout) sortBar.findViewById( R.id.sort_btn1 );
        sortPriceBtn = (LinearLayout) sortBar.findViewById( R.id.sort_btn2 );
        categoryTxt = (TextView) sortBar.findViewById( R.id.category_txt );
        sortTimeTxt = (TextView) sortBar.findViewById( R.id.sort_txt1 );
        sortPriceTxt = (TextView) sortBar.findViewById( R.id.sort_txt2 );
        sortTimeIcon = sortBar.findViewById( R.id.sort_icon1 );
        sortPriceIcon = sortBar.findViewById( R.id.sort_icon2 );

        // The scroll-up button starts hidden.
        scrollUpBtn.setVisibility( View.GONE );

        sortTimeTxt.setText( "上架时间" );
        sortPriceTxt.setText( "商品价格" );

        productAdapter = new BrowseTrackAdapter( BrandActivity.this );
        list.setAdapter( productAdapter );
        productAdapter.bindListView( list, list.getHeaderViewsCount() );
        productAdapter.setScrollListener( new BrandScrollListener( this ) );

        list.setOnItemClickListener( new BrandItemClickListener( this ) );

        backBtn.setOnClickListener( this );
        categoryBtn.setOnClickListener( this );
        sortTimeBtn.setOnClickListener( this );
        sortPriceBtn.setOnClickListener( this );
        scrollUpBtn.setOnClickListener( this );
    }

    public void handleIntent( Intent intent ) {
        brand = (Brand) intent.getSerializableExtra( "brand" );

        backBtn.setVisibility( View.VISIBLE );

        // A name carried in the intent is shown directly. Otherwise the brand is fetched by its
        // id, sent as a string, and BrandInfoCallback gets the result. Products load either way.
        if ( !TextUtils.isEmpty( brand.name ) ) {
            brandNameView.setText( brand.name );
        } else {
            Brand.loadBrandInfo( this, brand.id + "", new BrandInfoCallback( this ) );
        }

        loadProducts();
    }

    public void loadProducts() {
        // Once hasMore is false, further calls do nothing, not even show the loading indicator.
        if ( hasMore ) {
            showLoading( "" );

            // A category id wins over a tag id, and with neither set the plain brand search runs.
            // Example: categoryId 5 and tagId 2 call searchBrandCategory with 5.
            if ( categoryId != -1 ) {
                Goods.searchBrandCategory( this, brand.id, categoryId, page, sortOrder, loadCallback );
            } else if ( tagId != -1 ) {
                Goods.searchBrandImport( this, brand.id, tagId, page, sortOrder, loadCallback );
            } else {
                Goods.searchBrand( this, brand.id, page, sortOrder, loadCallback );
            }
        }
    }

    public void updateSortIndicators() {
        Resources res = getResources();

        // There are three states. null paints both buttons normal. An id order highlights the time
        // button and sets its arrow. Any other value is treated as a price order, where only
        // price_asc gets the ascending arrow and everything else shows descending.
        if ( sortOrder == null ) {
            sortTimeTxt.setTextColor( res.getColor( R.color.common_txt_color_000000 ) );
            sortPriceTxt.setTextColor( res.getColor( R.color.common_txt_color_000000 ) );
            sortTimeIcon.setBackgroundResource( R.drawable.sort_icon_normal );
            sortPriceIcon.setBackgroundResource( R.drawable.sort_icon_normal );
        } else if ( sortOrder.equals( "id_asc" ) || sortOrder.equals( "id_desc" ) ) {
            sortTimeTxt.setTextColor( res.getColor( R.color.sort_bar_btn_text_color_selected ) );
            sortPriceTxt.setTextColor( res.getColor( R.color.common_txt_color_000000 ) );
            sortPriceIcon.setBackgroundResource( R.drawable.sort_icon_normal );

            if ( sortOrder.equals( "id_asc" ) ) {
                sortTimeIcon.setBackgroundResource( R.drawable.sort_icon_asc );
            } else {
                sortTimeIcon.setBackgroundResource( R.drawable.sort_icon_desc );
            }
        } else {
            sortTimeTxt.setTextColor( res.getColor( R.color.common_txt_color_000000 ) );
            sortPriceTxt.setTextColor( res.getColor( R.color.sort_bar_btn_text_color_selected ) );
            sortTimeIcon.setBackgroundResource( R.drawable.sort_icon_normal );

            if ( sortOrder.equals( "price_asc" ) ) {
                sortPriceIcon.setBackgroundResource( R.drawable.sort_icon_asc );
            } else {
                sortPriceIcon.setBackgroundResource( R.drawable.sort_icon_desc );
            }
        }
    }

    public void toggleIdSort() {
        // Flips between id_asc and id_desc. From null or any price order it starts at id_asc, so
        // the cycle is null, id_asc, id_desc, id_asc.
        if ( sortOrder != null && sortOrder.equals( "id_asc" ) ) {
            sortOrder = "id_desc";
        } else {
            sortOrder = "id_asc";
        }

        // The reset happens before loading so the reload asks for page 1 and is not blocked by an
        // earlier end of list.
        hasMore = true;
        page = 1;
        loadProducts();
        updateSortIndicators();
    }

    public void togglePriceSort() {
        // Same cycle for price: null or a time order gives price_asc, then price_desc, then
        // price_asc again.
        if ( sortOrder != null && sortOrder.equals( "price_asc" ) ) {
            sortOrder = "price_desc";
        } else {
            sortOrder = "price_asc";
        }

        hasMore = true;
        page = 1;
        loadProducts();
        updateSortIndicators();
    }

    public void showCategoryPanel() {
        // Scrolling to the top puts the sort bar header directly under the title bar, which is
        // where the panel's top margin expects it.
        scrollToTop();

        categoryView = View.inflate( this, R.layout.layout_brand_category, null );
        ListView categoryList = (ListView) categoryView.findViewById( R.id.category_list );

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT );
        // The top margin is the title bar height plus the sort bar height plus 1 px, so the
        // overlay starts just below the sort bar and leaves it visible.
        param.topMargin = getResources().getDimensionPixelOffset( R.dimen.common_title_bar_height ) + getResources()
                .getDimensionPixelOffset( R.dimen.layout_sort_bar_height ) + 1;

        CategoryAdapter adapter = new CategoryAdapter( categories );
        categoryList.setAdapter( adapter );

        // Taps on the overlay outside the list go to onClick, which closes the panel.
        categoryView.setOnClickListener( this );
        categoryList.setOnItemClickListener( new BrandTabClickListener( this, adapter ) );

        // Adding the panel to root stacks it above the list. hideCategoryPanel removes it again
        // and clears categoryView.
        root.addView( categoryView, param );
    }

    /**
     * Returns true only when a panel was open and has just been removed, which lets onClick
     * swallow that click.
     */
    public boolean hideCategoryPanel() {
        if ( categoryView != null ) {
            root.removeView( categoryView );
            categoryView = null;

            return true;
        }

        return false;
    }

    public void loadCategories() {
        // Categories are fetched once per activity, with BrandCategoryCallback receiving the
        // fetch. Afterwards the stored list is shown directly.
        if ( categories == null ) {
            Category.loadBrandCategories( this, brand.id, new BrandCategoryCallback( this ) );
        } else {
            showCategoryPanel();
        }
    }

    public void scrollToTop() {
        list.smoothScrollToPosition( 0 );
    }

    @Override
    public void initViews() {
        IndexIcon[] indexIcons = getHuiLinApp().menuItems;

        // Uses the first menu item's alternate image as the title bar background when the app has
        // one. Otherwise the layout's own background stays.
        if ( indexIcons != null && indexIcons.length >= 1 && indexIcons[0].alternateImage != null ) {
            titleBar.setBackgroundDrawable( DrawableCache.getInstance().getDrawable( indexIcons[0].alternateImage ) );
        }
    }

    /**
     * One callback instance is shared by all three search variants in loadProducts.
     */
    ApiCallback loadCallback = new BrandListCallback( this );

    @Override
    public void onClick( View v ) {
        int id = v.getId();

        // Any click while the category panel is open only closes it, including taps on the sort
        // buttons, whose action is then not performed.
        if ( hideCategoryPanel() ) {
            return;
        }

        switch ( id ) {
            case R.id.scroll_up_btn:
                scrollToTop();
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.category_btn:
                loadCategories();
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

    /**
     * Lists the brand's categories as plain text rows. Paddings, text size and colour are read
     * from resources once, when the adapter is built.
     */
    class CategoryAdapter extends BaseAdapter {
        ArrayList<Category> categories;
        int smallPadding = getResources().getDimensionPixelOffset( R.dimen.common_padding_20 );
        int largePadding = getResources().getDimensionPixelOffset( R.dimen.common_padding_36 );

        int textSize = getResources().getDimensionPixelOffset( R.dimen.common_text_size_for_code_set_18 );
        int textColor = getResources().getColor( R.color.orange );

        public CategoryAdapter( ArrayList<Category> categories ) {
            this.categories = categories;
        }

        @Override
        public int getCount() {
            return categories != null ? categories.size() : 0;
        }

        @Override
        public Object getItem( int position ) {
            return getCategory( position );
        }

        public Category getCategory( int position ) {
            return categories != null ? categories.get( position ) : null;
        }

        @Override
        public long getItemId( int position ) {
            // Every row reports id 0, so rows are told apart by position only.
            return 0;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent ) {
            View view = convertView;

            // Rows are TextViews built in code. Styling is applied only when a row is created and
            // recycled rows keep it, while the text is set on every bind.
            if ( convertView == null ) {
                TextView txt = new TextView( BrandActivity.this );
                view = txt;
                txt.setTextColor( textColor );
                txt.setTextSize( TypedValue.COMPLEX_UNIT_PX, textSize );
                txt.setPadding( largePadding, smallPadding, smallPadding, smallPadding );
                txt.setBackgroundColor( Color.WHITE );
            }

            Category category = categories.get( position );

            // The first row and the last two rows show the name alone, and every other row adds
            // the goods count in parentheses. With 6 rows, positions 0, 4 and 5 show only the
            // name.
            if ( position == 0 || position == getCount() - 1 || position == getCount() - 2 ) {
                ( (TextView) view ).setText( category.name );
            } else {
                ( (TextView) view ).setText( category.name + "(" + category.goodsCount + ")" );
            }

            return view;
        }
    }
}
