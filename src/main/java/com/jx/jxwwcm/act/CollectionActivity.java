/*
 * Shows stored JxVw rows one page at a time inside a PullDownView. init loads the first page, and
 * each pull-down refresh appends the next page until list holds as many rows as JxVwImp.getCount
 * reports. Load-more is switched off, so onLoadMore stays empty. list backs the adapter and is
 * read by onItemClick, which opens NewsDetailActivity. button1 closes the screen and button2
 * deletes all stored rows.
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
import com.jx.jxwwcm.utils.PullDownView;
import com.jx.jxwwcm.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends Activity implements PullDownView.OnPullDownListener, AdapterView.OnItemClickListener,View.OnClickListener{
	private ListView mListView;
    private PullDownView mPullDownView;
    private  CollectionAdapter adapter;
	/**
	 * Backing list of the adapter; it only grows by appended pages until button2 clears it, while
	 * jxVws holds just the most recently fetched page.
	 */
	private List<JxVw> list=new ArrayList<JxVw>();
    private Button button1,button2;
	private CollectionActivity activity = this;
	private JxVwImp jxVwImp;
	private List<JxVw> jxVws=new ArrayList<JxVw>();
	/**
	 * Offset used only for the first page; later pages start at the current size of list instead.
	 */
	private int firstResult = 0;
	private int maxResult = 12;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay7);
		init();
	}

	private void init(){
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		    mPullDownView = (PullDownView) findViewById(R.id.pull_down_view);
	        mPullDownView.setOnPullDownListener(this);
	        mListView = mPullDownView.getListView();
	        
	        //不允许加载更多
	        mPullDownView.enableLoadMore(false);
	        mListView.setOnItemClickListener(this);
	        jxVwImp = new JxVwImp(activity);
	        // First page, requested from offset firstResult with page size maxResult; the rows are
	        // copied into list, which the adapter is then built on.
	        jxVws = jxVwImp.getAllItems(firstResult, maxResult);
	        for(int i =0 ;i<jxVws.size();i++){
	        	list.add(jxVws.get(i));
	        }
	        adapter = new CollectionAdapter(activity, list);
	        mListView.setAdapter(adapter);
	        mPullDownView.notifyDidDataLoad(false);
	        
		button1.setOnClickListener(activity);
		button2.setOnClickListener(activity);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		JxVw jxVw = list.get(position);
		Intent intent = new Intent(activity, NewsDetailActivity.class);
		intent.putExtra("newsid", jxVw.getNewId());
		intent.putExtra("title", jxVw.getNewTitle());
		intent.putExtra("ptitle", jxVw.getProTitle());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
        // Example: with count 30 and 12 rows shown, this fetches from offset 12 and list grows to
        // 24, so notifyDidRefresh gets true because 30 differs from 24. If getAllItems returns
        // full pages, the next pull fetches from 24, list reaches 30 and it gets false; a further
        // pull takes the else branch.
        long count = jxVwImp.getCount();
        int Listcount = list.size();
        if(count>Listcount){
	        // The next page starts after the rows already shown.
	        jxVws = jxVwImp.getAllItems(Listcount, maxResult);
	        int JxVwsCount = jxVws.size();
	        for(int i =0 ;i<JxVwsCount;i++){
	        	list.add(jxVws.get(i));
	        }
	        adapter.notifyDataSetInvalidated();
	        mPullDownView.notifyDidRefresh(count!= list.size());
        }else{
        	// Nothing beyond what is already shown: the PullDownView is told that loading, refresh
        	// and load-more have all ended before the toast appears.
        	mPullDownView.notifyDidDataLoad(true);
        	mPullDownView.notifyDidRefresh(false);
        	mPullDownView.notifyDidLoadMore(false);
        	Util.SToast(activity, "没有数据了！");
        }
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			finish();
			break;
			
		case R.id.button2:
			// After a successful delete list is empty, so a later pull-down with a count of 0 goes
			// straight to the no-more-data branch.
			boolean flag = jxVwImp.deleteAll();
			if(flag){
				//将集合装清空，通知适配器刷洗列表 ，清空列表中的东西
				list.clear();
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

}
