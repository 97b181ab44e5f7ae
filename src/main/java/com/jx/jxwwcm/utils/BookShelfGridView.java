package com.jx.jxwwcm.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of past issues, three to a shelf row.
 */
public class BookShelfGridView extends GridView
{
	public BookShelfGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/** Height of one shelf row: a third of the screen's width. */
	public int getCenterHeight()
	{
		return getResources().getDisplayMetrics().widthPixels / 3;
	}
}
