/*
 * Runs one HTTP request as a Runnable and reports its progress to a Handler through messages. A
 * request method such as get, post, put, delete, postFile or bitmap stores the method, URL and
 * payload in fields and hands this object to ConnectionManager. run then builds a fresh client
 * with a 5-second connect timeout and a 30-second read timeout. It sends the request with the
 * saved session cookie and posts DID_SUCCEED with the body text, DID_BITMAP with a decoded image,
 * or DID_ERROR with the exception. Set-Cookie headers update the shared NetConfig.sessionId that
 * later requests send. Each object keeps only one request's fields, so a second request call
 * before run overwrites the first.
 */
package com.jx.jxwwcm.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jx.jxwwcm.config.NetConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

/**
 * 网络请求工具类,GET,POST,DELETE,PUT,生成bitmap
 */
public class HttpConnectionUtils implements Runnable
{
/**
 * These values are sent as Message.what, and HttpHandler switches on them.
 */
public static final int DID_START = 0; /** 开始进度条加载 */
	public static final int DID_ERROR = 1; /** 出错 */
	public static final int DID_SUCCEED = 2; /** 成功 */
	public static final int DID_BITMAP = 3; /** bitmap请求 */
	
	private static final String TAG = HttpConnectionUtils.class.getSimpleName();
	
	private Handler handler; //主线程传送消息的handler
	private HttpClient httpClient; //http请求的client
	private String url; //请求地址
	private List<NameValuePair> data; //数据
	private List<FormBodyPart> formBodyParts; //POST FILE使用
	

	private int method; //http method 0=GET 1=POST 2=PUT 3=DELETE 4=POST FILE 5=BITMAP
	private boolean dialog = true; //是否使用进度条
	private static final int GET = 0;
	private static final int POST = 1;
	private static final int PUT = 2;
	private static final int DELETE = 3;
	private static final int POST_FILE = 4;
	private static final int BITMAP = 5;

	public HttpConnectionUtils(Handler _handler)
	{
		this.handler = _handler;
	}

	public HttpConnectionUtils(Handler _handler, boolean dialog)
	{
		this.handler = _handler;
		this.dialog = dialog;
	}

	/**
	 * new Handler() binds to the constructing thread's Looper, so this constructor must be called
	 * on a thread that has one, such as the main thread.
	 */
	public HttpConnectionUtils()
	{
		this(new Handler());
	}
	
	public void create(int _method, String _url,List<NameValuePair> _data)
	{
		Log.d(TAG, "method:" + _method + " ,url:" + _url + " ,data:" + _data);
		this.method = _method;
		this.url = _url;
		this.data = _data;
		// The fields above must be set before pushing, because run reads them when the request
		// executes.
		ConnectionManager.getInstance().push(this);
	}

	public void get(String _url,List<NameValuePair> _data)
	{
		this.create(GET, _url,_data);
	}

	public void post(String _url,List<NameValuePair> _data)
	{
		this.create(POST, _url,_data);
	}
	
	/**
	 * POST上传文件实现
	 * 
	 * @param _url
	 * @param _formBodyParts
	 */
	public void postFile(String _url,List<FormBodyPart> _formBodyParts)
	{
		Log.d(TAG, "method:" + POST_FILE + " ,url:" + _url + " ,data:" + _formBodyParts);
		this.method = POST_FILE;
		this.url = _url;
		this.formBodyParts = _formBodyParts;
		// Bypasses create and leaves data untouched. The POST_FILE branch in run reads only
		// formBodyParts.
		ConnectionManager.getInstance().push(this);
	}

	public void put(String _url,List<NameValuePair> _data)
	{
		this.create(PUT, _url,_data);
	}
	
	public void delete(String _url)
	{
		this.create(DELETE, _url,null);
	}
	
	/**
	 * 请求并生成图片
	 * 
	 * @param _bitmapUrl
	 */
	public void bitmap(String _bitmapUrl)
	{
		this.create(BITMAP, _bitmapUrl,null);
	}

