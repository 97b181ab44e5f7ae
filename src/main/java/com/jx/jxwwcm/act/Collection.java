/*
 * Lists the JxVw rows returned by JxVwImp.getList and rebuilds the adapter each time the screen
 * starts. Tapping a row opens NewsDetailActivity with its id and titles. button1 closes the
 * screen, and button2 deletes every stored row and empties the list. The adapter, onItemClick and
 * the delete handler all share the one arrayList object assigned in onStart.
 */
package com.jx.jxwwcm.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.jx.jxwwcm.R;
import com.jx.jxwwcm.db.JxVwImp;
import com.jx.jxwwcm.model.CollectionAdapter;
import com.jx.jxwwcm.model.JxVw;
import com.jx.jxwwcm.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class Collection extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{
	private ListView listView;
	private Button button1,button2;
	private List<JxVw> arrayList;
	private JxVwImp jxVwImp;
	private CollectionAdapter adapter;
	private Collection activity = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay5);
		init();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs after onCreate and again on every return to this screen, so rows saved elsewhere
		// appear here; it replaces the empty placeholder list made in init.
		arrayList = jxVwImp.getList();
		adapter = new CollectionAdapter(activity, arrayList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.invalidate();
	}
	private void init(){
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		listView = (ListView) findViewById(R.id.listView);
		
		arrayList = new ArrayList<JxVw>();
		jxVwImp = new JxVwImp(activity);
		button1.setOnClickListener(activity);
		button2.setOnClickListener(activity);
		listView.setOnItemClickListener(activity);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			finish();
			break;
			
		case R.id.button2:
			// The shown list is cleared only when deleteAll reports success; on failure the rows
			// stay on screen.
			boolean flag = jxVwImp.deleteAll();
			if(flag){
				//将集合装清空，通知适配器刷洗列表 ，清空列表中的东西
				arrayList.clear();
				adapter.notifyDataSetChanged();
				Util.SToast(activity, "数据删除完毕！");
			}else{
				Util.SToast(activity, "数据删除失败！");
			}
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes arrayList directly, which matches the screen because the adapter was
		// built over this same list.
		JxVw jxVw = arrayList.get(position);
		Intent intent = new Intent(activity, NewsDetailActivity.class);
		intent.putExtra("newsid", jxVw.getNewId());
		intent.putExtra("title", jxVw.getNewTitle());
		intent.putExtra("ptitle", jxVw.getProTitle());
		startActivity(intent);
		
	}

}
