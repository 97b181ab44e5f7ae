/*
 * Constants shared across the app: a base URL string, a set of endpoint strings built by appending
 * a path and often a query parameter name ending in "=" to it, plus key names and two mutable
 * static strings.
 */
package com.jx.jxwwcm.config;

public class NetConfig {
    public static final String URL = "http://news.example/";//URL头
    public static final String INFO = "info";
    public static final String RESULT = "result";
    /**
     * Built from URL at class initialisation, so changing URL changes every endpoint that
     * concatenates it.
     */
    public static final String WEBVIEW_NEW_URL = NetConfig.URL + "wapjson_news_img.asp?nodeid=";//获取查看新闻网址

    public static final String APP_ID = "YOUR_APP_ID";

    public static final String SHARED_MAIN = "Byss_jxvw";
    public static final String WEBVIEW_URL = NetConfig.URL + "wapjson_newsindex_img.asp?&newsz=34&nodeid=";//获取查看新闻网址
    public static final String JX_1 = URL + "wapjson.asp?id=";
    public static final String JX_2 = URL + "wapjson_newsindex.asp?nodeid=";
    public static final String JX_3 = URL + "wapjson_news.asp?newsid=";
    public static final String JX_4 = URL + "wapjson_wq.asp?curpage=";
    public static final String JX_5 = URL + "wapjson_newssearch.asp?keywords=";//依据关键词搜索内容
    public static final String JX_6 = URL + "wapjson_title.asp?id=";
    public static final String JX_7 = URL + "android_app/jxvw.asp";
    /**
     * Unlike most endpoints here, this one does not start from URL.
     */
    public static final String JX_8 = "http://download.example/android_app/app.apk";//app安装包地址
    public static final String JX_9 = URL + "wapjson_news_content.asp?newsid=";//展示指定的新闻
    public static final String JX_10 = URL + "wapjson_newsindex_img";
    public static final String JX_11 = URL + "Authors/wapindex_save.asp";
    public static final String JX_12 = URL + "news_android.html?newsId=";
    public static final String JX_13 = URL + "wapjson_wq.asp?sdatey=";
    public static final String JX_14 = URL + "wapjson_wqall.asp";
    /**
     * Not final and starting empty, so every class reading it sees whatever value was last
     * assigned anywhere in the process.
     */
    public static String PRO_TIME = "";
    /**
     * Same shared mutable state as PRO_TIME: one value for the whole process, empty until
     * assigned.
     */
    public static String sessionId = "";//全局session
}