	@Override
	public void run()
	{
		// The start message is skipped for bitmap requests and when the dialog flag is false, so
		// no progress dialog opens in those cases.
		if (method != BITMAP&&dialog)
		{
			handler.sendMessage(Message.obtain(handler, DID_START));
		}
		// A new client is built for every run and shut down in destroyConnection, so no connection
		// pool is shared between requests.
		httpClient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 30000);
		try
		{
			HttpResponse httpResponse = null;
			switch (method)
			{
			case GET:
				HttpGet httpGet = new HttpGet(url);
				setSessionId(httpGet);
				httpResponse = httpClient.execute(httpGet);
				break;
			case POST:
				HttpPost httpPost = new HttpPost(url);
				setSessionId(httpPost);
				httpPost.setEntity(new UrlEncodedFormEntity(data, HTTP.UTF_8));
				httpResponse = httpClient.execute(httpPost);
				break;

			case PUT:
				HttpPut httpPut = new HttpPut(url);
				setSessionId(httpPut);
				httpPut.setEntity(new UrlEncodedFormEntity(data, HTTP.UTF_8));
				httpResponse = httpClient.execute(httpPut);
				break;
			
			case DELETE:
				HttpDelete httpDelete = new HttpDelete(url);
				setSessionId(httpDelete);
				httpResponse = httpClient.execute(httpDelete);
				break;
			case POST_FILE:
				HttpPost httpPostFile = new HttpPost(url);
				setSessionId(httpPostFile);
				MultipartEntity mpEntity = new MultipartEntity();
				if (formBodyParts != null)
				{
					for (int i = 0; i < formBodyParts.size(); i++)
					{
						mpEntity.addPart(formBodyParts.get(i));
					}
				}
				httpPostFile.setEntity(mpEntity);
				httpResponse = httpClient.execute(httpPostFile);
				break;
			case BITMAP:
				HttpGet bjHttpGet = new HttpGet(url);
				setSessionId(bjHttpGet);
				httpResponse = httpClient.execute(bjHttpGet);
				// The bitmap entity is consumed here inside the switch. That is why the text
				// processing below is limited to method values 0 to 4.
				processBitmapEntity(httpResponse.getEntity());
				break;
			}
			if (method < BITMAP)
			{
				processEntity(httpResponse.getEntity());
			}
			//get sessionid
			Header[] headers=httpResponse.getHeaders("set-cookie");
		    // With several Set-Cookie headers, each one overwrites sessionId, so only the last
		    // header's pair is kept. For example, "a=1; Path=/" followed by "b=2" leaves "b=2".
		    for(int i=0;i<headers.length;i++){
		    	Log.e("sessionid",headers[i].getValue());
		    	String cookieString = headers[i].getValue();
		    	// 只保留 name=value 部分, 没有属性时取整个值
		    	int end = cookieString.indexOf(";");
		    	NetConfig.sessionId = end < 0 ? cookieString : cookieString.substring(0,end);
		    }

		}
		catch (Exception e)
		{
			// Any failure lands here, including a read or decode error after the response arrives.
			// Cookie headers are then not read, and the handler gets the exception as msg.obj.
			handler.sendMessage(Message.obtain(handler, DID_ERROR, e));
		}
		
		// Runs on both success and failure, so ConnectionManager is always told this request
		// finished.
		destroyConnection();
	}
	
	private void processEntity(HttpEntity entity)
			throws IllegalStateException, IOException
	{
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(entity.getContent()));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null)
		{
			// Lines are joined without separators, so line breaks in the body are dropped. For
			// example, a body of "{"a":" and "1}" on two lines becomes "{"a":1}". The reader uses
			// the platform default charset.
			result += line;
		}
		bufferedReader.close();
		Message msg = Message.obtain(handler, DID_SUCCEED, result);
		Log.d("HttpconnetionUtils", result);
		handler.sendMessage(msg);
	}

	/**
	 * 生成bitmap
	 * 
	 * @param httpEntity
	 * @throws IOException
	 */
	private void processBitmapEntity(HttpEntity httpEntity) throws IOException
	{
		// BufferedHttpEntity holds the whole body in memory before decoding. decodeStream returns
		// null for bytes it cannot decode, so DID_BITMAP can carry null.
		BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(httpEntity);
		Bitmap bm = BitmapFactory
				.decodeStream(bufHttpEntity.getContent());
		handler.sendMessage(Message.obtain(handler, DID_BITMAP,
				bm));
	}
	
	private void setSessionId(HttpRequest httpRequest){
		 // When no session value is stored, the request is sent without a Cookie header.
		 if (NetConfig.sessionId != null&&NetConfig.sessionId!="")
	       {
	            httpRequest.setHeader("Cookie", NetConfig.sessionId);
	       }
	}
	
	public void  destroyConnection(){
		// The manager is notified before the client shuts down, so this call is made even when
		// shutdown is slow.
		ConnectionManager.getInstance().didComplete(this);
		httpClient.getConnectionManager().shutdown();	
	}
}
