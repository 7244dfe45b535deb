/*
 * Shows the user's collected goods in a paged list with a back button. onCreate wires the views,
 * sets the title, restyles the title bar from the first menu image, and then loads page one.
 * loadCollections can be called again for later pages; it sends a request only while hasMore is
 * true, and CollectionCallback receives each page.
 */
package com.jalnebex.huilinwj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.adapter.BrowseTrackAdapter;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.shop.Goods;
import com.jalnebex.huilinwj.shop.IndexPage.IndexIcon;

public class CollectionActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout titleBar;
    View backBtn;
    TextView titleTxt;
    ListView list;

    /**
     * page and hasMore form the paging cursor that loadCollections reads before each request.
     */
    int page = 1;
    boolean hasMore = true;

    BrowseTrackAdapter productAdapter;
    int selectedId = -1;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_collection );

        findViews();
        setupTitle();
        initViews();
        loadData();
    }

    public void findViews() {
        titleBar = (RelativeLayout) findViewById( R.id.title_bar );
        backBtn = findViewById( R.id.back_btn );
        titleTxt = (TextView) findViewById( R.id.title_txt );

        list = (ListView) findViewById( R.id.list );

        productAdapter = new BrowseTrackAdapter( this );
        list.setAdapter( productAdapter );
        // No header is added to this list, so the count passed here is 0.
        productAdapter.bindListView( list, list.getHeaderViewsCount() );
        productAdapter.setScrollListener( new CollectionScrollListener( this ) );

        list.setOnItemClickListener( new CollectionItemClickListener( this ) );

        backBtn.setOnClickListener( this );
    }

    public void setupTitle() {
        titleTxt.setText( R.string.product_collection );

        backBtn.setVisibility( View.VISIBLE );
    }

    public void loadData() {
        loadCollections();
    }

    public void loadCollections() {
        // When hasMore is false, no request is made and no loading indicator appears.
        if ( hasMore ) {
            showLoading( "" );

            Goods.loadCollectList( this, page, new CollectionCallback( this ) );
        }
    }

    @Override
    public void initViews() {
        IndexIcon[] indexIcons = getHuiLinApp().menuItems;

        if ( indexIcons != null && indexIcons.length >= 1 && indexIcons[0].alternateImage != null ) {
            // The first menu item's alternate image becomes the title bar background when present.
            // Otherwise the layout's background stays.
            titleBar.setBackgroundDrawable( DrawableCache.getInstance().getDrawable( indexIcons[0].alternateImage ) );
        }
    }

    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
