/*
 * List adapter that draws each JxInfo as a row with its name and a picture. Each row view is
 * inflated once and reused through a holder stored in the view's tag. The picture comes from a URL
 * built from the item's image path when Util reports network type 1. On any other network type, a
 * fixed drawable is set as the image view's background instead.
 */
package com.jx.jxwwcm.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jx.jxwwcm.R;
import com.jx.jxwwcm.net.ImageLoader;
import com.jx.jxwwcm.utils.Util;

import java.util.ArrayList;

public class RichangView extends BaseAdapter
{
	private ArrayList<JxInfo> books;
	private LayoutInflater mInflater;
	private Context context;
	private String imageUrl  = null;
	/**
	 * Stored by the constructor, but getView never reads it, so row height comes from the layout
	 * alone.
	 */
	int itemHeight;
	String qkId;

	public RichangView(Context c, ArrayList<JxInfo> books,int _itemHeight)
	{
		context = c;
		this.books = books;
		this.itemHeight = _itemHeight;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return books.size();
	}

	@Override
	public Object getItem(int item)
	{
		// Returns null for every position, so callers must look items up in the list they passed
		// to the constructor.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{	
		JxInfo jxInfo = books.get(position);
		TextHolder holder = null;

		if (convertView == null)
		{
			// Inflated with a null parent, so the layout's root layout parameters are not applied
			// from the list.
			convertView = mInflater.inflate(R.layout.activity_bookshelf_item, null);
			holder = new TextHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.text_bookname_bookshelfAty);
			holder.text = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(holder);
		} else
		{
			holder = (TextHolder) convertView.getTag();
		}
		// Overwritten on every getView call, so it ends up holding the id of whichever row was
		// drawn last, not a selected row.
		qkId = jxInfo.getId();
		holder.text.setText(jxInfo.getName());
		imageUrl = "http://news.example/"+jxInfo.getImageUrl();
		// The network type is checked per row, and a new ImageLoader is created for each row drawn
		// on that network.
		if(Util.getAPNType(context)==1){
			ImageLoader imageLoader = new ImageLoader(context);
				imageLoader.DisplayImage(imageUrl,holder.imageView,90);	
		}else{
			holder.imageView.setBackgroundResource(R.drawable.bz);	
		}
		return convertView;
	}

	private class TextHolder
	{
		private ImageView imageView;
		private TextView text;
	}
	
	

}
