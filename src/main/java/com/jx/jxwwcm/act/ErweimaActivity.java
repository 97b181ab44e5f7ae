package com.jx.jxwwcm.act;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.jx.jxwwcm.R;
import com.jx.jxwwcm.config.NetConfig;

/**
 * 二维码: the QR code of the download address, and the address.
 */
public class ErweimaActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay8);
		((TextView) findViewById(R.id.textView)).setText(NetConfig.JX_8);
	}
}
