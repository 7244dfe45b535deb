/*
 * Holds the list binding for subclasses. bindListView stores the ListView and its header count and
 * makes a GridScrollListener the list's scroll listener. firstVisible, visibleCount and
 * scrollState are public so that listener can update them and subclasses can check them before
 * loading images.
 */
package com.jalnebex.huilinwj.adapter;

import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * Base of the list adapters that defer image loads while their list scrolls. GridScrollListener
 * keeps the scroll state and the visible range here, and passes scroll events on to scrollListener.
 */
public abstract class BaseItemAdapter extends BaseAdapter
{
	public ListView listView;

	public int headerCount;

	public int firstVisible;

	public int visibleCount;

	public int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	public AbsListView.OnScrollListener scrollListener;

	public void bindListView(ListView list, int headerCount)
	{
		this.listView = list;
		this.headerCount = headerCount;
		// This replaces any scroll listener already set on the list; another listener has to go
		// through setScrollListener instead.
		list.setOnScrollListener(new GridScrollListener(this));
	}

	public void setScrollListener(AbsListView.OnScrollListener listener)
	{
		this.scrollListener = listener;
	}
}
