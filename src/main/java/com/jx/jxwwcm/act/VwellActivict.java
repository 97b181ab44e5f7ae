/*
 * Shows the guide. Its start button records that the guide was seen and moves on to MainActivity.
 */
package com.jx.jxwwcm.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jx.jxwwcm.MainActivity;
import com.jx.jxwwcm.PretreatmentActivity;
import com.jx.jxwwcm.R;
import com.jx.jxwwcm.config.NetConfig;

/**
 * 引导页: startButton marks the guide as seen and opens the home screen.
 */
public class VwellActivict extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vwell);
		findViewById(R.id.startButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any non-empty value under EDIT_TEXT_KEY makes PretreatmentActivity skip the guide next
		// time. commit writes synchronously, before the next screen starts.
		getSharedPreferences(NetConfig.SHARED_MAIN, MODE_PRIVATE).edit().putString(PretreatmentActivity.EDIT_TEXT_KEY, "1")
				.commit();
		startActivity(new Intent(this, MainActivity.class));
		// Finished so Back does not return to the guide.
		finish();
	}
}
