/*
 * Shows a page from the intent's loadUrl extra in a WebView and turns navigation away from the
 * image index into a news-detail screen. onCreate reads the extras and configures the view through
 * init before loading, so the WebViewClient is in place for the first page.
 */
package com.jx.jxwwcm.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jx.jxwwcm.R;
import com.jx.jxwwcm.model.BroadcastFinishActivity;
import com.jx.jxwwcm.utils.MyWebChromeClient;

@SuppressLint("SetJavaScriptEnabled")
public class ShowImageActivity extends BroadcastFinishActivity {

	private WebView contentWebView = null;
	private ShowImageActivity activity = this;
	private String proTitle;
	private static final String NEW_URL = "http://news-site.example/wapjson_newsindex_img";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showimage);

		Intent intent = getIntent();
		String loadUrl = intent.getExtras().getString("loadUrl");
		// Passed on as ptitle to the detail screen.
		proTitle = intent.getExtras().getString("ptitle");
		contentWebView = (WebView) findViewById(R.id.webView);
		contentWebView.getSettings().setJavaScriptEnabled(true);

		init();
		contentWebView.loadUrl(loadUrl);
	}

	/**
	 * 初始化组件
	 */
	private void init() {
		WebSettings webSettings = contentWebView.getSettings();
		webSettings.setSaveFormData(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);

		MyWebChromeClient chromeClient = new MyWebChromeClient(this);
		contentWebView.setWebChromeClient(chromeClient);

		contentWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// After each load the view steps back one entry whenever history exists.
				if (view.canGoBack()) {
					view.goBack();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// split takes a regex, so the dot matches any character. A URL not starting with
				// NEW_URL is split on &id= and its last piece, e.g. 123 from ...&id=123, becomes
				// newsid; then this screen finishes.
				String[] newsIds = url.split(".asp");
				if (!newsIds[0].equals(NEW_URL)) {
					newsIds = url.split("&id=");
					Intent intent = new Intent(activity,
							NewsDetailActivity.class);
					intent.putExtra("newsid", newsIds[newsIds.length - 1]);
					intent.putExtra("ptitle", proTitle);
					startActivity(intent);
					activity.finish();
				}
				super.onPageStarted(view, url, favicon);
			}
		});
	}
}
