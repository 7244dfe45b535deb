/*
 * Shows the service tab. It inflates its layout, binds the title bar and title text, and sets the
 * title. When one is available, it paints the title bar with the first menu icon's alternate
 * image. The three setup steps run in this order in onCreateView because the last two use the
 * views bound first.
 */
package com.jalnebex.huilinwj.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.shop.IndexPage.IndexIcon;

/**
 *  服务
 */
public class ServiceFragment extends BaseFragment {
    RelativeLayout titleBar;
    TextView titleText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("kke", "ServiceFragment onCreateView");
        View contentView = inflater.inflate(R.layout.fragment_service, container, false);
        bindViews(contentView);
        setTitle();
        loadTopBackground();
        return contentView;
    }

    public void bindViews(View view) {
        titleBar = (RelativeLayout) view.findViewById(R.id.title_bar);
        titleText = (TextView) view.findViewById(R.id.title_txt);
    }

    public void setTitle() {
        titleText.setText(R.string.service);
    }

    @Override
    public void loadTopBackground() {
        // With no menu icons, an empty array or no alternate image, the title bar keeps its layout
        // background.
        IndexIcon[] icons = getApp().menuItems;
        if (icons != null && icons.length >= 1 && icons[0].alternateImage != null) {
            Drawable d = DrawableCache.getInstance().getDrawable(icons[0].alternateImage);
            titleBar.setBackgroundDrawable(d);
        }
    }

}
