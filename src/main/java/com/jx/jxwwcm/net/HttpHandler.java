/*
 * Receives HttpConnectionUtils messages on the handler's thread and maps each one to a protected
 * hook. DID_START opens an optional progress dialog. DID_SUCCEED parses the body as a JSON object
 * and calls succeed or failed depending on its "success" field. DID_ERROR dismisses the dialog,
 * calls connectionFailed and may show a toast, and DID_BITMAP hands the image to image. Subclasses
 * override these hooks, and otherHandleMessage runs after every message whatever its type.
 */
package com.jx.jxwwcm.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.jx.jxwwcm.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求Handler
 */
public class HttpHandler extends Handler {

	private ProgressDialog progressDialog = null;
	/**
	 * Controls both the progress dialog and the network-error toast. false suppresses both.
	 */
	private boolean isShow = true;
	private Context context;

	public HttpHandler(Context _context){
		this.context = _context;
	}

	public HttpHandler(Context _context,boolean _isShow){
		this.context = _context;
		this.isShow = _isShow;
	}

	/**
	 * The dialog can be closed with the back key but not by touching outside it.
	 */
	protected void start() {
		if(isShow){
			progressDialog = ProgressDialog.show(context, "请稍等..", "正在传输数据...",true);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
		}
	}

	protected void succeed(JSONObject obj) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 请求失败时执行
	 *
	 * @param obj
	 */
	protected void failed(JSONObject obj) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * 网络请求不成功
	 */
	protected void connectionFailed(){
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * bitmap路径请求后返回
	 * @param _bitmap
	 */
	protected void image(Bitmap _bitmap){
	}

	protected void otherHandleMessage(Message message) {

	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case HttpConnectionUtils.DID_START:
			Log.d("HttpHandler", "http connection start...");
			start();
			break;
		case HttpConnectionUtils.DID_SUCCEED:
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			String result = (String) message.obj;
			Log.d("HttpHandler", "http connection return." + result);
			JSONObject jObject = null;
			// A null body becomes "", which makes the JSONObject constructor throw. That case is
			// then logged as non-JSON data.
			result = result == null ? "" : result.trim();
			try {
				jObject = new JSONObject(result);
				// A missing "success" key also throws JSONException and is treated as non-JSON. A
				// boolean true matches here as well, because getString converts it to "true".
				if ("true".equals(jObject.getString("success"))) {
					succeed(jObject);
				} else {
					failed(jObject);
					// failed has already run before this log, so a missing "msg" or "result" key
					// throws only after the hook and ends in the catch below.
					Log.e("HttpHandler",
							"错误:" + jObject.getString("msg") + "("
									+ jObject.getString("result") + ")");
				}
			} catch (JSONException e) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				e.printStackTrace();
				Log.e("HttpHandler", "Response data is not json data");
			}
			break;
		case HttpConnectionUtils.DID_ERROR:
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The dialog is dismissed just before this call, so the same check in connectionFailed
			// finds it already closed.
			connectionFailed();
			Exception e = (Exception) message.obj;
			e.printStackTrace();
			Log.e("HttpHandler", "connection fail."+e.getMessage());
			if(context!=null&&isShow){
				Toast.makeText(this.context, "网络异常,无法获取数据!", Toast.LENGTH_LONG).show();
			}
			break;
		case HttpConnectionUtils.DID_BITMAP:
			image((Bitmap)message.obj);
			break;
		default:
			// Reached for any what value other than the four constants, for example a message a
			// subclass sends to this handler.
			Util.SToast(context, "网络异常,无法获取数据!");
			break;
		}
		otherHandleMessage(message);
	}

	/**
	 * Affects only later start calls and error toasts. A dialog that is already showing stays
	 * open.
	 */
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
}
