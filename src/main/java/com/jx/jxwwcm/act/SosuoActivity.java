/*
 * Search screen for news: the keyword box, a kind chosen in a spinner and a page number drive
 * requests whose JSON replies fill a pull-down list. getData sends each request with handler as
 * callback; handler.succeed replaces the list contents, shows the page count and writes the loaded
 * page into the page field. Search, the page up and down buttons, the page field and pull-down
 * refresh all set the shared number field before calling getData. Tapping a result opens the news
 * detail screen, and the bottom bar opens other screens.
 */
package com.jx.jxwwcm.act;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jx.jxwwcm.MainActivity;
import com.jx.jxwwcm.R;
import com.jx.jxwwcm.model.BroadcastFinishActivity;
import com.jx.jxwwcm.model.JxInfo;
import com.jx.jxwwcm.model.ProAdapter;
import com.jx.jxwwcm.model.SpinnerAdapter;
import com.jx.jxwwcm.net.HttpConnectionUtils;
import com.jx.jxwwcm.net.HttpHandler;
import com.jx.jxwwcm.utils.PullDownView;
import com.jx.jxwwcm.utils.ScrollOverListView;
import com.jx.jxwwcm.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SosuoActivity extends BroadcastFinishActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private EditText editText;
	private ImageView button2;
	private Button button3;
	private LinearLayout layout1, layout2, layout5, layout3, layout4;
	private RelativeLayout relativeLayout;

	private ProAdapter adapter;
	private PullDownView pullDownView;
	private ScrollOverListView listView;
	/**
	 * Backs the list adapter; succeed clears and refills it, and onItemClick indexes into it by
	 * position.
	 */
	ArrayList<JxInfo> arrayList;
	private Button up, down;
	private EditText editText1;
	private TextView textView;
	private static final int QK = 2;
	private int REQUEST_CODE = 0;
	/**
	 * Current page, starting at 1; each new search resets it to 1.
	 */
	private int number = 1;
	/**
	 * Search kind sent to the server; empty until a spinner item is chosen, then that item's id.
	 */
	private String kind = "";
		
	private Spinner spinner = null;
	private SpinnerAdapter spinnerAdapter = null;
	List<JxInfo> infos = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sosuo);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		init();
	}

	protected void onStart() {
		super.onStart();
	}
	/**
	 * Fills the spinner with four fixed entries; the id of the selected one, z, t, c or n, becomes
	 * kind and so the kind query parameter.
	 */
	private void Showspinner(){
		spinner = (Spinner) findViewById(R.id.spinner);
		infos = new ArrayList<JxInfo>();
		JxInfo info = new JxInfo();
		info.setId("z");
		info.setName("选择");
		infos.add(info);
		info = new JxInfo();
		info.setId("t");
		info.setName("标题");
		infos.add(info);
		info = new JxInfo();
		info.setId("c");
		info.setName("作者");
		infos.add(info);
		info = new JxInfo();
		info.setId("n");
		info.setName("内容");
		infos.add(info);
		
		spinnerAdapter = new SpinnerAdapter(infos, SosuoActivity.this);
		spinner.setAdapter(spinnerAdapter);
		spinnerAdapter.notifyDataSetChanged();
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				JxInfo info_ = infos.get(position);
				kind = info_.getId();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}

	private void init() {
	    Showspinner();
		
		button2 = (ImageView) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		textView = (TextView) findViewById(R.id.textView);

		layout1 = (LinearLayout) findViewById(R.id.linear_1);
		layout2 = (LinearLayout) findViewById(R.id.linear_2);
		layout3 = (LinearLayout) findViewById(R.id.linear_3);
		layout4 = (LinearLayout) findViewById(R.id.linear_4);
		layout5 = (LinearLayout) findViewById(R.id.linear_5);
		relativeLayout = (RelativeLayout) findViewById(R.id.linear);
		// The result area stays hidden until the first non-empty reply arrives in succeed.
		relativeLayout.setVisibility(View.GONE);

		pullDownView = (PullDownView) findViewById(R.id.pull_down_view);
		// Only pull-down refresh is used; load-more stays off and onLoadMore is empty.
		pullDownView.enableLoadMore(false);

		up = (Button) findViewById(R.id.pageup);
		down = (Button) findViewById(R.id.pagedown);
		editText1 = (EditText) findViewById(R.id.editText1);
		up.setOnClickListener(this);
		down.setOnClickListener(this);

		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		layout5.setOnClickListener(this);
		editText = (EditText) findViewById(R.id.editText);
		listView = pullDownView.getListView();
		listView.setOnItemClickListener(this);
		button3.setOnClickListener(this);
		button2.setImageDrawable(getResources().getDrawable(R.drawable.ser1));

		TextWatcher textWatcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Fires both for typing and for succeed writing the loaded page number here; since
			// number already equals that value, the comparison stops the write from sending a
			// second request. A typed page, e.g. 5 while on 2, loads page 5 at once.
			public void afterTextChanged(Editable s) {
				String keywords = editText.getText().toString();
				if (TextUtils.isEmpty(keywords) || TextUtils.isEmpty(s.toString())) {
					return;
				}
				int numberNew = Integer.parseInt(s.toString());
				if (numberNew != number) {
					number = numberNew;
					getData(keywords, number, kind);
				}
			}
		};
		editText1.addTextChangedListener(textWatcher);

		arrayList = new ArrayList<JxInfo>();
		adapter = new ProAdapter(this, arrayList);
		listView.setAdapter(adapter);
		pullDownView.notifyDidDataLoad(false);
		pullDownView
				.setOnPullDownListener(new PullDownView.OnPullDownListener() {
					// Pull-down refresh advances to the next page rather than reloading the
					// current one; nothing happens while the keyword box is empty.
					public void onRefresh() {
						String keywords = editText.getText().toString();
						if (!TextUtils.isEmpty(keywords)) {
							number++;
							getData(keywords, number, kind);
						}
					}

					@Override
					public void onLoadMore() {
					}
				});

	}

	/**
	 * Every parameter travels in the query string, and the POST body list is always empty.
	 * keywords and kind are URL-encoded, so spaces, '&' or '#' in them reach the server intact.
	 */
	private void getData(String keywords, int number, String kind) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		HttpConnectionUtils httpConnectionUtils = new HttpConnectionUtils(
				handler, false);

		String urlGet = "http://news-site.example/wapjson_newssearch.asp"
				+ "?keywords=" + Uri.encode(keywords) + "&curpage=" + number + "&kind="
				+ Uri.encode(kind);
		httpConnectionUtils.post(urlGet, nameValuePairs);

	}

	private Handler handler = new HttpHandler(this) {
		protected void succeed(JSONObject jObject) {
			super.succeed(jObject);
			try {
				// Only result 0 fills the list; any other value, or a malformed reply, just ends
				// the refresh animation.
				switch (jObject.getInt("result")) {
				case 0:
					JSONArray array = jObject.optJSONArray("info");
					// An empty info array leaves the previous results and page count on screen and
					// only shows a toast.
					if(array.length()==0){
						Util.SToast(SosuoActivity.this, "没有请求到数据！");
						pullDownView.notifyDidRefresh(false);
						break;
					}
					clear();
					int count = jObject.optInt("Totalcount");
					int i;
					// count / 12 is integer division, so this adds a page for a remainder: 25
					// gives 2 full pages, 25 > 24 so i = 1 and 3 pages show; 24 gives i = 0 and 2
					// pages.
					if (count > (Math.round(count / 12) * 12)) {
						i = 1;
					} else {
						i = 0;
					}
					textView.setText("共有" + (i + Math.round(count / 12))
							+ "页");
					// Reflects the page just loaded; this also fires the page field's TextWatcher.
					editText1.setText(String.valueOf(number));
					int arrayCount = array.length();
					for (int j = 0; j < arrayCount; j++) {
						JSONObject tempJson = array.optJSONObject(j);
						JxInfo jxInfo = new JxInfo();
						jxInfo.setId(tempJson.optString("newsid"));
						jxInfo.setName(tempJson.optString("value"));
						jxInfo.setTime(tempJson.optString("cb_time"));
						jxInfo.setpName(tempJson.optString("banmian"));
						// Each item records the keyword text current when the reply arrives, not
						// when the request was sent.
						jxInfo.setKind(editText.getText().toString());
						arrayList.add(jxInfo);
					}
					relativeLayout.setVisibility(View.VISIBLE);
					adapter.notifyDataSetInvalidated();
					pullDownView.notifyDidRefresh(arrayCount == 0);
					break;
				default:
					pullDownView.notifyDidRefresh(false);
					break;
				}
			} catch (JSONException e) {
				pullDownView.notifyDidRefresh(false);
				e.printStackTrace();
			}
		};
	};

	/**
	 * A second back press within this many milliseconds of the first exits.
	 */
	private long waitTime = 2000;
	private long touchTime = 0;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			// The first press, or one 2000 ms or more after the last warning, only warns and
			// restarts the window; a press inside it broadcasts the finish action and closes this
			// screen. Returning true keeps the default back handling from running.
			if ((currentTime - touchTime) >= waitTime) {
				Toast.makeText(SosuoActivity.this, "再按一次退出", Toast.LENGTH_SHORT)
						.show();
				touchTime = currentTime;
			} else {
				Intent intent = new Intent(
						"com.jx.jxwwcm.model.broadcast.FINISH_ACT");
				sendBroadcast(intent);
				this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index,
			long arg3) {
		JxInfo jxInfo = arrayList.get(index);
		Intent intent = new Intent(SosuoActivity.this,
				NewsDetailActivity.class);
		intent.putExtra("newsid", jxInfo.getId());
		// Passes a fixed ptitle string instead of a section title.
		intent.putExtra("ptitle", "搜索");
		startActivity(intent);
	}

	private void clear() {
		if (!arrayList.isEmpty() && arrayList.size() != 0) {
			arrayList.clear();
		}
	}

	@Override
	public void onClick(View view) {
		String keywords = editText.getText().toString();
		switch (view.getId()) {
		// A new search restarts at page 1 and hides the soft keyboard if a view has focus.
		case R.id.button3:
			if (TextUtils.isEmpty(keywords)) {
				return;
			}
			number = 1;
			getData(keywords, number, kind);
			if (getCurrentFocus() != null) {
				InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case R.id.linear_1:
			Intent i = new Intent(SosuoActivity.this, MainActivity.class);
			startActivity(i);
			break;
		case R.id.linear_2:
			Intent i1 = new Intent(SosuoActivity.this, ProNewsListActivity.class);
			i1.putExtra("type", QK);
			// Opens the list screen with type set to QK, which is 2.
			startActivityForResult(i1, REQUEST_CODE);
			break;
		case R.id.linear_3:
			break;
		case R.id.linear_4:
			Intent i3 = new Intent(SosuoActivity.this, InstallActivity.class);
			startActivity(i3);
			break;
		case R.id.linear_5:
			Intent i4 = new Intent(SosuoActivity.this, TouGaoActivity.class);
			startActivity(i4);
			break;
		case R.id.pageup:
			if (TextUtils.isEmpty(keywords)) {
				return;
			}
			// The page comes from the page field, not from number, so a value typed there counts.
			// An empty field keeps the page last loaded.
			number = TextUtils.isEmpty(editText1.getText()) ? number : Integer.parseInt(editText1.getText().toString());
			// Page 1 is the floor: the request is refused and the page stays 1. From 4, this loads
			// page 3.
			if (number == 1) {
				Util.SToast(this, "已经是第一页了！");
				return;
			}
			number--;
			getData(keywords, number, kind);
			break;
		case R.id.pagedown:
			if (TextUtils.isEmpty(keywords)) {
				return;
			}
			// Reads the page field the same way as page up, then moves forward: a field showing 3
			// requests page 4.
			number = TextUtils.isEmpty(editText1.getText()) ? number : Integer.parseInt(editText1.getText().toString());
			number++;
			getData(keywords, number, kind);
			break;
		}
		
	}
}
