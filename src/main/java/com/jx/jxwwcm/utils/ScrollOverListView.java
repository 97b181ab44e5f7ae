package com.jx.jxwwcm.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that reports a pull down at its top, released further than PULL_DISTANCE, to
 * its PullDownView.
 */
public class ScrollOverListView extends ListView
{
	private static final int PULL_DISTANCE = 60;
	private float downY;
	PullDownView pullDownView;

	public ScrollOverListView(Context context)
	{
		super(context);
	}

	private boolean atTop()
	{
		return getChildCount() == 0
				|| (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (ev.getY() - downY > PULL_DISTANCE && atTop())
			{
				pullDownView.refresh();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
