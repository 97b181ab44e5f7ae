/*
 * Submission form with five text fields: the reset button empties them, and the submit button
 * checks the title length and content, then sends all five values through getData. The reply
 * reaches handler.succeed, which shows a success toast and empties the form on result 0, or a
 * failure toast otherwise.
 */
package com.jx.jxwwcm.act;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jx.jxwwcm.R;
import com.jx.jxwwcm.net.HttpConnectionUtils;
import com.jx.jxwwcm.net.HttpHandler;
import com.jx.jxwwcm.utils.Util;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TouGaoActivity extends Activity implements
		android.view.View.OnClickListener {

	private Button myButton, mySumic;
	private EditText editText1, editText2, editText3, editText4, editText5;
	/**
	 * Filled from the fields on each submit press and passed straight to getData.
	 */
	private String title,ftitle,author,address,context;

	private TouGaoActivity activity = this;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay9);

		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void init() {
		myButton = (Button) findViewById(R.id.myButton);
		mySumic = (Button) findViewById(R.id.mySiument);
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		editText3 = (EditText) findViewById(R.id.editText3);
		editText4 = (EditText) findViewById(R.id.editText4);
		editText5 = (EditText) findViewById(R.id.editText5);

		myButton.setOnClickListener(activity);
		mySumic.setOnClickListener(activity);
	}

	private void getData(String title, String ftitle, String author,
			String address, String context) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// handler receives the server's reply for this request.
		HttpConnectionUtils httpConnectionUtils = new HttpConnectionUtils(
				handler);
		// modi=1 and every field go in the query string, and the POST body list stays empty. Each
		// field is URL-encoded, so spaces, line breaks, '&', '#' or '%' reach the server intact.
		String getUrl = "?modi=1";
		String urlGet = "http://news-site.example/Authors/wapindex_save.asp"
				+ getUrl + "&x_title=" + Uri.encode(title) + "&x_title_t=" + Uri.encode(ftitle)
				+ "&x_author=" + Uri.encode(author) + "&x_lianxi=" + Uri.encode(address) + "&content1="
				+ Uri.encode(context);
		httpConnectionUtils.post(urlGet, nameValuePairs);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Reset only clears the fields locally; nothing is sent.
		case R.id.myButton:
			editText1.setText("");
			editText2.setText("");
			editText3.setText("");
			editText4.setText("");
			editText5.setText("");
			break;
		case R.id.mySiument:
			 title = editText1.getText().toString();
			 ftitle = editText2.getText().toString();
			 author = editText3.getText().toString();
			 address = editText4.getText().toString();
			 context = editText5.getText().toString();
			 // Titles longer than 50 characters are refused, so 50 passes and 51 shows a toast.
			 // The title check runs first, so a long title with empty content reports only the
			 // title.
			 if(title.length()>50){
				 Util.SToast(activity, "稿件标题太长！");
				 return;
			 }
			 // Content is the only required field; the subtitle, author and address fields may be
			 // empty.
			 if(context.length()==0){
				 Util.SToast(activity, "稿件内容不能为空！");
				 return;
			 }else{
				 getData(title, ftitle, author, address, context);
			 }
			 break;
		default:
			break;
		}
	}
	private Handler handler = new HttpHandler(this) {
		protected void succeed(JSONObject jObject) {
			super.succeed(jObject);
			try {
				// The form is cleared only on result 0, so a failed submission keeps the text for
				// another try; a reply without result is only logged.
				switch (jObject.getInt("result")) {
				case 0:
					Util.SToast(activity, "投稿成功！");
					editText1.setText("");
					editText2.setText("");
					editText3.setText("");
					editText4.setText("");
					editText5.setText("");
					break;
				default:
					Util.SToast(activity, "投稿失败！");
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
}
