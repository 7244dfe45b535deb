/*
 * Lists recently browsed products stored by DatabaseHelper, with a back button and a themed title
 * bar. onCreate looks up the views, sets the title, applies the title bar background, and loads
 * the list once.
 */
package com.jalnebex.huilinwj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.adapter.BrowseTrackAdapter;
import com.jalnebex.huilinwj.database.DatabaseHelper;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.shop.Goods;
import com.jalnebex.huilinwj.shop.IndexPage;
import com.jalnebex.huilinwj.shop.Product;

import java.util.ArrayList;

public class TrackActivity extends BaseActivity implements View.OnClickListener
{
    RelativeLayout titleBar;
    View backBtn;
    TextView titleTxt;
    ListView browseList;
    
    BrowseTrackAdapter trackAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track);
        findViews();
        setupTitle();
        initViews();
        loadTracks();
    }
    
    public void findViews()
    {
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        backBtn = findViewById(R.id.back_btn);
        titleTxt = (TextView) findViewById(R.id.title_txt);
        browseList = (ListView) findViewById(R.id.list);
        
        trackAdapter = new BrowseTrackAdapter(this);
        browseList.setAdapter(trackAdapter);
        // Row taps go to TrackItemClickListener, which is given this activity.
        browseList.setOnItemClickListener(new TrackItemClickListener(this));
        
        backBtn.setOnClickListener(this);
    }
    
    public void setupTitle()
    {
        titleTxt.setText(R.string.browse_track);
        backBtn.setVisibility(View.VISIBLE);
    }
    
    public void loadTracks()
    {
        // Each stored Product is wrapped in a Goods so that BrowseTrackAdapter gets the type it
        // takes. The list is read only once, in onCreate, so items browsed after that are not
        // shown until the activity is created again. An empty result gives an empty list.
        ArrayList<Product> products = DatabaseHelper.getInstance(this).getTrackList();
        ArrayList<Goods> goodsList = new ArrayList<Goods>();
        for (int i = 0; i < products.size(); i++)
        {
            goodsList.add(new Goods(products.get(i)));
        }
        trackAdapter.setProducts(goodsList);
        trackAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void initViews()
    {
        // The first menu icon's alternate image becomes the title bar background. Without menu
        // items or that image, the layout's background is kept.
        IndexPage.IndexIcon[] icons = getHuiLinApp().menuItems;
        if (icons != null && icons.length >= 1)
        {
            if (icons[0].alternateImage != null)
            {
                titleBar.setBackgroundDrawable(DrawableCache.getInstance().getDrawable(icons[0].alternateImage));
            }
        }
    }
    
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
