/*
 * Lists issues in a grid, fetched page by page from the server with an optional date filter taken
 * from the date text view, and mirrors each issue's date into local storage through JxVwImp. After
 * each page arrives, cal() messages a background looper thread. That thread compares the stored
 * row count with the server's total and, if they differ, requests the full list, which replaces
 * the stored dates. Scrolling to the end loads the next page while havePage is set. The bottom
 * tabs open other screens, and pressing back twice exits every activity listening for the finish
 * broadcast.
 */
package com.jx.jxwwcm.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jx.jxwwcm.MainActivity;
import com.jx.jxwwcm.R;
import com.jx.jxwwcm.db.JxVwImp;
import com.jx.jxwwcm.model.BroadcastFinishActivity;
import com.jx.jxwwcm.model.JxInfo;
import com.jx.jxwwcm.model.RichangView;
import com.jx.jxwwcm.model.Widget;
import com.jx.jxwwcm.net.HttpConnectionUtils;
import com.jx.jxwwcm.net.HttpHandler;
import com.jx.jxwwcm.utils.BookShelfGridView;
import com.jx.jxwwcm.utils.Util;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProNewsListActivity extends BroadcastFinishActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout layout1,layout2,layout3,layout4,layout5;
	
	private BookShelfGridView custom_grid_bookShelf;
	private RichangView adapter;
	private ArrayList<JxInfo> arrayList = null;
	private ImageView button5;
	private Button myButton;
	private JxVwImp jxVwImp;
	private TextView textView2;
	
	/**
	 * One-based page requested from the server; onStart resets it to 1 and the scroll listener
	 * pre-increments it.
	 */
	int pageNo = 1;
	/**
	 * True only after a full page (at least pageSize items) has arrived; it gates the next-page
	 * request and is cleared as soon as one is issued.
	 */
	private boolean havePage = false;
	private int pageSize = 12;
	private String datas = "";
	private int count = 0;
	/**
	 * Server-reported total taken from the latest page response; the background handler compares
	 * it with the stored row count.
	 */
	private int total = 0;
	CalThread calThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pronewslist);
		
		init();
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every return to this screen, so the grid is rebuilt from page 1 using
		// the date currently shown, for example one picked in CalendarActivity.
		button5.setImageDrawable(getResources().getDrawable(R.drawable.wq1));
		datas = textView2.getText().toString();
		pageNo = 1;
		havePage = false;
		arrayList.clear();
		adapter.notifyDataSetChanged();
		if(!TextUtils.isEmpty(datas)&&datas!=null){
			getQKData(pageNo,datas);
		}else{
			getQKData(pageNo,"");
		}
	}
	
	private void init() {
		button5 = (ImageView)findViewById(R.id.button5);
		custom_grid_bookShelf = (BookShelfGridView) findViewById(R.id.custom_bookShelf_bookShelfAty);
		arrayList = new ArrayList<JxInfo>();
		
		layout1 = (LinearLayout) findViewById(R.id.linear_1);
		layout2 = (LinearLayout) findViewById(R.id.linear_2);
		layout3 = (LinearLayout) findViewById(R.id.linear_3);
		layout4 = (LinearLayout) findViewById(R.id.linear_4);
		layout5 = (LinearLayout) findViewById(R.id.linear_5);
		myButton = (Button) findViewById(R.id.submit);
		textView2 = (TextView) findViewById(R.id.time);
		
		jxVwImp = new JxVwImp(this);
		// Stored dates are wiped on creation; the page and full-list responses then repopulate
		// them.
		jxVwImp.deleteDateAll();
		
		adapter = new RichangView(this, arrayList,custom_grid_bookShelf.getCenterHeight());
		custom_grid_bookShelf.setAdapter(adapter);

		//侦听器
		initListener();
		//开启子线程
		calThread = new CalThread();
		// The thread creates its handler only once it runs, so calThread.handler is null until
		// then; cal() and onDestroy rely on it.
		calThread.start();
	}

	 /**
     * 侦听器
     */
    private void initListener(){
    	layout1.setOnClickListener(this);
    	layout2.setOnClickListener(this);
    	layout3.setOnClickListener(this);
    	layout4.setOnClickListener(this);
    	layout5.setOnClickListener(this);
    	myButton.setOnClickListener(this);
    	custom_grid_bookShelf.setOnItemClickListener(this);
    	custom_grid_bookShelf.setOnScrollListener(new ListScrollListener());
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quitting the looper ends the loop in CalThread.run and lets the thread finish.
		if (calThread.handler != null) {
			calThread.handler.getLooper().quit();
		}
	}

	private void cal() {
		Message message = new Message();
		// Only messages with what 201 trigger the count check in MyHandler.
		message.what = 201;
		// 通过子线程的handler发送消息 
		calThread.handler.sendMessage(message);
	}
	
	class CalThread extends Thread{
		public Handler handler = null;
		public void run(){
			//为子线程准备消息循环
			Looper.prepare();
			// Created after Looper.prepare, so this handler processes messages on the background
			// thread rather than the UI thread.
			handler = new MyHandler();
			//实现消息循环
			Looper.loop();
		}
	}
	
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler{
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// The stored row count is read on every message, off the UI thread. A mismatch with
			// total, e.g. 40 stored versus 52 reported, starts a full refresh.
			count = jxVwImp.getDateAll().size();
			System.out.println("count+++++++++++>"+count);
			if(msg.what==201){
				if(total!=count){
					Log.i("ProNews", "数据加载...");
					getQKDataAll();
				}
			}
		}
	}
	
	private Handler qkhandler = new HttpHandler(this) {
		protected void succeed(JSONObject jObject) {
			super.succeed(jObject);
			JSONObject jo = null;
			try {
				switch (jObject.getInt("result")) {
				case 0:
					JSONArray ja = jObject.getJSONArray("info");
					if(ja.length()==0){
						Util.SToast(ProNewsListActivity.this, "没有请求到数据！");
						return;
					}
					// Only non-empty responses update total and reach cal(); an empty page just
					// shows a toast.
					total = jObject.optInt("Totalcount");
					int jlen = ja.length();
					for (int i = 0; i < jlen; i++) {
						jo = ja.optJSONObject(i);
						JxInfo jxInfo = new JxInfo();
						jxInfo.setId(jo.optString("qikan_id"));
						jxInfo.setName(jo.optString("cb_time"));
						jxInfo.setpName(jObject.optString("papername"));
						jxInfo.setImageUrl(jo.optString("oneimg"));
						arrayList.add(jxInfo);
						
						Widget w = new Widget();
						w.setQiKanId(jo.optString("qikan_id"));
						String s = jo.optString("cb_time");
						// cb_time is split on '-' and its first three parts are parsed as integers
						// for year, month and day, so a value with fewer or non-numeric parts
						// throws here.
						String[] ss = s.split("-");
						w.setYear(Integer.parseInt(ss[0]));
						w.setMonth(Integer.parseInt(ss[1]));
						w.setDay(Integer.parseInt(ss[2]));
						w.setProName(s);
						jxVwImp.saveDate(w);
					}
					// With pageSize 12, a page of 12 items enables another request, while 11 items
					// marks the last page.
					if(ja.length()>=pageSize){
						havePage = true;
					}else{
						havePage = false;
						Util.SToast(ProNewsListActivity.this, "暂时数据录入！");
					}
					adapter.notifyDataSetChanged();
					cal();
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	
	private Handler qkhandlerAll = new HttpHandler(this) {
		protected void succeed(JSONObject jObject) {
			super.succeed(jObject);
			JSONObject jo = null;
			try {
				switch (jObject.getInt("result")) {
				case 0:
					JSONArray ja = jObject.getJSONArray("info");
					if(ja.length()==0){
						Util.SToast(ProNewsListActivity.this, "没有请求到数据！");
						return;
					}
					System.out.println(ja);
					// The full list replaces everything stored, so afterwards the stored count
					// matches the number of items returned.
					jxVwImp.deleteDateAll();
					for (int i = 0; i < ja.length(); i++) {
						jo = ja.optJSONObject(i);
						Widget w = new Widget();
						w.setQiKanId(jo.optString("qikan_id"));
						String s = jo.optString("cb_time");
						String[] ss = s.split("-");
						w.setYear(Integer.parseInt(ss[0]));
						w.setMonth(Integer.parseInt(ss[1]));
						w.setDay(Integer.parseInt(ss[2]));
						w.setProName(s);
						jxVwImp.saveDate(w);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	
	public void getQKData(int pageNo, String datas) {
		ArrayList<NameValuePair> postparams = new ArrayList<NameValuePair>();
		// Page number and date filter go in the query string; an empty date requests the
		// unfiltered list.
		new HttpConnectionUtils(qkhandler, false).post("http://news.example/wapjson_wq.asp?curpage="+pageNo+"&sdate="+datas, postparams);
	}
	
	public void getQKDataAll() {
		ArrayList<NameValuePair> postparams = new ArrayList<NameValuePair>();
		new HttpConnectionUtils(qkhandlerAll, false).post("http://news.example/wapjson_wqall.asp", postparams);
	}
	
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			Intent intent= new Intent(this,CalendarActivity.class);
			startActivity(intent);
			break;
		case R.id.linear_1:
			Intent intent1= new Intent(this,MainActivity.class);
			startActivity(intent1);
			break;
		case R.id.linear_3:
			Intent intent3 = new Intent(this,SosuoActivity.class);
			startActivity(intent3);
			break;
		case R.id.linear_5:
			Intent intent5 = new Intent(this,TouGaoActivity.class);
			startActivity(intent5);
			break;
		case R.id.linear_4:
			Intent intent6 = new Intent(this,InstallActivity.class);
			startActivity(intent6);
			break;
		default:
			break;
		}
	}
	
	private long waitTime = 2000;
	private long touchTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			// touchTime starts at 0, so the first press always shows the hint. A second press
			// within 2000 ms, e.g. 1500 ms later, exits; a press 2500 ms later shows the hint
			// again and restarts the window.
			if ((currentTime - touchTime) >= waitTime) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			} else {
				// The broadcast lets the other activities listening for FINISH_ACT close along
				// with this one.
				sendBroadcast(new Intent("com.jx.jxwwcm.model.broadcast.FINISH_ACT"));
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Opens MainActivity with the chosen issue id under "qkId" and closes this list.
		JxInfo jxInfo = arrayList.get(position);
		Bundle b = new Bundle();
		b.putString("qkId", jxInfo.getId());
		Intent intent8 = new Intent(this, MainActivity.class);
		intent8.putExtras(b);
		startActivity(intent8);
		finish();
	}
	
	private class ListScrollListener implements AbsListView.OnScrollListener {
		public void onScrollStateChanged(AbsListView arg0, int state) {
		}
		public void onScroll(AbsListView arg0, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			// True when the last grid item is visible; an empty grid also satisfies it (0 + 0 ==
			// 0).
			if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
				if (havePage) {
					
					datas = textView2.getText().toString();
					
					if(!TextUtils.isEmpty(datas)&&datas!=null){
						getQKData(++pageNo,datas);
					}else{
						getQKData(++pageNo,"");
					}
				} else {
					Log.v("OrderManager", "no more pages");
				}
				// Clearing havePage right after a request stops repeated scroll callbacks from
				// requesting the same page again; the response sets it once more if the page was
				// full.
				havePage = false;
			}
		}
	}
}
