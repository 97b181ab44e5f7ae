/*
 * Shows the app name and the installed version name read from the package manager.
 */
package com.jx.jxwwcm.act;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.jx.jxwwcm.R;

/**
 * 关于: the app's name and version.
 */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.textView)).setText(R.string.app_name);
		// If the package lookup fails, the version line keeps its layout text and the stack trace
		// is printed.
		try {
			((TextView) findViewById(R.id.textView1)).setText("版本："
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
