package com.jx.jxwwcm.utils;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.jx.jxwwcm.R;

/**
 * Shows a page's load progress in the screen's pb ProgressBar, hidden once loaded.
 */
public class MyWebChromeClient extends WebChromeClient
{
	private ProgressBar pb;

	public MyWebChromeClient(Activity activity)
	{
		pb = (ProgressBar) activity.findViewById(R.id.pb);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress)
	{
		pb.setProgress(newProgress);
		pb.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
		super.onProgressChanged(view, newProgress);
	}
}
