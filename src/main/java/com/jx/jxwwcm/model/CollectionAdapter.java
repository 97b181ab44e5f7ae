/*
 * Turns a list of JxVw favourites into activity_coll_item rows showing title, date and page name.
 * Row views are recycled with a ViewHolder kept in each view's tag, so binding a row only resets
 * its three texts.
 */
package com.jx.jxwwcm.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jx.jxwwcm.R;

import java.util.List;

/**
 * Favourite rows: title, date and page (版).
 */
public class CollectionAdapter extends BaseAdapter
{
	/**
	 * Held by reference, so changes the caller makes to this list show after notifyDataSetChanged.
	 */
	private List<JxVw> jxVws;
	private LayoutInflater mInflater;

	public CollectionAdapter(Context context, List<JxVw> jxVws)
	{
		this.jxVws = jxVws;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return jxVws.size();
	}

	@Override
	public Object getItem(int item)
	{
		return jxVws.get(item);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id; rows have no stable id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		JxVw jxVw = jxVws.get(position);
		ViewHolder holder = null;
		// A row is inflated only when the list offers none to recycle. The holder then caches the
		// three TextViews, so findViewById runs once per row view.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.activity_coll_item, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.textView);
			holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(jxVw.getNewTitle());
		holder.textView1.setText(jxVw.getNewTime());
		holder.textView2.setText(jxVw.getProTitle());
		return convertView;
	}
}
