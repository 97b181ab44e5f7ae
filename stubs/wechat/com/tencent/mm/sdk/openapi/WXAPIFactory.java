/*
 * Stand-in for the WeChat SDK (not served under this package): only the members the app calls.
 * WeChat is absent here, so nothing is sent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public final class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, final String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			/** Logs what would go to WeChat; false as no WeChat is installed. */
			@Override
			public boolean sendReq(BaseReq req) {
				if (req instanceof SendMessageToWX.Req) {
					SendMessageToWX.Req r = (SendMessageToWX.Req) req;
					String url = r.message.mediaObject instanceof WXWebpageObject
							? ((WXWebpageObject) r.message.mediaObject).webpageUrl : "";
					Log.i("WXAPI", "scene " + r.scene + ": " + r.message.title + " / " + r.message.description + " / " + url);
				}
				return false;
			}
		};
	}
}
