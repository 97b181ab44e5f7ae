/*
 * Settings and menu screen built from clickable LinearLayout rows. During creation it records the
 * installed versionCode and posts a version query, and the HttpHandler reply stores the server
 * versionCode and shows the qipao badge when it is newer. onStart shows how many stored rows exist
 * and the combined size of the FileCache and the WebView cache files. onClick dispatches by view
 * id to navigation, the version dialog, cache clearing, resetting saved preprocessing text, or
 * closing through the FINISH_ACT broadcast. Pressing back twice within two seconds also closes the
 * app.
 */
package com.jx.jxwwcm.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jx.jxwwcm.MainActivity;
import com.jx.jxwwcm.PretreatmentActivity;
import com.jx.jxwwcm.R;
import com.jx.jxwwcm.config.NetConfig;
import com.jx.jxwwcm.db.JxVwImp;
import com.jx.jxwwcm.model.BroadcastFinishActivity;
import com.jx.jxwwcm.model.Global;
import com.jx.jxwwcm.net.FileCache;
import com.jx.jxwwcm.net.HttpConnectionUtils;
import com.jx.jxwwcm.net.HttpHandler;
import com.jx.jxwwcm.service.UpdateService;
import com.jx.jxwwcm.utils.Util;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class InstallActivity extends BroadcastFinishActivity implements
		View.OnClickListener {
	private InstallActivity activity = this;
	private TextView textView1, qipao, textView2;
	private LinearLayout layout1, layout2, layout3, layout4, layout5, layout6,
			layout7, layout8, layout_1, layout_2, layout_3, layout_4,
			layout_5,  linear4_3;
	private  LinearLayout linear_s;
	private ImageView imageView;
	private JxVwImp jxVwImp;
	private FileCache fileCache;
	/**
	 * Row count taken in onStart; the linear3 case reads it to refuse opening CollectionActivity
	 * when it is zero.
	 */
	private int number;
	private static final String PACKAGE ="com.jx.jxwwcm";
	/**
	 * Sent as the "type" extra when ProNewsListActivity is opened from linear_2.
	 */
	private static final int QK = 2 ;
	/**
	 * Request code passed with the ProNewsListActivity launch.
	 */
	private int REQUEST_CODE = 0;
	private SharedPreferences sp;
	/**
	 * Preference key in NetConfig.SHARED_MAIN that the linear_s case overwrites with an empty
	 * string.
	 */
	public final String EDIT_TEXT_KEY = "EDIT_TEXT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay4);
		init();
	}

	private void init() {
		
		// Sets this row's icon to the sz1 drawable.
		imageView = (ImageView) findViewById(R.id.button6);
		imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.sz1));

		layout1 = (LinearLayout) findViewById(R.id.linear1);
		layout2 = (LinearLayout) findViewById(R.id.linear2);
		layout3 = (LinearLayout) findViewById(R.id.linear3);
		layout4 = (LinearLayout) findViewById(R.id.linear4);
		layout5 = (LinearLayout) findViewById(R.id.linear5);
		layout6 = (LinearLayout) findViewById(R.id.linear6);
		layout7 = (LinearLayout) findViewById(R.id.linear7);
		layout8 = (LinearLayout) findViewById(R.id.linear8);
		linear_s = (LinearLayout) findViewById(R.id.linear_s);
		linear_s.setOnClickListener(activity);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		qipao = (TextView) findViewById(R.id.qipao);
		/** 父布局 **/
		layout_1 = (LinearLayout) findViewById(R.id.linear_1);
		layout_2 = (LinearLayout) findViewById(R.id.linear_2);
		layout_3 = (LinearLayout) findViewById(R.id.linear_3);
		layout_4 = (LinearLayout) findViewById(R.id.linear_4);
		layout_5 = (LinearLayout) findViewById(R.id.linear_5);
		linear4_3 = (LinearLayout) findViewById(R.id.linear4_3);
		
		// qipao is assigned above, before initGlobal sends the version request, so the reply
		// handler that writes to it finds it set.
		initGlobal();
		jxVwImp = new JxVwImp(activity);
		fileCache = new FileCache(activity);
		// Listeners go on last, after jxVwImp and fileCache exist, because the click cases call
		// into both.
		initListener();
	}

	private void initListener() {
		layout1.setOnClickListener(activity);
		layout2.setOnClickListener(activity);
		layout3.setOnClickListener(activity);
		layout4.setOnClickListener(activity);
		layout5.setOnClickListener(activity);
		layout6.setOnClickListener(activity);
		layout7.setOnClickListener(activity);
		layout8.setOnClickListener(activity);
		linear4_3.setOnClickListener(activity);

		layout_1.setOnClickListener(activity);
		layout_2.setOnClickListener(activity);
		layout_3.setOnClickListener(activity);
		layout_4.setOnClickListener(activity);
		layout_5.setOnClickListener(activity);

	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Both labels are filled inside one try, so any exception is only printed and the
			// labels keep their previous text.
			number = jxVwImp.getList().size();
			textView2.setText(number + "条" + "   ");
			// 显示整页时获取缓存的数据
			textView1.setText(fileCache.FormatFileSize
					(fileCache.getFileSize() + getWebCacheLength()) + "   ");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 遍历与文件夹下的文件,获取整个WebCache的大小 **/
	public static long getWebCacheLength() {
		// Adds the lengths of the regular files sitting directly in the webviewCache folder
		// (subfolders are not entered), then the two WebView database files. listFiles returns
		// null for a missing folder and File.length returns 0 for a missing file, so nothing on
		// disk gives 0. Example: cache files of 1000 and 500 bytes plus a 4096-byte webview.db
		// total 5596.
		String filePath = Environment.getDataDirectory()
				+ "/data/com.jx.jxwwcm/cache//webviewCache/";
		long totaltemp = 0;
		File file2 = new File(filePath);
		File[] file3 = file2.listFiles();
		if (file3 != null) {
			final int N = file3.length;
			for (int i = 0; i < N; i++) {
				if (file3[i].isFile()) {
					File temp = file3[i];
					totaltemp += temp.length();
					String name = temp.getName();
					Log.i("getWebCacheLength", name + "");
				}
				file3[i].isDirectory();
			}
		}
		filePath = Environment.getDataDirectory()
				+ "/data/com.jx.jxwwcm/databases/webview.db";
		File webviewdir = new File(filePath);
		totaltemp += webviewdir.length();
		filePath = Environment.getDataDirectory()
				+ "/data/com.jx.jxwwcm/databases/webviewCache.db";
		File webviewCacheDir = new File(filePath);
		totaltemp += webviewCacheDir.length();

		return totaltemp;
	}

	/** 清除缓存数据 **/
	private void clear() {
		// Empties the FileCache and deletes both WebView databases, then measures again to decide
		// which message to show.
		fileCache.clear();
		activity.deleteDatabase("webview.db");
		activity.deleteDatabase("webviewCache.db");

		try {
			// Any remaining nonzero total leaves its size on the label and shows the failure
			// toast; only an exact 0 blanks the label and reports success.
			if (fileCache.getFileSize() + getWebCacheLength() != 0) {
				textView1.setText(fileCache.FormatFileSize
						(fileCache.getFileSize() + getWebCacheLength()) + "   ");
				Util.SToast(activity, "清除缓存失败！");
			} else {
				textView1.setText("");
				Util.SToast(activity, "清除缓存成功！");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	//版本检查回调处理
	private Handler handlers = new HttpHandler(this) {
		@Override
		protected void succeed(JSONObject jObject) {
			super.succeed(jObject);
			try {
				// Only a result of 0 is acted on; other result values pass through without effect.
				switch (jObject.getInt("result")) {
				case 0:
					Global.serverVersion = Integer.parseInt(jObject.optString("versionCode"));
					// The badge appears only when the server version is strictly newer; an equal
					// version leaves it as it is.
					if(Global.serverVersion>Global.localVersion){
						qipao.setVisibility(View.VISIBLE);
						qipao.setText("更新"+"   ");
						}
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	//初始化数据
	private void initGlobal() {
		try {
			// The installed package's versionCode is stored before getData sends the request, so
			// the comparison in the reply handler has the local value.
			Global.localVersion = this.getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;
			getData();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	//向服务器请求版本信息
	private void getData() {
		// The POST carries no parameters, and its reply is delivered to the handlers callback
		// above.
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		HttpConnectionUtils httpConnectionUtils = new HttpConnectionUtils(
				handlers, false);
		String url = "http://news.example/android_app/jxvw.asp";
		httpConnectionUtils.post(url, pairs);
	}

	public void checkVersion() {
		// Depends on Global.serverVersion having been filled by the reply handler; until then the
		// comparison uses whatever value Global already holds.
		if (Global.localVersion < Global.serverVersion) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			// The positive button only dismisses the dialog; the negative button starts
			// UpdateService and passes the app name resource id as titleId.
			alert.setTitle("软件升级")
					.setMessage("发现新版本,建议立即更新使用.")
					.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setNegativeButton("更新",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent updateIntent = new Intent(
											InstallActivity.this,
											UpdateService.class);
									updateIntent.putExtra("titleId",
											R.string.app_name);
									startService(updateIntent);
								}
							});
			alert.create().show();
		} else {
			Util.SToast(activity, "该应用已经是最新版本了！");
		}
	}

	@Override
	public void onClick(View v) {
		// 将父布局按钮点击事件分离出所有的子布局按钮
		switch (v.getId()) {
		case R.id.linear5:
			checkVersion();
			break;
			
		case R.id.linear_1:
			Intent intent = new Intent(activity, MainActivity.class);
			startActivity(intent);
			break;
			
		case R.id.linear_2:
			Intent intent2 = new Intent(activity, ProNewsListActivity.class);
			intent2.putExtra("type", QK);
			startActivityForResult(intent2, REQUEST_CODE);
			break;
			
		case R.id.linear_3:
			Intent intent3 = new Intent(activity, SosuoActivity.class);
			startActivity(intent3);
			break;
			
		case R.id.linear_5:
			Intent intent5 = new Intent(activity, TouGaoActivity.class);
			startActivity(intent5);
			break;
			
		// Writing the value with commit finishes before PretreatmentActivity starts, so that
		// screen sees the emptied text.
		case R.id.linear_s:
			// EDIT_TEXT is emptied and committed synchronously before PretreatmentActivity starts,
			// so that screen sees the cleared value. This screen then finishes.
			sp = getSharedPreferences(NetConfig.SHARED_MAIN, MODE_PRIVATE);
			//清除预处理存储数据
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(EDIT_TEXT_KEY, "");
			editor.commit();
			Intent intent6 = new Intent(activity, PretreatmentActivity.class);
			startActivity(intent6);
			finish();
			break;
			
		case R.id.linear3:
			// number comes from the most recent onStart, so rows saved after that are not counted
			// yet.
			if (number == 0) {
				Util.SToast(activity, "收藏数据为零！");
			} else {
				Intent intent_1 = new Intent(activity, CollectionActivity.class);
				startActivity(intent_1);

			}
			break;
			
		case R.id.linear6:
			// Same button layout as the update dialog: the positive button cancels, and the
			// negative button runs clear.
			new AlertDialog.Builder(this)
					.setTitle("清除缓存")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage("你确定要清除所有缓存数据吗？")
					.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							})
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									clear();
								}
							}).create().show();
			break;
			
		case R.id.linear7:
			Intent intent7 = new Intent(activity, ErweimaActivity.class);
			startActivity(intent7);
			break;
			
		case R.id.linear4:
			Intent intent8 = new Intent(activity, AboutActivity.class);
			startActivity(intent8);
			break;
			
		case R.id.linear4_3:
			Intent intent9 = new Intent(activity, VwellActivict.class);
			startActivity(intent9);
			break;

		case R.id.linear8:
			// Sends the FINISH_ACT broadcast action first and then finishes this screen.
			sendBroadcast(new Intent("com.jx.jxwwcm.model.broadcast.FINISH_ACT"));
			finish();
			break;
		}
	}
	
    /**
     * Time of the last back press that showed the hint, in milliseconds; waitTime is the
     * two-second window for the second press.
     */
    private long touchTime = 0;
    private long waitTime = 2000;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if(KeyEvent.KEYCODE_BACK == keyCode){
			//对双击退出的自己处理
			long currentTime = System.currentTimeMillis();
			// Example: the first press at 10000 ms with touchTime 0 shows the hint and stores
			// 10000. A press at 11500 is 1500 ms later, under 2000, so it closes the app; a press
			// at 12500 instead shows the hint again.
			if(currentTime -touchTime >= waitTime){
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			}else{
				sendBroadcast(new Intent("com.jx.jxwwcm.model.broadcast.FINISH_ACT"));
				finish();
			}
			// The back key is always consumed here, so the default back handling never runs.
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;

	}
	
}
