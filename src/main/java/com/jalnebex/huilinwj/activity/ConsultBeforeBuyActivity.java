/*
 * Shows pre-purchase questions and answers for one product and lets the user ask a new one.
 * Questions load page by page through Consult.loadComments into QuestionAdapter, with page and
 * hasMore as the cursor. Tapping the consult button adds an input panel pinned to the bottom of
 * root. The panel's own listener handles submitting and closing, and submitting goes through
 * submitQuestion. The back key closes an open panel before it would leave the activity. The title
 * bar and bottom bar take their backgrounds from the first and third app menu images when present.
 */
package com.jalnebex.huilinwj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.AppUtils;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.common.KeyboardVisibilityDetector;
import com.jalnebex.huilinwj.shop.Consult;
import com.jalnebex.huilinwj.shop.IndexPage.IndexIcon;

import java.util.ArrayList;

public class ConsultBeforeBuyActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout root;
    RelativeLayout titleBar;
    RelativeLayout bottomBar;
    ImageView bottomBarBg;
    View backBtn;
    TextView titleTxt;
    Button consultBtn;
    ListView consultList;

    QuestionAdapter adapter;
    View consultView;

    /**
     * Taken from the product_id extra, and -1 when missing. It is used both for loading questions
     * and for submitting one.
     */
    int productId;
    int page = 1;
    boolean hasMore = true;
    int pendingId = -1;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_consult_before_buy );

        findViews();
        setupTitle();
        initViews();
        initData();
        // handleIntent runs last so the adapter and views exist before the first load shows
        // progress.
        handleIntent( getIntent() );
    }

    public void findViews() {
        root = (RelativeLayout) findViewById( R.id.root );
        titleBar = (RelativeLayout) findViewById( R.id.title_bar );
        backBtn = findViewById( R.id.back_btn );
        titleTxt = (TextView) findViewById( R.id.title_txt );
        consultBtn = (Button) findViewById( R.id.show_consult_view_btn );
        consultList = (ListView) findViewById( R.id.consult_list );

        bottomBar = (RelativeLayout) findViewById( R.id.bottom_bar );
        bottomBarBg = (ImageView) findViewById( R.id.bottom_bar_bg );

        adapter = new QuestionAdapter();
        consultList.setAdapter( adapter );
        consultList.setOnScrollListener( new ConsultBeforeBuyScrollListener( this ) );

        backBtn.setOnClickListener( this );
        consultBtn.setOnClickListener( this );
    }

    public void setupTitle() {
        titleTxt.setText( R.string.buy_consult );

        backBtn.setVisibility( View.VISIBLE );
    }

    public void handleIntent( Intent intent ) {
        productId = intent.getIntExtra( "product_id", -1 );

        loadQuestions();
    }

    public void loadQuestions() {
        // Skipped entirely, including the loading indicator, once hasMore is false.
        if ( hasMore ) {
            showLoading( "" );

            Consult.loadComments( this, productId, page, new ConsultListCallback( this ) );
        }
    }

    public void showConsultView() {
        // The title bar height is passed to the input's focus listener together with the bottom
        // spacer, which starts hidden.
        int bottomSpaceHeight = getResources().getDimensionPixelOffset( R.dimen.layout_consult_view_bottom_space_height );
        int titleBarHeight = getResources().getDimensionPixelOffset( R.dimen.common_title_bar_height );
        consultView = View.inflate( this, R.layout.layout_consult_view, null );
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT );
        // The panel is pinned to the bottom of root and is only as tall as its content.
        param.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE );
        View cancelBtn = consultView.findViewById( R.id.close_btn );
        EditText consultInput = (EditText) consultView.findViewById( R.id.consult_input );
        Button submitConsultBtn = (Button) consultView.findViewById( R.id.submit_consult_btn );
        View bottomSpace = consultView.findViewById( R.id.bottom_space );
        bottomSpace.setVisibility( View.GONE );

        // One listener handles taps on the panel background, the close button and the submit
        // button. It is given the input field so it can read the text.
        ConsultDialogClickListener clickListener = new ConsultDialogClickListener( this, consultInput );
        consultView.setOnClickListener( clickListener );
        cancelBtn.setOnClickListener( clickListener );
        submitConsultBtn.setOnClickListener( clickListener );

        root.addView( consultView, param );
        // A new keyboard detector is attached to root each time the panel opens, and
        // FocusRequestCallback receives its visibility changes.
        new KeyboardVisibilityDetector( root ).addListener( new FocusRequestCallback( this ) );
        consultInput.setOnFocusChangeListener( new FocusLayoutListener( this, bottomSpace, titleBarHeight ) );
    }

    public void submitQuestion( String msg ) {
        // An empty or null message only shows a toast and sends nothing. Otherwise the question is
        // posted with the product id, and SubmitConsultCallback handles the reply.
        if ( TextUtils.isEmpty( msg ) ) {
            showShortToast( "请输入咨询内容" );
        } else {
            Consult.submitConsult( this, msg, productId, new SubmitConsultCallback( this ) );
        }
    }

    /**
     * Returns true only if a panel was open and has now been removed. onKeyDown uses this to
     * consume the back key.
     */
    public boolean hideConsultView() {
        if ( consultView != null ) {
            root.removeView( consultView );
            consultView = null;
            return true;
        }

        return false;
    }

    @Override
    public void initViews() {
        IndexIcon[] indexIcons = getHuiLinApp().menuItems;

        if ( indexIcons != null && indexIcons.length >= 1 && indexIcons[0].alternateImage != null ) {
            titleBar.setBackgroundDrawable( DrawableCache.getInstance().getDrawable( indexIcons[0].alternateImage ) );
        }
    }

    @Override
    public void initData() {
        IndexIcon[] indexIcons = getHuiLinApp().menuItems;

        // Needs at least three menu items. The third item's alternate image becomes the bottom bar
        // background.
        if ( indexIcons != null && indexIcons.length >= 3 && indexIcons[2].alternateImage != null ) {
            bottomBarBg.setImageDrawable( DrawableCache.getInstance().getDrawable( indexIcons[2].alternateImage ) );
        }
    }

    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
            case R.id.show_consult_view_btn:
                showConsultView();
                break;
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // Back first closes an open consult panel and consumes the key. Only when no panel is open
        // does it fall through to the default handling, which leaves the activity.
        if ( keyCode == KeyEvent.KEYCODE_BACK && hideConsultView() ) {
            return true;
        }

        return super.onKeyDown( keyCode, event );
    }

    class QuestionAdapter extends BaseAdapter {
        ArrayList<Consult> questions;

        public void setQuestions( ArrayList<Consult> questions ) {
            this.questions = questions;
        }

        /**
         * Inserts at index 0, so the new question is listed first. setQuestions must have been
         * called before this.
         */
        public void addQuestion( Consult question ) {
            this.questions.add( 0, question );
        }

        public void appendQuestions( ArrayList<Consult> questions ) {
            this.questions.addAll( questions );
        }

        @Override
        public int getCount() {
            return questions != null ? questions.size() : 0;
        }

        @Override
        public Object getItem( int position ) {
            return getQuestion( position );
        }

        /**
         * Returns null only when no list has been set. With a list, an out-of-range position
         * throws from ArrayList.
         */
        public Consult getQuestion( int position ) {
            return questions != null ? questions.get( position ) : null;
        }

        @Override
        public long getItemId( int position ) {
            return 0;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent ) {
            View view = convertView;
            QuestionViewHolder holder;

            if ( convertView == null ) {
                view = View.inflate( ConsultBeforeBuyActivity.this, R.layout.layout_consult_item, null );

                holder = new QuestionViewHolder();
                holder.usernameTxt = (TextView) view.findViewById( R.id.username );
                holder.timeTxt = (TextView) view.findViewById( R.id.time );
                holder.questionTxt = (TextView) view.findViewById( R.id.question_txt );
                holder.answerTxt = (TextView) view.findViewById( R.id.answer_txt );

                view.setTag( holder );
            } else {
                holder = (QuestionViewHolder) view.getTag();
            }

            Consult q = getQuestion( position );

            holder.usernameTxt.setText( q.author );
            holder.timeTxt.setText( AppUtils.formatDateTime( q.createTime ) );
            holder.questionTxt.setText( q.content );
            holder.answerTxt.setText( q.replyContent );

            return view;
        }

        class QuestionViewHolder {
            TextView usernameTxt;
            TextView timeTxt;
            TextView questionTxt;
            TextView answerTxt;
        }
    }
}
