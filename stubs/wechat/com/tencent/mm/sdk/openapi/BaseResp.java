/*
 * Stand-in for the WeChat SDK (not served under this package): only the members the app calls.
 * WeChat is absent here, so nothing is sent.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
	public int errCode;

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}
}
