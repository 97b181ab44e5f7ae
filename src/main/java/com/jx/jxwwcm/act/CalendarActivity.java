/*
 * Lets the user pick a date and opens that day's issue. onClick looks the date up through JxVwImp.
 * When an issue id is found it starts MainActivity with it as "qkId" and finishes; otherwise it
 * shows a toast and stays open.
 */
package com.jx.jxwwcm.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.jx.jxwwcm.MainActivity;
import com.jx.jxwwcm.R;
import com.jx.jxwwcm.db.JxVwImp;
import com.jx.jxwwcm.model.BroadcastFinishActivity;
import com.jx.jxwwcm.model.Widget;
import com.jx.jxwwcm.utils.Util;

/**
 * 日历: the picked date's issue (from table dateAll) opens on the home screen.
 */
public class CalendarActivity extends BroadcastFinishActivity implements View.OnClickListener {
	private DatePicker datePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_main);
		datePicker = (DatePicker) findViewById(R.id.Top_Date);
		findViewById(R.id.checkInBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// DatePicker months count from 0, so picking March gives getMonth() 2, which is passed as
		// 3.
		Widget widget = new JxVwImp(this).findWidgetByYMD(datePicker.getYear(), datePicker.getMonth() + 1,
				datePicker.getDayOfMonth());
		// A row without an issue id is handled the same as no row at all.
		if (widget == null || widget.getQiKanId() == null) {
			Util.SToast(this, "该日期没有报纸！");
			return;
		}
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("qkId", widget.getQiKanId());
		startActivity(intent);
		// Finished so that Back from the new home screen skips the calendar.
		finish();
	}
}
