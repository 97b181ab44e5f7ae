/*
 * Stand-in for the WeChat SDK (not served under this package): only the members the app calls.
 * WeChat is absent here, so nothing is sent.
 */
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;
		public WXMediaMessage message;
		public int scene;
	}
}
