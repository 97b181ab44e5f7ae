/*
 * Stand-in for the WeChat SDK (not served under this package): only the members the app calls.
 * WeChat is absent here, so nothing is sent.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public String title;
	public String description;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public interface IMediaObject {
	}
}
