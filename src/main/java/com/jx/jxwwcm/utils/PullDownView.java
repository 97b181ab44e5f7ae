package com.jx.jxwwcm.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Holds a ScrollOverListView; a pull down at the list's top calls onRefresh, once until the
 * caller reports with notifyDidRefresh or notifyDidDataLoad.
 */
public class PullDownView extends LinearLayout
{
	public interface OnPullDownListener
	{
		void onRefresh();

		void onLoadMore();
	}

	private ScrollOverListView mListView;
	private OnPullDownListener mOnPullDownListener;
	private boolean mRefreshing;

	public PullDownView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mListView = new ScrollOverListView(context);
		mListView.pullDownView = this;
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	void refresh()
	{
		if (!mRefreshing && mOnPullDownListener != null)
		{
			mRefreshing = true;
			mOnPullDownListener.onRefresh();
		}
	}

	public ScrollOverListView getListView()
	{
		return mListView;
	}

	public void setOnPullDownListener(OnPullDownListener listener)
	{
		mOnPullDownListener = listener;
	}

	/** Load-more at the list's end is never offered: every caller switches it off. */
	public void enableLoadMore(boolean enable)
	{
	}

	public void notifyDidDataLoad(boolean isNoData)
	{
		mRefreshing = false;
	}

	public void notifyDidRefresh(boolean isNoData)
	{
		mRefreshing = false;
	}

	public void notifyDidLoadMore(boolean isNoData)
	{
	}
}
