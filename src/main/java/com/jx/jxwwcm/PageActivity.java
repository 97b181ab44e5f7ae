package com.jx.jxwwcm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jx.jxwwcm.act.NewsDetailActivity;
import com.jx.jxwwcm.config.NetConfig;
import com.jx.jxwwcm.model.BroadcastFinishActivity;
import com.jx.jxwwcm.model.JxInfo;
import com.jx.jxwwcm.model.ProAdapter;
import com.jx.jxwwcm.net.HttpConnectionUtils;
import com.jx.jxwwcm.net.HttpHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选版: the articles listed under their page (版), starting at the page given.
 */
public class PageActivity extends BroadcastFinishActivity implements AdapterView.OnItemClickListener {
	private ListView listView;
	private ArrayList<JxInfo> arrayList = new ArrayList<JxInfo>();
	private ProAdapter adapter;
	private int position;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new ProAdapter(this, arrayList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		position = getIntent().getIntExtra("position", 0);
		new HttpConnectionUtils(handler, false).post(NetConfig.JX_6 + getIntent().getStringExtra("qkId"),
				new ArrayList<NameValuePair>());
	}

	private Handler handler = new HttpHandler(this) {
		@Override
		protected void succeed(JSONObject jObject) {
			super.succeed(jObject);
			try {
				if (jObject.getInt("result") != 0) {
					return;
				}
				JSONArray array = jObject.getJSONArray("info");
				int first = 0;
				for (int i = 0; i < array.length(); i++) {
					JSONObject page = array.getJSONObject(i);
					if (i == position) {
						first = arrayList.size();
					}
					JSONArray proinfo = page.getJSONArray("proinfo");
					for (int j = 0; j < proinfo.length(); j++) {
						JxInfo jxInfo = new JxInfo();
						jxInfo.setId(proinfo.getJSONObject(j).optString("newsid"));
						jxInfo.setName(proinfo.getJSONObject(j).optString("value"));
						jxInfo.setpName(page.optString("value"));
						arrayList.add(jxInfo);
					}
				}
				adapter.notifyDataSetChanged();
				final int selection = first;
				// After the list's first layout, which may still be to come.
				listView.post(new Runnable() {
					@Override
					public void run() {
						listView.setSelection(selection);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		JxInfo jxInfo = arrayList.get(index);
		Intent intent = new Intent(this, NewsDetailActivity.class);
		intent.putExtra("newsid", jxInfo.getId());
		intent.putExtra("title", jxInfo.getName());
		intent.putExtra("ptitle", jxInfo.getpName());
		startActivity(intent);
	}
}
