/*
 * Adapter that shows each JxInfo's name in a single-text row, as used by a spinner. getItem
 * returns the JxInfo at that position, and the item id is simply the position.
 */
package com.jx.jxwwcm.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jx.jxwwcm.R;

import java.util.List;

public class SpinnerAdapter extends BaseAdapter
{
	private List<JxInfo> infos;
	private LayoutInflater mInflater;
	Context context;

	public SpinnerAdapter(List<JxInfo> infos,Context context)
	{
		this.infos = infos;
		this.context = context;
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
		return position;
	}

	@SuppressLint("ResourceAsColor") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{	
		JxInfo info = infos.get(position);
		TextHolder holder = null;
		// A recycled view already carries its holder in its tag, so inflation and the findViewById
		// lookup happen only for new rows.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.activity_spinner_item, null);
			holder = new TextHolder();
			holder.text = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(holder);
		} else
		{
			holder = (TextHolder) convertView.getTag();
		}
		
		holder.text.setText(info.getName());
		
		return convertView;
	}

	private class TextHolder
	{
		private TextView text;
	}

}
