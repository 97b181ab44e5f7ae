/*
 * Shows one picture, from the URL in the "image" extra, loaded by ImageLoader at about the
 * screen's width. Below it is a caption built from the "newTitle", "newTime" and "ydy" extras, one
 * per line.
 */
package com.jx.jxwwcm.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.jx.jxwwcm.R;
import com.jx.jxwwcm.net.ImageLoader;

/**
 * A picture tapped in an article, with the article's title, date and lead.
 */
public class ShowWebImageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_webimage);
		Intent intent = getIntent();
		ImageView imageView = (ImageView) findViewById(R.id.show_webimage_imageview);
		new ImageLoader(this).DisplayImage(intent.getStringExtra("image"), imageView,
				getResources().getDisplayMetrics().widthPixels);
		TextView textView = (TextView) findViewById(R.id.show_webimage_imagepath_textview);
		// String concatenation turns a missing extra into the text "null" on its line.
		textView.setText(intent.getStringExtra("newTitle") + "\n" + intent.getStringExtra("newTime") + "\n"
				+ intent.getStringExtra("ydy"));
	}
}
