/*
 * Package-private holder grouping one row's layout, image and three text views.
 */
package com.jx.jxwwcm.model;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder
{
	LinearLayout linear;
	ImageView imageView;
	TextView textView;
	TextView textView1;
	TextView textView2;
}
