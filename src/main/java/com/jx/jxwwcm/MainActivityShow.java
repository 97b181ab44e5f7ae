/*
 * Shows one issue of a paper as swipeable pages, each backed by a WebView, with buttons that open
 * other screens. On creation it reads the display size and an optional "qkId" extra, then posts a
 * request built from them. The JSON reply reaches handlers.succeed, which fills arrayList with one
 * JxInfo per section, inflates one page view per entry, loads only the page at position, and then
 * attaches an AdvAdapter over advPics. GuidePageChangeListener loads later pages as the user
 * swipes forward. These pieces share position, oldposition, webView, title and arrayList, so they
 * must be kept in step.
 */
package com.jx.jxwwcm;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jx.jxwwcm.act.InstallActivity;
import com.jx.jxwwcm.act.NewsDetailActivity;
import com.jx.jxwwcm.act.ProNewsListActivity;
import com.jx.jxwwcm.act.ShowImageActivity;
import com.jx.jxwwcm.act.SosuoActivity;
import com.jx.jxwwcm.act.TouGaoActivity;
import com.jx.jxwwcm.model.BroadcastFinishActivity;
import com.jx.jxwwcm.model.FinishActBroadcast;
import com.jx.jxwwcm.model.JxInfo;
import com.jx.jxwwcm.net.HttpConnectionUtils;
import com.jx.jxwwcm.net.HttpHandler;
import com.jx.jxwwcm.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript is switched on for every page WebView in initWebView, so the lint warning is
 * suppressed for the whole class.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MainActivityShow extends BroadcastFinishActivity implements
		View.OnClickListener {
	/**
	 * Only URLs whose text before ".asp" equals this constant stay in the WebView; any other
	 * started URL opens NewsDetailActivity.
	 */
	private static final String NEW_URL = "http://news-site.example/wapjson_news_img";
	private static final int REQUEST_CODE = 0;
	/**
	 * Sent as the "type" extra when ProNewsListActivity is started from linear_2.
	 */
	private static final int QK = 2;
	/**
	 * Static, and reassigned in initData, first to pixels and then to dp, before any request uses
	 * it.
	 */
	private static int screenWidth = 0;
	private static float density;
	private LinearLayout linear_1, linear_2, linear_3, linear_4, linear_5;
	private Button button3, button4;// 选版，刊期
	private ImageView imageView, enlarge;
	private ViewPager advPager = null;
	/**
	 * Records the index of the last selected page.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	boolean isContinue = true;
	/**
	 * The WebView set up most recently; initWebView reads its settings from this field, so it must
	 * point at the same view as the one passed to init(WebView).
	 */
	private WebView webView;
	private String loadUrl;
	private ArrayList<JxInfo> arrayList;
	MainActivityShow activity = this;
	private LayoutInflater inflater;
	private AdvAdapter adapter = null;
	List<View> advPics = null;
	/**
	 * Index of the page shown; each reply resets it to 0, so createView loads only the first
	 * entry.
	 */
	private int position = 0;
	/**
	 * Id of the previous issue from the last reply; when it is empty, button3 shows a toast and
	 * sends no request.
	 */
	private String priQikan;
	/**
	 * Two Back presses less than 2000 ms apart exit the screen; touchTime holds the time of the
	 * first press.
	 */
	private long waitTime = 2000;
	private long touchTime = 0;
	private TextView textView3, textView4, textView5, textView6;
	private String title;
	/**
	 * Handles the reply to getData; each reply discards the old pages before it parses the new
	 * ones.
	 */
	private Handler handlers = new HttpHandler(this) {
		@Override
		protected void succeed(JSONObject jObject) {
			super.succeed(jObject);
			try {
				advPics = new ArrayList<View>();
				arrayList = new ArrayList<JxInfo>();
				position = 0;
				oldposition = 0;
				// arrayList was just replaced by a new empty list, so the useful work here is
				// detaching the old adapter and hiding enlarge.
				clear();
				// A missing "result" makes getInt throw, which is caught below; any result other
				// than 0 leaves the pager detached and empty.
				switch (jObject.getInt("result")) {
				case 0:
					JSONArray array = jObject.getJSONArray("info");
					priQikan = jObject.optString("priQikan");
					qkId = jObject.optString("paperid");
					// With an empty "info" array no adapter is attached and the three header texts
					// keep their old values.
					if (array.length() != 0) {
						int count = array.length();
						for (int i = 0; i < count; i++) {
							JSONObject tempJson = array.optJSONObject(i);
							JxInfo jxInfo = new JxInfo();
							jxInfo.setId(tempJson.optString("node_id"));
							jxInfo.setName(tempJson.optString("value"));
							// getJSONArray throws when "proinfo" is missing, which ends the loop
							// and skips initAdapter.
							JSONArray array2 = tempJson
									.getJSONArray("proinfo");
							jxInfo.setJsonArray(array2);
							arrayList.add(jxInfo);
							// The entry is added first because createView reads it back by index
							// i.
							advPics.add(createView(arrayList, i));
						}
						if (arrayList.size() != 0) {
							textView3.setText(arrayList.get(0).getName());
						}
						// For example, number "12" and total "8" give "12", two spaces, and then
						// the total text containing 8.
						textView4
								.setText(jObject.optString("number") + "  共 "
										+ jObject.optString("total") + " 版");
						textView5.setText("出版日期：" + jObject.optString("time"));
						initAdapter();
					}
					break;

				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};
	/**
	 * The current issue id, first taken from the intent extra and then replaced by the reply's
	 * "paperid"; button4 passes it to PageActivity.
	 */
	private String qkId;
	/**
	 * Highest page index loaded so far; only pages beyond it get loaded on selection.
	 */
	private int oldposition = 0;
	int densityDpi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promain);
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * getData runs before initView, and the reply handler writes to textView3..5, so it relies on
	 * those fields having been assigned by the time the reply is handled.
	 */
	private void init() {
		@SuppressWarnings("unused")
		FinishActBroadcast finishActBroadcast = new FinishActBroadcast(activity);
		initData();
		initView();
		initListener();
	}

	private void initView() {
		button3 = (Button) findViewById(R.id.button3);
		button4 = (Button) findViewById(R.id.button4);
		imageView = (ImageView) findViewById(R.id.button1);
		enlarge = (ImageView) findViewById(R.id.imageView_enlarge);
		enlarge.setVisibility(View.GONE);
		imageView.setImageDrawable(getResources().getDrawable(R.drawable.zx1));
		linear_1 = (LinearLayout) findViewById(R.id.linear_1);
		linear_2 = (LinearLayout) findViewById(R.id.linear_2);
		linear_3 = (LinearLayout) findViewById(R.id.linear_3);
		linear_4 = (LinearLayout) findViewById(R.id.linear_4);
		linear_5 = (LinearLayout) findViewById(R.id.linear_5);
		textView3 = (TextView) findViewById(R.id.textView);
		textView4 = (TextView) findViewById(R.id.textView1);
		textView5 = (TextView) findViewById(R.id.textView2);
		textView6 = (TextView) findViewById(R.id.textViews);
	}

	private void initListener() {

		enlarge.setOnClickListener(activity);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		linear_1.setOnClickListener(this);
		linear_2.setOnClickListener(this);
		linear_3.setOnClickListener(this);
		linear_4.setOnClickListener(this);
		linear_5.setOnClickListener(this);

	}

	private void initAdapter() {
		advPager = (ViewPager) findViewById(R.id.adv_pager);
		adapter = new AdvAdapter(advPics);
		advPager.setAdapter(adapter);
		advPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	private void initData() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		density = dm.density;
		densityDpi = dm.densityDpi;
		// The display width in dp, for example 1080 px / 3.0 density = 360.
		// This value is sent as the "w" parameter.
		screenWidth = (int) (dm.widthPixels / density);
		// When there is no intent or no extras, the request is sent with an empty id, for example
		// "id=&w=360".
		Intent intent = this.getIntent();
		if (null != intent) {
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				qkId = bundle.getString("qkId");
				getData(qkId, String.valueOf(screenWidth));
			} else {
				getData("", String.valueOf(screenWidth));
			}
		} else {
			getData("", String.valueOf(screenWidth));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean boo = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			if (currentTime - touchTime < waitTime) {
				Intent it = new Intent("com.jx.jxwwcm.model.broadcast.FINISH_ACT");
				sendBroadcast(it);
				finish();
			} else {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			}
			boo = true;
		} else {
			boo = super.onKeyDown(keyCode, event);
		}
		return boo;
	}

	/**
	 * Hides enlarge again because onPageFinished makes it visible; it stays hidden until a new
	 * page finishes loading.
	 */
	private void clear() {
		if (arrayList.size() != 0) {
			arrayList.clear();
		}
		if (advPager != null) {
			advPager.setAdapter(null);
			enlarge.setVisibility(View.GONE);
		}
	}

	/**
	 * The params list is empty, so the id and width travel only in the query string.
	 */
	private void getData(String qkId, String w) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpConnectionUtils httpCon = new HttpConnectionUtils(handlers, false);
		httpCon.post("http://news-site.example/wapjson_title.asp?id=" + qkId + "&w=" + w, params);
	}

	/**
	 * Every entry gets an inflated lay2 view, but only the one at this.position gets its WebView
	 * configured and loaded, and it sets webView, title and loadUrl.
	 */
	private View createView(ArrayList<JxInfo> arrayList, final int position) {
		final JxInfo jxInfo = arrayList.get(position);
		inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.lay2, null);
		if (position == this.position) {
			webView = (WebView) view.findViewById(R.id.webView);
			title = jxInfo.getName();
			init(webView);
			loadUrl = "http://news-site.example/wapjson_news_img.asp?nodeid=" + jxInfo.getId() + "&w=" + screenWidth;
			webView.loadUrl(loadUrl);
		}
		return view;
	}

	public void initializeOptions() {
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init(final WebView webView) {
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setHorizontalScrollbarOverlay(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setVerticalScrollbarOverlay(false);
		webView.setScrollbarFadingEnabled(false);
		initWebView();

		// Console messages from the page are shown in textView6, except for one exact message text
		// that is ignored.
		webView.setWebChromeClient(new WebChromeClient() {
			// Moves the console-message label along with the finger
			View.OnTouchListener listener = new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Places the label 150 px above the finger. With a width of 1080, x=500 gives
					// CX=580 and a left margin of 500, while x=950 gives CX=130 and a left margin
					// of 0.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					int y = (int) event.getY();
					int x = (int) event.getX();
					int CX = v.getWidth() - x;
					if (event.getAction() == MotionEvent.ACTION_UP) {
						textView6.setVisibility(View.GONE);
					} else {
						textView6.setVisibility(View.VISIBLE);
					}
					if (CX > 200 && CX < (v.getWidth() - 10)) {
						lp.setMargins(x, y - 150, 0, 0);
					} else {
						lp.setMargins(0, y - 150, 0, 0);
					}
					textView6.setLayoutParams(lp);
					// Returning false lets the WebView still handle the touch for scrolling and
					// zooming.
					return false;
				}
			};

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				if (!"Uncaught ReferenceError: popwin is not defined"
						.equals(consoleMessage.message())) {
					textView6.setText(consoleMessage.message());
					// The listener is attached only once a shown message has arrived, so the label
					// follows touches only after that.
					webView.setOnTouchListener(listener);
				}
				return super.onConsoleMessage(consoleMessage);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			// The dialog is created and shown as soon as this client is built, before any page
			// starts loading.
			Dialog pDialog = ProgressDialog.show(activity, null,
					getString(R.string.load));

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// When the page has history it goes back after finishing, which returns the view
				// to its previous page once a link has loaded.
				enlarge.setVisibility(View.VISIBLE);
				if (view.canGoBack()) {
					view.goBack();
				}
				pDialog.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pDialog.show();
				// For example, NEW_URL followed by ".asp?nodeid=5" splits to NEW_URL and stays. A
				// URL ending in "&id=123" passes "123" as newsid.
				String[] str = url.split(".asp");
				if (!NEW_URL.equals(str[0])) {
					String[] strs = url.split("&id=");
					Intent intent = new Intent(activity,
							NewsDetailActivity.class);
					intent.putExtra("newsid", strs[strs.length - 1]);
					intent.putExtra("title", title);
					// Uses the shared position, which is the page shown at the time the URL starts
					// loading.
					intent.putExtra("ptitle", arrayList.get(position).getName());
					startActivity(intent);
				}

			}
		});
	}

	private void initWebView() {
		// setUseWideViewPort is called twice with the same value, so the second call has no
		// further effect.
		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setAppCacheEnabled(false);
		webSettings.setDatabaseEnabled(false);
		webSettings.setDomStorageEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_2:
			Intent intent2 = new Intent(activity, ProNewsListActivity.class);
			intent2.putExtra("type", QK);
			startActivityForResult(intent2, REQUEST_CODE);
			break;
		case R.id.linear_3:
			Intent intent3 = new Intent(activity, SosuoActivity.class);
			startActivity(intent3);

			break;
		case R.id.linear_5:
			Intent intent5 = new Intent(activity, TouGaoActivity.class);
			startActivity(intent5);
			break;
		case R.id.linear_4:
			Intent intent4 = new Intent(activity, InstallActivity.class);
			startActivity(intent4);
			break;
		case R.id.button3:// 刊期
			// Requests the previous issue with the same width; the reply then rebuilds all pages
			// from index 0.
			if (!TextUtils.isEmpty(priQikan)) {
				clear();
				getData(priQikan, String.valueOf(screenWidth));
			} else {
				Util.SToast(activity, "没有数据了！");
			}
			break;
		case R.id.button4:// 选版
			Intent intent = new Intent(activity, PageActivity.class);
			intent.putExtra("qkId", qkId);
			startActivity(intent);
			break;
		case R.id.imageView_enlarge:
			// Uses the page at position, the page shown.
			JxInfo jxInfo = arrayList.get(position);
			Intent intent6 = new Intent(activity, ShowImageActivity.class);
			// Builds the image list URL from the node id of the page shown and hands it to
			// ShowImageActivity.
			String loadUrl = "http://news-site.example/wapjson_newsindex_img.asp?&newsz=34&nodeid=" + jxInfo.getId();
			intent6.putExtra("loadUrl", loadUrl);
			intent6.putExtra("ptitle", arrayList.get(position).getName());
			startActivity(intent6);
			break;
		default:
			break;
		}
	}

	/**
	 * Serves views that were built ahead of time from the shared advPics list; pages are added to
	 * and removed from the pager, never re-inflated.
	 */
	private final class AdvAdapter extends PagerAdapter {
		private List<View> views = null;

		public AdvAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		public int getCount() {
			return views.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Keeps the library default, so existing pages are treated as unchanged when the data
			// changes.
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means no pager state is saved or restored.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	private final class GuidePageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int now) {
			what.getAndSet(now);
			textView3.setText(arrayList.get(now).getName());
			// Pages load only when moving forward past oldposition. Swiping back keeps the already
			// loaded view.
			position = now;
			// With oldposition 2, selecting 3 loads page 3 and sets oldposition to 3; selecting 1
			// afterwards changes only the title and position.
			if (oldposition < now) {
				View view = advPics.get(now);
				webView = (WebView) view.findViewById(R.id.webView);
				loadUrl = "http://news-site.example/wapjson_news_img.asp?nodeid=" + arrayList.get(position).getId()
						+ "&w=" + screenWidth;
				init(webView);
				webView.loadUrl(loadUrl);
				oldposition = position;
			}
		}
	}
}
