/*
 * Shows one news article: the activity takes a column title and a news id from its launch extras,
 * loads the article page into a JavaScript-enabled WebView, and separately posts for the article's
 * metadata, which fills the title, time, lead and author fields. After each page load a script is
 * injected that makes every image call back into the JavascriptInterface, which opens
 * ShowWebImageActivity with the image and that metadata. The same fields feed sharing through the
 * IWXAPI client or a system chooser, and saving a favourite through JxVwImp. The fields stay empty
 * strings until the metadata response arrives.
 */
package com.jx.jxwwcm.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jx.jxwwcm.R;
import com.jx.jxwwcm.db.JxVwImp;
import com.jx.jxwwcm.model.JxVw;
import com.jx.jxwwcm.net.HttpConnectionUtils;
import com.jx.jxwwcm.net.HttpHandler;
import com.jx.jxwwcm.utils.MyWebChromeClient;
import com.jx.jxwwcm.utils.Util;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class NewsDetailActivity extends Activity implements View.OnClickListener,IWXAPIEventHandler{
    private WebView contentWebView = null;
	private NewsDetailActivity activity = this;
	private String loadUrl = "";
	private String newId;
	private Button myButton;
	private TextView textView;
	private Button button1;
	private Button button2;
	private Bundle bundle;
	private JxVwImp jxVwImp;
	
	/**
	 * These article fields start as empty strings and only the detail response assigns the main
	 * ones, so a favourite, share or image view triggered before it arrives carries empty values.
	 */
	private String newTitle = "";
	private String newUrl = "";
	private String proTitle = "";
	private String newTime = "";
	private String hot = "";
	private String collTime = "";
	private String author = "";
	private String newSubhead = "";
	private String ydy = "";
	
	
	/**
	 * Receives the response to getData; on result 0 it copies the article fields from the "info"
	 * array, while any other result code leaves them unchanged.
	 */
	private Handler handler = new HttpHandler(this) {
		protected void succeed(JSONObject jObject) {
			try {
				switch(jObject.getInt("result")){
				case 0:
					JSONArray ja = jObject.getJSONArray("info");
					int jlen = ja.length();
					// Each entry overwrites the same fields, so with several entries the last one
					// wins and an empty array keeps the previous values.
					for (int i = 0; i < jlen; i++) {
						JSONObject jo = ja.optJSONObject(i);
						newTitle = jo.optString("articletitle_zhen");
						newTime = jo.optString("cb_time");
						hot = jo.optString("click");
						newSubhead = jo.optString("yTitle");
						ydy = jo.optString("yindaoyu");
						author = jo.optString("auther");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsdetail);
		Intent i = getIntent();
		// The client is created and registered here before any menu action can call sendWxUrl,
		// which uses api.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		
		proTitle = i.getExtras().getString("ptitle");
    	newId = i.getExtras().getString("newsid");
    	// The metadata request is asynchronous and independent of the page load started in init,
    	// so either may finish first.
    	getData(newId);
    	
		jxVwImp = new JxVwImp(activity);
		bundle = getIntent().getExtras();
    	init();
	}
    
    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void init(){
    	//弹出框
    	myButton = (Button) findViewById(R.id.myButton);
    	textView = (TextView) findViewById(R.id.textView);
    	button1 = (Button) findViewById(R.id.button1);
    	button2 = (Button) findViewById(R.id.button2);
    	
    	button1.setOnClickListener(this);
    	button2.setOnClickListener(this);
    	myButton.setOnClickListener(activity);
    	
    	textView.setText(proTitle);
    	
    	//新闻内容
    	contentWebView = (WebView) findViewById(R.id.pndetail_webView1);
    	contentWebView.getSettings().setJavaScriptEnabled(true); 
		WebSettings webSettings = contentWebView.getSettings();
		webSettings.setSaveFormData(true);
		webSettings.setJavaScriptEnabled(true);
		// The page URL carries the same news id as the metadata request, so page and metadata
		// describe the same article.
		loadUrl = "http://news.example/news_detail.html?newsId=" +newId;
		contentWebView.loadUrl(loadUrl);
		// The name "imagelistner" must match the object the injected script calls in
		// addImageClickListner, or image clicks reach nothing.
		contentWebView.addJavascriptInterface(new JavascriptInterface(activity), "imagelistner");
		contentWebView.setWebViewClient(new MyWebViewClient());
		MyWebChromeClient chromeClient = new MyWebChromeClient(activity);
		contentWebView.setWebChromeClient(chromeClient);
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.pengyouquan:
	            // Sends the share to the timeline. The "more" item instead opens the generic text
	            // chooser.
	            sendWxUrl(1);
                break;
            case R.id.more:
            	goToShowMsg();
            	break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
	
	private void getData(String id) {
		ArrayList<NameValuePair> postparams = new ArrayList<NameValuePair>();
		// The id travels in the query string and the post body is empty; the parsed JSON reaches
		// handler.succeed.
		new HttpConnectionUtils(handler, false).post("http://news.example/wapjson_news.asp?newsid="+id, postparams);
	}
    
    //js通信接口
    public class JavascriptInterface {  
          
        private Context context;
        public JavascriptInterface(Context context) {  
            this.context= context;  
        }  
          
        /**
         * Only methods with this annotation are callable from page script on API 17 and later. The
         * extras use whatever metadata has arrived at the time of the click.
         */
        @android.webkit.JavascriptInterface
        public void openImage(String img) {  
              
            Intent intent = new Intent();
            intent.putExtra("image", img);
            intent.putExtra("newTitle", newTitle);
            intent.putExtra("newTime", newTime);
            intent.putExtra("ydy", ydy);
            intent.setClass(context, ShowWebImageActivity.class);
            context.startActivity(intent);  
        }  
    }  
      
    //注入js函数监听  
    private void addImageClickListner() {  
    	// Binds onclick only to img elements present when the script runs, passing each image's
    	// src to openImage; images added to the page afterwards get no listener.
    	contentWebView.loadUrl("javascript:(function(){" +  
        "var objs = document.getElementsByTagName(\"img\"); " +  
        "for(var i=0;i<objs.length;i++)  " +  
        "{    objs[i].onclick=function()     " +   
            " {          window.imagelistner.openImage(this.src);    " +    
            "  }" +  
        "  }" +  
        "})()");  
    }  
      
    //新闻内容
    private class MyWebViewClient extends WebViewClient { 
		@Override 
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{ 
			return super.shouldOverrideUrlLoading(view, url); 
		}
		
		@Override 
		public void onPageFinished(WebView view, String url) 
		{ 
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url); 
			// Injection must wait until the page has finished loading so the img elements exist.
			// It repeats on every finished load, including in-page navigations.
			addImageClickListner();
		} 
		@Override 
		public void onPageStarted(WebView view, String url, Bitmap favicon) 
		{ 
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon); 
		} 
		@Override 
		public void onReceivedError(WebView view, int errorCode, 
    		String description, String failingUrl) 
		{ 
			super.onReceivedError(view, errorCode, description, failingUrl); 
		} 
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			finish();
			break;
		case R.id.myButton:
			openOptionsMenu();
			break;
		case R.id.button2:
			JxVw jxVw = new JxVw();
			jxVw.setAuthor(author);
			jxVw.setCollTime(collTime);
			jxVw.setNewId(newId);
			jxVw.setHot(hot);
			jxVw.setNewSubhead(newSubhead);
			jxVw.setNewUrl(newUrl);
			jxVw.setNewTime(newTime);
			jxVw.setNewTitle(newTitle);
			jxVw.setProTitle(proTitle);
			
			// A lookup result whose newId is non-null counts as already saved, so the same article
			// id is stored at most once from this screen.
			JxVw jxVw1 = jxVwImp.findJxVwById(newId);
			if(jxVw1.getNewId()!=null){
				Util.SToast(activity, "该数据已经在收藏到列表当中！");
			}else{
				boolean su = jxVwImp.save(jxVw);
				if(su){
					Util.SToast(activity, "收藏成功！");
				}else{
					Util.SToast(activity, "收藏失败！");
				}
			}
			break;
		default:
			break;
		}
	}
	
	
	//分享信息
	private void goToShowMsg(){
		Intent intent = new Intent(Intent.ACTION_SEND);
		 intent.setType("text/plain");
		 intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		 // The shared text joins title, time and lead with '>', then appends the share page URL
		 // for this news id.
		 String text = newTitle+">"+newTime+">"+ydy+"...分享路径：http://news.example/news_android.html?newsId="+newId;
		 intent.putExtra(Intent.EXTRA_TEXT, text);
		 //设置分享列表的标题，并且每次都显示分享列表
		 startActivity(Intent.createChooser(intent, getTitle()));
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;

		// Maps the response code to a string resource; any code other than OK, user-cancel or
		// auth-denied shows the unknown message.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}
	
	private String buildTransaction(final String type) {
		// Makes a transaction id unique per call, e.g. type "webpage" at 12345 ms gives
		// "webpage12345"; a null type yields just the millisecond count.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}

	public void sendWxUrl(int flag) {  
		// 初始化WXWebpageObject对象  
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://news.example/news_android.html?newsId="+newId;
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象  
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = newTitle;
		msg.description = ydy;
		 
		// 构造一个Req  
		SendMessageToWX.Req req = new SendMessageToWX.Req();  
		req.transaction = buildTransaction("webpage");  
		req.message = msg;  
		// The condition is the constant false, so the request always targets the timeline scene.
		if(false) {  
			req.scene = SendMessageToWX.Req.WXSceneSession;  
		} else {  
			req.scene = SendMessageToWX.Req.WXSceneTimeline;  
		}  
		// 调用api接口发送数据到微信  
		api.sendReq(req);  
	} 
}
