/*
 * Lists the reviews of one product page by page. Each row shows the author, a formatted time, the
 * text, a five-star rating and an optional image grid. The product id arrives as the intent extra
 * product_id and drives GoodsComment.loadComments, with CommentCallback receiving each page. The
 * adapter holds the growing list through setComments and appendComments. page and hasMore are the
 * paging state checked before every request.
 */
package com.jalnebex.huilinwj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.adapter.BaseItemAdapter;
import com.jalnebex.huilinwj.adapter.ImageGridAdapter;
import com.jalnebex.huilinwj.common.AppUtils;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.shop.GoodsComment;
import com.jalnebex.huilinwj.shop.IndexPage.IndexIcon;

import java.util.ArrayList;

public class CommentActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout titleBar;
    View backBtn;
    TextView titleTxt;
    ListView commentList;

    CommentAdapter commentAdapter;

    /**
     * Taken from the product_id extra, and -1 when the extra is absent.
     */
    int productId;
    int page = 1;
    boolean hasMore = true;
    int pendingId = -1;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_comment );

        findViews();
        setupTitle();
        initViews();
        // Runs last because loading shows a progress indicator and fills the adapter, and
        // findViews must have set both up already.
        handleIntent( getIntent() );
    }

    public void findViews() {
        titleBar = (RelativeLayout) findViewById( R.id.title_bar );
        backBtn = findViewById( R.id.back_btn );
        titleTxt = (TextView) findViewById( R.id.title_txt );

        commentList = (ListView) findViewById( R.id.comment_list );

        commentAdapter = new CommentAdapter();
        commentList.setAdapter( commentAdapter );
        commentAdapter.bindListView( commentList, commentList.getHeaderViewsCount() );
        commentAdapter.setScrollListener( new CommentScrollListener( this ) );

        backBtn.setOnClickListener( this );
    }

    public void setupTitle() {
        titleTxt.setText( R.string.product_comment );
        backBtn.setVisibility( View.VISIBLE );
    }

    public void handleIntent( Intent intent ) {
        productId = intent.getIntExtra( "product_id", -1 );

        loadComments();
    }

    public void loadComments() {
        // Once hasMore is false, no request is sent and no loading indicator appears.
        if ( hasMore ) {
            showLoading( "" );

            GoodsComment.loadComments( this, productId, page, new CommentCallback( this ) );
        }
    }

    @Override
    public void initViews() {
        IndexIcon[] indexIcons = getHuiLinApp().menuItems;

        if ( indexIcons != null && indexIcons.length >= 1 && indexIcons[0].alternateImage != null ) {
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

    class CommentAdapter extends BaseItemAdapter {
        final CommentActivity commentActivity = CommentActivity.this;
        ArrayList<GoodsComment> comments;
        final int[] starIds = new int[] { R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5 };

        /**
         * Replaces the list reference. appendComments adds to this same list, so setComments must
         * be called before the first append.
         */
        public void setComments( ArrayList<GoodsComment> comments ) {
            this.comments = comments;
        }

        public void appendComments( ArrayList<GoodsComment> comments ) {
            this.comments.addAll( comments );
        }

        @Override
        public int getCount() {
            return comments != null ? comments.size() : 0;
        }

        @Override
        public Object getItem( int position ) {
            return getComment( position );
        }

        public GoodsComment getComment( int position ) {
            return comments != null ? comments.get( position ) : null;
        }

        @Override
        public long getItemId( int position ) {
            return 0;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent ) {
            CommentViewHolder holder;

            // A new row is inflated once, and its child views are cached in a CommentViewHolder
            // stored as the tag. Each new row also gets its own ImageGridAdapter, and recycled
            // rows reuse both.
            if ( convertView == null ) {
                convertView = View.inflate( CommentActivity.this, R.layout.layout_comment_item, null );

                holder = new CommentViewHolder();

                holder.usernameTxt = (TextView) convertView.findViewById( R.id.username );
                holder.timeTxt = (TextView) convertView.findViewById( R.id.time );
                holder.contentTxt = (TextView) convertView.findViewById( R.id.comment );
                holder.imageGrid = (GridView) convertView.findViewById( R.id.img );
                holder.stars = new ArrayList<View>();

                for ( int i = 0; i < starIds.length; i++ ) {
                    holder.stars.add( convertView.findViewById( starIds[i] ) );
                }

                ImageGridAdapter adapter = new ImageGridAdapter( CommentActivity.this );
                holder.imageGrid.setAdapter( adapter );
                holder.imageGrid.setOnItemClickListener( new CommentImageClickListener( this ) );

                convertView.setTag( holder );
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }

            GoodsComment comment = getComment( position );

            holder.usernameTxt.setText( comment.userName );
            holder.timeTxt.setText( AppUtils.formatDateTime( comment.addTime ) );
            holder.contentTxt.setText( comment.content );

            // Star i is selected when points exceed i. For example, points 3 lights stars 0 to 2
            // and leaves 3 and 4 off; 0 or less lights none, and 5 or more lights all.
            for ( int i = 0; i < starIds.length; i++ ) {
                holder.stars.get( i ).setSelected( comment.points > i );
            }

            // The grid is tagged with the row position on every bind, because a recycled row may
            // now show a different comment.
            holder.imageGrid.setTag( position );

            ImageGridAdapter adapter = (ImageGridAdapter) holder.imageGrid.getAdapter();

            // comment.images must not be null. Both branches reset the grid adapter's items, so a
            // recycled row never shows the images of the comment it displayed before.
            if ( comment.images.size() > 0 ) {
                holder.imageGrid.setVisibility( View.VISIBLE );
                adapter.setItems( comment.images );
                adapter.notifyDataSetChanged();
            } else {
                holder.imageGrid.setVisibility( View.GONE );
                adapter.setItems( null );
                adapter.notifyDataSetChanged();
            }

            return convertView;
        }

        /**
         * Holds a row's child views so findViewById runs only when the row is inflated.
         */
        class CommentViewHolder {
            TextView usernameTxt;
            TextView timeTxt;
            TextView contentTxt;
            GridView imageGrid;
            ArrayList<View> stars;
        }
    }
}
