/*
 * Chooses the first screen. It reads EDIT_TEXT_KEY from the NetConfig.SHARED_MAIN preferences and
 * opens VwellActivict when the value is absent or empty, MainActivity otherwise, then finishes so
 * Back never lands here.
 */
package com.jx.jxwwcm;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.jx.jxwwcm.act.VwellActivict;
import com.jx.jxwwcm.config.NetConfig;

/**
 * 启动页: the first run (no EDIT_TEXT yet) opens the guide, later runs the home screen.
 */
public class PretreatmentActivity extends Activity {
	/**
	 * VwellActivict writes "1" here when the guide's start button is pressed.
	 */
	public static final String EDIT_TEXT_KEY = "EDIT_TEXT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sp = getSharedPreferences(NetConfig.SHARED_MAIN, MODE_PRIVATE);
		String text = sp.getString(EDIT_TEXT_KEY, "");
		Intent intent = new Intent(this, TextUtils.isEmpty(text) ? VwellActivict.class : MainActivity.class);
		startActivity(intent);
		finish();
	}
}
