/*
 * Shared static settings: the client's and the server's version numbers and the download directory
 * path.
 */
package com.jx.jxwwcm.model;

public class Global
{
	public static int localVersion = 0; //客户端当前版本号
	public static int serverVersion = 1;  //服务器最新版本号
	
	public static String downloadDir = "app/download/";
	
	
}
