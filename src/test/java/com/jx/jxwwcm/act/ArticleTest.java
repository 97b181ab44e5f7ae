/*
 * Opens NewsDetailActivity for article 5085 against the NewsServer stub and checks what it shows,
 * how it saves favourites, how a tapped picture opens and how the article is shared. The @Before
 * step blocks until the activity's private field ydy is no longer the empty string. The tests take
 * that as the sign that the article's data has arrived, and each of them then reads title, date or
 * lead from it.
 */
package com.jx.jxwwcm.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jx.jxwwcm.R;
import com.jx.jxwwcm.db.JxVwImp;
import com.jx.jxwwcm.model.JxVw;
import com.jx.stub.Host;
import com.jx.stub.NewsServer;
import com.tencent.mm.sdk.openapi.BaseResp;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 12-13: the article, favourites from it, its pictures, and sharing. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
	private NewsDetailActivity a;

	@Before
	public void open() throws Exception {
		NewsServer.start();
		a = Host.start(new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
				.putExtra("newsid", "5085").putExtra("ptitle", "第04版：财经"));
		// ReflectionHelpers reads the private field by name, so renaming ydy makes every test here
		// fail in setup.
		assertTrue(Host.idleUntil(() -> !"".equals(ReflectionHelpers.getField(a, "ydy"))));
	}

	@Test
	public void articleIsShownAndCollectedOnce() throws Exception {
		assertEquals("第04版：财经", ((TextView) a.findViewById(R.id.textView)).getText().toString());
		WebView content = (WebView) a.findViewById(R.id.pndetail_webView1);
		// The WebView loads the server's news_detail page built from the newsid extra; ptitle only
		// fills the header text checked above.
		assertEquals("http://news.example/news_detail.html?newsId=5085", shadowOf(content).getLastLoadedUrl());
		// A linked page that has loaded stays shown.
		shadowOf(content).setCanGoBack(true);
		// onPageFinished is fired by hand with a different URL while canGoBack reports true, and
		// the activity must not call goBack in that case.
		shadowOf(content).getWebViewClient().onPageFinished(content, "http://news.example/about.html");
		assertEquals(0, shadowOf(content).getGoBackInvocations());

		a.findViewById(R.id.button2).performClick();
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		// A second click on the same article must not add a row; the size of 1 below confirms the
		// store keeps one entry per article.
		a.findViewById(R.id.button2).performClick();
		assertEquals("该数据已经在收藏到列表当中！", ShadowToast.getTextOfLatestToast());
		List<JxVw> saved = new JxVwImp(a).getList();
		assertEquals(1, saved.size());
		assertEquals("文化活动新闻85", saved.get(0).getNewTitle());
		// Title and date come from the article data fetched from the server, not from the intent
		// extras.
		assertEquals("2026-12-15", saved.get(0).getNewTime());

		a.findViewById(R.id.button1).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void tappedPictureOpensWithTitleDateAndLead() throws Exception {
		// The activity registers its interface under the name imagelistner; calling openImage
		// directly does what the page's script would do on a tap.
		WebView content = (WebView) a.findViewById(R.id.pndetail_webView1);
		((NewsDetailActivity.JavascriptInterface) shadowOf(content).getJavascriptInterface("imagelistner"))
				.openImage("http://news.example/images/214.png");
		ShowWebImageActivity image = Host.next(a);
		// The picture screen's caption joins title, date and lead with newlines.
		assertEquals("文化活动新闻85\n2026-12-15\n文化活动的最新情况。",
				((TextView) image.findViewById(R.id.show_webimage_imagepath_textview)).getText().toString());
		final ImageView picture = (ImageView) image.findViewById(R.id.show_webimage_imageview);
		// The image view first shows R.drawable.stub and is swapped for the downloaded picture
		// when it arrives, so the test waits for the resource id to change.
		assertTrue(Host.idleUntil(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.stub));
	}

	@Test
	public void shareToMomentsAndToOtherApps() throws Exception {
		ShadowLog.clear();
		shadowOf(a).clickMenuItem(R.id.pengyouquan);
		// The send request is read back from the first log line under tag WXAPI, which must name
		// scene 1, title, lead and the news_android URL.
		String sent = ShadowLog.getLogsForTag("WXAPI").get(0).msg;
		assertTrue(sent, sent.contains("scene 1: 文化活动新闻85 / 文化活动的最新情况。 / http://news.example/news_android.html?newsId=5085"));

		shadowOf(a).clickMenuItem(R.id.more);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The plain-text share joins title, date and lead with '>' and appends the news_android
		// URL, which differs from the news_detail URL loaded in the WebView.
		assertEquals("文化活动新闻85>2026-12-15>文化活动的最新情况。...分享路径：http://news.example/news_android.html?newsId=5085",
				share.getStringExtra(Intent.EXTRA_TEXT));

		// BaseResp is subclassed anonymously only to get an instance; just errCode is set before
		// each onResp call, and each code must produce its own string-resource toast.
		BaseResp resp = new BaseResp() {
		};
		resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		a.onResp(resp);
		assertEquals(a.getString(R.string.errcode_cancel), ShadowToast.getTextOfLatestToast());
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		a.onResp(resp);
		assertEquals(a.getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());
	}
}
