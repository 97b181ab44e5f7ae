/*
 * The start command (see README): runs the app under Robolectric as a launcher would, through
 * the guide on a first run, and prints what the home screen shows of today's issue.
 */
package com.jx.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jx.jxwwcm.MainActivity;
import com.jx.jxwwcm.R;
import com.jx.jxwwcm.model.JxInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void start() throws Exception {
		Activity screen = Host.launch();
		System.out.println("launched: " + screen.getClass().getSimpleName());
		while (!(screen instanceof MainActivity)) {
			if (screen.findViewById(R.id.startButton) != null) {
				screen.findViewById(R.id.startButton).performClick();
			}
			screen = Host.next(screen);
			System.out.println("then: " + screen.getClass().getSimpleName());
		}
		final TextView number = (TextView) screen.findViewById(R.id.textView1);
		Host.idleUntil(() -> number.getText().length() > 0);
		System.out.println("page: " + ((TextView) screen.findViewById(R.id.textView)).getText());
		System.out.println(number.getText());
		System.out.println(((TextView) screen.findViewById(R.id.textView2)).getText());
		Spinner pages = (Spinner) screen.findViewById(R.id.spinner);
		for (int i = 0; pages.getAdapter() != null && i < pages.getAdapter().getCount(); i++) {
			System.out.println("  " + ((JxInfo) pages.getAdapter().getItem(i)).getName());
		}
		ViewGroup pager = (ViewGroup) screen.findViewById(R.id.adv_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			WebView webView = (WebView) pager.getChildAt(i).findViewById(R.id.webView);
			if (shadowOf(webView).getLastLoadedUrl() != null) {
				System.out.println("page view: " + shadowOf(webView).getLastLoadedUrl());
			}
		}
	}
}
