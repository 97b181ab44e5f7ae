/*
 * Main news screen. It fetches one issue's page list from the server and shows each page as a view
 * in a pager, each holding a WebView of the page image. getData posts the request, and the
 * handler's succeed rebuilds arrayList and advPics in matching index order, fills the spinner and
 * labels, and then attaches a fresh AdvAdapter. The pager adapter writes the current page into
 * position, which the click handlers and WebView callbacks read to pick the entry they act on.
 * WebView clients show a loading dialog, display console text as a floating tip near the touch
 * point, and open the detail screen when a news link starts loading.
 */
package com.jx.jxwwcm;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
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
import com.jx.jxwwcm.model.SpinnerAdapter;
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
 * 主页,显示新闻
 * 
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends BroadcastFinishActivity implements View.OnClickListener {

	/**
	 * Null until the first successful response reaches initAdapter; clear checks it before
	 * detaching the adapter.
	 */
	private ViewPager advPager = null;

	/**
	 * Holds the index of the page most recently selected in the pager.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	boolean isContinue = true;
	MainActivity activity = this;

	private AdvAdapter adapter = null;
	/**
	 * One inflated page view per entry, at the same index as arrayList.
	 */
	List<View> advPics = null;

	/**
	 * Page entries of the shown issue; succeed replaces the whole list on each successful
	 * response.
	 */
	private ArrayList<JxInfo> arrayList;
	private TextView textView3;
	private TextView textView4;
	private TextView textView5;
	private WebView webView;

	private LayoutInflater inflater;
	private Button button4;
	private ImageView imageView;
	private ImageView enlarge;// 新闻放大
	private ImageView next;
	private ImageView up;// 上一期
	private String loadUrl;
	private String title;
	/**
	 * Request code used when opening the issue list for a result.
	 */
	private int REQUEST_CODE = 0;
	private LinearLayout linear_1;
	private LinearLayout linear_2;
	private LinearLayout linear_3;
	private LinearLayout linear_4;
	private LinearLayout linear_5;
	/**
	 * An empty string means there is no neighbouring issue; the up and next handlers test this
	 * with TextUtils.isEmpty.
	 */
	private String priQikan;// 上一期
	private String nextQiKan;// 下一期
	/**
	 * Sent as the "type" extra to the issue list screen.
	 */
	private final static int QK = 2;
	private Spinner spinner;

	/**
	 * After initData this is in dp, not pixels: 1080 px at density 3.0 gives 360.
	 */
	private int screenWidth = 0;
	/**
	 * String form of the dp width, sent with each data request.
	 */
	private static String width;
	/** 默认启动时的数据 **/
	private int position = 0;
	/**
	 * Shared by the spinner and the jump dialog's list, so both show the same entries.
	 */
	private SpinnerAdapter spinnerAdapter = null;
	private ListView listView;
	AlertDialog alertDialog;
	private TextView textView6;
	/**
	 * Starts from the "qkId" extra and is then overwritten by the response's "paperid", so the
	 * page screen always gets the issue actually shown.
	 */
	private String qkId;
	private float density;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promain);
		// initData issues the request before initView binds the views that succeed writes to.
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void init() {
		FinishActBroadcast broadcast = new FinishActBroadcast(activity);
		initData();
		initView();
		initListener();
	}

	private void initView() {
		up = (ImageView) findViewById(R.id.up);
		button4 = (Button) findViewById(R.id.button4);
		spinner = (Spinner) findViewById(R.id.spinner);
		// Spinner selection changes nothing here; jumping to a page goes through the dialog list.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		imageView = (ImageView) findViewById(R.id.button1);
		enlarge = (ImageView) findViewById(R.id.imageView_enlarge);
		// Hidden at start and again whenever a page finishes loading.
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
		next = (ImageView) findViewById(R.id.nextBack);
	}

	private void initListener() {
		enlarge.setOnClickListener(activity);
		textView3.setOnClickListener(this);
		up.setOnClickListener(this);
		button4.setOnClickListener(this);
		linear_1.setOnClickListener(this);
		linear_2.setOnClickListener(this);
		linear_3.setOnClickListener(this);
		linear_4.setOnClickListener(this);
		linear_5.setOnClickListener(this);
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.textView:
			showAlertDialog();
			break;
		case R.id.linear_2:
			intent = new Intent(activity, ProNewsListActivity.class);
			intent.putExtra("type", QK);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.linear_3:
			intent = new Intent(activity, SosuoActivity.class);
			startActivity(intent);
			break;
		case R.id.linear_5:
			intent = new Intent(activity, TouGaoActivity.class);
			startActivity(intent);
			break;
		case R.id.linear_4:
			intent = new Intent(activity, InstallActivity.class);
			startActivity(intent);
			break;
		case R.id.button4:
			// Needs a non-empty list because the entry is read at position, the pager's current
			// page.
			if (arrayList == null || arrayList.isEmpty()) {
				break;
			}
			intent = new Intent(activity, PageActivity.class);
			intent.putExtra("qkId", qkId);
			intent.putExtra("position", position);
			String noteId = arrayList.get(position).getId();
			intent.putExtra("noteId", noteId);
			startActivity(intent);
			break;
		case R.id.nextBack:
			// Clearing first detaches the old pager so stale pages are not shown while the
			// neighbouring issue loads.
			if (!TextUtils.isEmpty(nextQiKan)) {
				clear();
				getData(nextQiKan, String.valueOf(screenWidth));
			} else {
				Util.SToast(activity, "这是最新的数据了！");
			}
			break;
		case R.id.up:
			if (!TextUtils.isEmpty(priQikan)) {
				clear();
				getData(priQikan, String.valueOf(screenWidth));
			} else {
				Util.SToast(activity, "没有数据了！");
			}
			break;
		case R.id.imageView_enlarge:
			// Uses the page entry at the pager's current position.
			JxInfo jxInfo = arrayList.get(position);
			intent = new Intent(activity, ShowImageActivity.class);
			String loadUrl = "http://paper.example/wapjson_newsindex_img.asp?&newsz=34&nodeid=" + jxInfo.getId();
			intent.putExtra("loadUrl", loadUrl);
			intent.putExtra("ptitle", arrayList.get(position).getName());
			startActivity(intent);
			break;
		}
	}

	private void initAdapter() {
		// Runs after each successful response and builds a new adapter over the freshly built
		// advPics.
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
		// Overwrites the pixel width just stored with the width in dp.
		screenWidth = (int) (dm.widthPixels / density);
		Intent intent = getIntent();
		width = String.valueOf(screenWidth);
		// With extras, the "qkId" value is requested; without an intent or extras, an empty id is
		// sent.
		if (null != intent) {
			Bundle extras = intent.getExtras();
			if (null != extras) {
				qkId = extras.getString("qkId");
				getData(qkId, width);
			} else {
				getData("", width);
			}

		} else {
			getData("", width);
		}
	}

	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {
			what.getAndSet(pos);
			// Keeps the title label in step with the page the user swiped to.
			textView3.setText(arrayList.get(pos).getName());
			// Pages other than the first are only loaded once selected.
			getWebView(pos);
		}
	}

	/**
	 * The page views are built ahead of time. instantiateItem adds the stored view and returns
	 * that view as its key, so isViewFromObject only needs an identity check.
	 */
	private final class AdvAdapter extends PagerAdapter {
		private List<View> views = null;

		public AdvAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// The only place position follows the pager; succeed resets it to 0 for a new issue.
			activity.position = position;
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return views.size();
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
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager saves no adapter state.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}

	/**
	 * Compared with the part of a loading URL before ".asp" to detect news article links.
	 */
	private static final String NEW_URL = "http://paper.example/view_news";

	/**
	 * Only a "result" of 0 is handled. Any other value leaves empty lists and a detached pager
	 * after clear.
	 */
	private Handler handlers = new HttpHandler(this) {
		@Override
		protected void succeed(JSONObject jObject) {
			super.succeed(jObject);
			try {
				// New lists and position 0 mean createView sets up the WebView for the first page
				// only.
				advPics = new ArrayList<View>();
				arrayList = new ArrayList<JxInfo>();
				position = 0;
				// arrayList is already a new empty list here, so this mainly detaches the old
				// pager adapter.
				clear();
				advPics.clear();
				switch (jObject.getInt("result")) {
				case 0:
					JSONArray array = jObject.getJSONArray("info");
					// optString gives "" when the key is missing, which makes the matching arrow
					// show its toast.
					priQikan = jObject.optString("priQikan");
					nextQiKan = jObject.optString("nextQikan");
					qkId = jObject.optString("paperid");
					if (array.length() != 0) {
						int count = array.length();
						for (int i = 0; i < count; i++) {
							JSONObject tempJson = array.optJSONObject(i);
							JxInfo jxInfo = new JxInfo();
							jxInfo.setId(tempJson.optString("node_id"));
							jxInfo.setName(tempJson.optString("value"));
							// getJSONArray throws if "proinfo" is missing. The catch below then
							// stops the loop, keeping the entries added so far and skipping
							// initAdapter.
							JSONArray array2 = tempJson.getJSONArray("proinfo");
							jxInfo.setJsonArray(array2);
							arrayList.add(jxInfo);
							advPics.add(createView(arrayList, i));
						}
						if (arrayList.size() != 0) {
							textView3.setText(arrayList.get(0).getName());
						}
						spinnerAdapter = new SpinnerAdapter(arrayList, activity);
						spinner.setAdapter(spinnerAdapter);
						spinnerAdapter.notifyDataSetChanged();
						// Shows the issue number followed by the page total.
						textView4.setText(jObject.optString("number") + "  共 " + jObject.optString("total") + " 版");
						textView5.setText("出版日期：" + jObject.optString("time"));
						// Built only after every page view exists, since the adapter reads advPics
						// directly.
						initAdapter();
						spinnerAdapter.notifyDataSetChanged();
					}
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * Expects arrayList to be non-null.
	 */
	private void clear() {
		if (arrayList.size() != 0) {
			arrayList.clear();
		}
		if (advPager != null) {
			advPager.setAdapter(null);
		}
	}

	/**
	 * 从服务端获取数据
	 * 
	 * @param qkId
	 */
	private void getData(String qkId, String w) {
		// No body parameters; the id and width travel in the query string, e.g. id 12 and width
		// 360 give "id=12&w=360".
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		new HttpConnectionUtils(handlers, false).post("http://paper.example/wapjson_title.asp?id=" + qkId + "&w=" + w, pairs);
	}

	/**
	 * Inflates a page view but sets up and loads its WebView only when the index equals the
	 * current position. The others are set up later by getWebView.
	 */
	private View createView(ArrayList<JxInfo> info, int position) {
		JxInfo jxInfo = info.get(position);
		inflater = LayoutInflater.from(activity);
		View convertView = inflater.inflate(R.layout.lay2, null);
		if (position == this.position) {
			webView = (WebView) convertView.findViewById(R.id.webView);
			title = jxInfo.getName();
			init(webView);
			// The URL carries the page id and the dp screen width.
			loadUrl = getUrl(jxInfo.getId());
			webView.loadUrl(loadUrl);
		}
		return convertView;
	}

	private String getUrl(String Id) {
		return "http://paper.example/wapjson_news_img.asp?nodeid=" + Id + "&w=" + screenWidth;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init(WebView webView) {

		// 去除空白
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setHorizontalScrollbarOverlay(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setVerticalScrollbarOverlay(false);
		webView.setScrollbarFadingEnabled(false);
		initWebView();
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			// Moves textView6 150 px above the touch point and hides it on ACTION_UP. Returning
			// false lets the WebView still handle the touch. With a 720 px wide view, x=100 gives
			// CX=620, so the left margin is 100; x=600 gives CX=120 and x=5 gives CX=715, and both
			// put the margin at 0.
			View.OnTouchListener listener = new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					int y = (int) event.getY();
					int x = (int) event.getX();
					int CX = v.getWidth() - x;
					if (event.getAction() == MotionEvent.ACTION_UP) {
						textView6.setVisibility(View.GONE);
					} else {
						textView6.setVisibility(View.VISIBLE);
					}
					if (CX > 200 && CX < v.getWidth() - 10) {
						lp.setMargins(x, y - 150, 0, 0);
					} else {
						lp.setMargins(0, y - 150, 0, 0);
					}
					textView6.setLayoutParams(lp);
					return false;
				}
			};

			@Override
			public boolean onConsoleMessage(ConsoleMessage message) {
				// Messages containing "Uncaught" are ignored; any other message becomes the tip
				// text and turns on the touch tracking.
				if (message.message().indexOf("Uncaught") == -1) {
					textView6.setText(message.message());
					webView.setOnTouchListener(listener);

				}
				return super.onConsoleMessage(message);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			// Shown as soon as the client is created, then shown again at each page start and
			// cancelled at each finish.
			Dialog progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.load));

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressDialog.cancel();
				enlarge.setVisibility(View.GONE);
				// Returns to the previous history entry, so after a navigation ends the view goes
				// back to where it came from.
				if (view.canGoBack())
					view.goBack();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressDialog.show();
				// When the part before ".asp" equals NEW_URL, the text after the last "&id="
				// becomes the news id; a URL ending in "&id=55" yields "55".
				String[] split = url.split(".asp");
				if (split[0].equals(NEW_URL) || NEW_URL.equals(split[0])) {
					String[] p = url.split("&id=");
					Intent intent = new Intent(activity, NewsDetailActivity.class);
					intent.putExtra("newsid", p[p.length - 1]);
					intent.putExtra("title", title);
					intent.putExtra("ptitle", arrayList.get(position).getName());
					startActivity(intent);
				}
			}
		});
	}

	private void initWebView() {
		// Wide viewport with overview mode fits the page image to the screen width.
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setUseWideViewPort(true);// 关键点
		settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		settings.setSupportZoom(true); // 支持缩放
		settings.setAppCacheEnabled(false);
		settings.setDatabaseEnabled(false);
		settings.setDomStorageEnabled(true);
	}

	/**
	 * Out-of-range indexes leave the field unchanged, so the previously bound WebView is returned.
	 */
	public WebView getWebView(int position) {
		int number = advPics.size();
		if (number > position) {
			webView = (WebView) advPics.get(position).findViewById(R.id.webView);
			String Id = arrayList.get(position).getId();
			loadUrl = getUrl(Id);
			init(webView);
			webView.loadUrl(loadUrl);
		}
		return webView;
	}

	int i = 0;
	int type = 0;

	/**
	 * The list reuses spinnerAdapter. A tap moves the pager and dismisses alertDialog, which
	 * showAlertDialog assigns before the dialog can be shown.
	 */
	private void initDialog(View view) {
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(spinnerAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				advPager.setCurrentItem(position);
				adapter.notifyDataSetChanged();
				alertDialog.dismiss();
			}
		});
	}

	private void showAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View view = View.inflate(activity, R.layout.activity_listview, null);
		builder.setView(view);
		initDialog(view);
		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Window in milliseconds for the second back press.
	 */
	private long waitTime = 2000;
	private long touchTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			if ((currentTime - touchTime) >= waitTime) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			} else {
				Intent intent = new Intent("com.jx.jxwwcm.model.broadcast.FINISH_ACT");
				sendBroadcast(intent);
				finish();
			}
			flag = true;
		}
		return flag ? flag : super.onKeyDown(keyCode, event);
	}
}
