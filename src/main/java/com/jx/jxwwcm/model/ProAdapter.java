/*
 * Turns a list of JxInfo into activity_pro_item rows showing name, time and page name. Row views
 * are recycled with a ViewHolder kept in each view's tag, so binding a row only sets its three
 * texts.
 */
package com.jx.jxwwcm.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jx.jxwwcm.R;

import java.util.ArrayList;

/**
 * Article rows: title, date and page (版).
 */
public class ProAdapter extends BaseAdapter
{
	/**
	 * The owning screen holds the same list (PageActivity appends to it), so the owner must call
	 * notifyDataSetChanged after each change.
	 */
	private ArrayList<JxInfo> infos;
	private LayoutInflater mInflater;

	public ProAdapter(Context context, ArrayList<JxInfo> infos)
	{
		this.infos = infos;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return infos.size();
	}

	@Override
	public Object getItem(int item)
	{
		return infos.get(item);
	}

	@Override
	public long getItemId(int position)
	{
		// The row index serves as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		JxInfo info = infos.get(position);
		ViewHolder holder = null;
		// A row is inflated only when no recycled row is offered. The tag then carries the holder,
		// so later binds skip findViewById.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.activity_pro_item, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.textView);
			holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(info.getName());
		// A null time, as in PageActivity's rows, leaves the middle text empty.
		holder.textView1.setText(info.getTime());
		holder.textView2.setText(info.getpName());
		return convertView;
	}
}
