/*
 * Robolectric tests of the home screens against a local news server started before each test. They
 * drive MainActivity, MainActivityShow and PageActivity through clicks, pager moves and direct
 * WebViewClient callbacks, then check the shown texts, toasts and started intents. The helpers
 * read a TextView, build an intent, name the next started activity, wait until an issue's header
 * is filled, and find the pager page whose WebView last loaded a given node.
 */
package com.jx.jxwwcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jx.jxwwcm.act.InstallActivity;
import com.jx.jxwwcm.act.NewsDetailActivity;
import com.jx.jxwwcm.act.ProNewsListActivity;
import com.jx.jxwwcm.act.ShowImageActivity;
import com.jx.jxwwcm.act.SosuoActivity;
import com.jx.jxwwcm.act.TouGaoActivity;
import com.jx.jxwwcm.net.HttpConnectionUtils;
import com.jx.jxwwcm.net.HttpHandler;
import com.jx.stub.Host;
import com.jx.stub.NewsServer;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 2-8: today's issue, previous/next, links, enlarge, 选版, MainActivityShow, bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Before
	public void server() throws Exception {
		// Started before every test, so each request in a test has a server to reach.
		NewsServer.start();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	static String started(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		// Null when nothing was started. The shadow hands out each started intent once, so a
		// second call sees the next one.
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Starts the screen and waits until the issue's texts are shown. */
	static <T extends Activity> T issue(Intent intent) throws Exception {
		final T a = Host.start(intent);
		// Asserts the wait succeeded, taking a non-empty textView1 as the sign the issue was
		// shown.
		assertTrue(Host.idleUntil(() -> text(a, R.id.textView1).length() > 0));
		return a;
	}

	static WebView pageView(Activity a, String node) {
		ViewGroup pager = (ViewGroup) a.findViewById(R.id.adv_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			WebView w = (WebView) pager.getChildAt(i).findViewById(R.id.webView);
			String url = shadowOf(w).getLastLoadedUrl();
			// Matches "nodeid=<node>&" with the trailing &, so node 214 does not match a URL for
			// 2141.
			if (url != null && url.contains("nodeid=" + node + "&")) {
				return w;
			}
		}
		// Null when no pager child loaded that node. Callers use this to check that a page was
		// built.
		return null;
	}

	@Test
	public void todaysIssuePageByPage() throws Exception {
		MainActivity a = issue(intent(MainActivity.class));
		assertEquals("第14期  共 4 版", text(a, R.id.textView1));
		assertEquals("出版日期：2026-12-15", text(a, R.id.textView2));
		assertEquals("第01版：要闻", text(a, R.id.textView));
		assertTrue(shadowOf(pageView(a, "2141")).getLastLoadedUrl().startsWith("http://paper.example/wapjson_news_img.asp?nodeid=2141&w="));

		// Tapping the page title opens a dialog listing the issue's 4 pages. Picking index 2 must
		// move the pager there and update the title.
		a.findViewById(R.id.textView).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.listView);
		assertEquals(4, list.getCount());
		shadowOf(list).performItemClick(2);
		Host.idleUntil(() -> true);
		assertEquals(2, ((ViewPager) a.findViewById(R.id.adv_pager)).getCurrentItem());
		assertEquals("第03版：文体", text(a, R.id.textView));
		assertTrue(pageView(a, "2143") != null);

		((ViewPager) a.findViewById(R.id.adv_pager)).setCurrentItem(1);
		Host.idleUntil(() -> true);
		assertEquals("第02版：本地", text(a, R.id.textView));
		assertTrue(pageView(a, "2142") != null);
	}

	@Test
	public void previousAndNextIssueStopAtTheEnds() throws Exception {
		final MainActivity a = issue(intent(MainActivity.class));
		a.findViewById(R.id.nextBack).performClick();
		// At the newest issue, next only shows a toast.
		assertEquals("这是最新的数据了！", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.up).performClick();
		// A swipe before the reply finds no stale pages.
		((ViewPager) a.findViewById(R.id.adv_pager)).setCurrentItem(1);
		// up loads the previous issue; the wait ends when that issue's date appears. next then
		// brings back the newest one.
		assertTrue(Host.idleUntil(() -> text(a, R.id.textView2).equals("出版日期：2026-12-14")));
		a.findViewById(R.id.nextBack).performClick();
		assertTrue(Host.idleUntil(() -> text(a, R.id.textView2).equals("出版日期：2026-12-15")));

		// Issue 201 is the oldest served, so up there shows a toast instead of loading.
		MainActivity oldest = issue(intent(MainActivity.class).putExtra("qkId", "201"));
		assertEquals("出版日期：2026-12-01", text(oldest, R.id.textView2));
		oldest.findViewById(R.id.up).performClick();
		assertEquals("没有数据了！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownIssueLeavesTheScreenAsItWas() throws Exception {
		final MainActivity a = Host.start(intent(MainActivity.class).putExtra("qkId", "999"));
		// Reads MainActivity's private arrayList field by reflection; the test treats it becoming
		// non-null as the reply having been handled. The header and pager must then stay empty,
		// and button4 must start nothing.
		assertTrue(Host.idleUntil(() -> ReflectionHelpers.getField(a, "arrayList") != null));
		assertEquals("", text(a, R.id.textView1));
		assertEquals(0, ((ViewPager) a.findViewById(R.id.adv_pager)).getChildCount());
		a.findViewById(R.id.button4).performClick();
		assertNull(started(a));
	}

	@Test
	public void linkOnThePageOpensTheArticle() throws Exception {
		MainActivity a = issue(intent(MainActivity.class));
		WebView page = pageView(a, "2141");
		// Calls the page's WebViewClient directly, as if the WebView began loading an article
		// link. Expected result: NewsDetailActivity with newsid taken from the link's id and the
		// current page title as ptitle.
		shadowOf(page).getWebViewClient().onPageStarted(page, "http://paper.example/view_news.asp?nodeid=2141&id=5085", null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("5085", next.getStringExtra("newsid"));
		assertEquals("第01版：要闻", next.getStringExtra("ptitle"));
	}

	@Test
	public void enlargeShowsThePageAndItsLinksOpenArticles() throws Exception {
		MainActivityShow a = issue(intent(MainActivityShow.class));
		WebView page = pageView(a, "2141");
		// The enlarge button stays hidden until the page reports onPageFinished.
		assertFalse(a.findViewById(R.id.imageView_enlarge).isShown());
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		assertTrue(a.findViewById(R.id.imageView_enlarge).isShown());
		a.findViewById(R.id.imageView_enlarge).performClick();
		ShowImageActivity image = Host.next(a);
		WebView view = (WebView) image.findViewById(R.id.webView);
		assertEquals("http://news-site.example/wapjson_newsindex_img.asp?&newsz=34&nodeid=2141", shadowOf(view).getLastLoadedUrl());
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://news-site.example/wapjson_newsindex_img.asp?&newsz=34&nodeid=2141", null);
		// Loading the enlarged page's own URL starts nothing. Only an article link opens
		// NewsDetailActivity, and it also finishes the image screen.
		assertNull(started(image));
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://news-site.example/view_news.asp?nodeid=2141&id=5086", null);
		Intent next = shadowOf(image).getNextStartedActivity();
		assertEquals("5086", next.getStringExtra("newsid"));
		assertTrue(image.isFinishing());
	}

	@Test
	public void pageListShowsTheIssuesArticlesByPage() throws Exception {
		MainActivity a = issue(intent(MainActivity.class));
		((ViewPager) a.findViewById(R.id.adv_pager)).setCurrentItem(2);
		Host.idleUntil(() -> true);
		// button4 opens PageActivity with the pager's current index as position and that page's
		// node as noteId.
		a.findViewById(R.id.button4).performClick();
		final PageActivity pages = Host.next(a);
		assertEquals(2, pages.getIntent().getIntExtra("position", -1));
		assertEquals("2143", pages.getIntent().getStringExtra("noteId"));
		final ListView list = (ListView) pages.findViewById(R.id.listView);
		// The served issue has 8 articles. The rows before page index 2 total 4, so the posted
		// setSelection lands on row 4.
		assertTrue(Host.idleUntil(() -> list.getCount() == 8));
		assertEquals(4, list.getSelectedItemPosition());
		shadowOf(list).performItemClick(4);
		Intent next = shadowOf(pages).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("5083", next.getStringExtra("newsid"));
		assertEquals("第03版：文体", next.getStringExtra("ptitle"));
	}

	@Test
	public void showScreenStepsBackOpensPagesAndLinks() throws Exception {
		final MainActivityShow a = issue(intent(MainActivityShow.class));
		assertEquals("出版日期：2026-12-15", text(a, R.id.textView2));
		WebView page = pageView(a, "2141");
		// Reloading the page's own URL starts nothing; only an article link opens the detail
		// screen.
		shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
		assertNull(started(a));
		shadowOf(page).getWebViewClient().onPageStarted(page, "http://news-site.example/view_news.asp?nodeid=2141&id=5085", null);
		assertEquals("5085", shadowOf(a).getNextStartedActivity().getStringExtra("newsid"));
		a.findViewById(R.id.button4).performClick();
		Intent pages = shadowOf(a).getNextStartedActivity();
		assertEquals(PageActivity.class.getName(), pages.getComponent().getClassName());
		// PageActivity receives the issue id as qkId.
		assertEquals("214", pages.getStringExtra("qkId"));

		ViewPager pager = (ViewPager) a.findViewById(R.id.adv_pager);
		// Moving away and back checks that enlarge follows the pager's current page, node 2141
		// here.
		pager.setCurrentItem(1);
		Host.idleUntil(() -> true);
		pager.setCurrentItem(0);
		Host.idleUntil(() -> true);
		a.findViewById(R.id.imageView_enlarge).performClick();
		Intent image = shadowOf(a).getNextStartedActivity();
		assertTrue(image.getStringExtra("loadUrl").endsWith("nodeid=2141"));
		assertEquals("第01版：要闻", image.getStringExtra("ptitle"));

		pager.setCurrentItem(1);
		Host.idleUntil(() -> true);
		page = pageView(a, "2142");
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		// button3 steps to the previous issue and hides enlarge. Once that issue's date shows, its
		// first page (node 2131) exists and enlarge targets it.
		a.findViewById(R.id.button3).performClick();
		assertFalse(a.findViewById(R.id.imageView_enlarge).isShown());
		pager.setCurrentItem(0);
		assertTrue(Host.idleUntil(() -> text(a, R.id.textView2).equals("出版日期：2026-12-14")));
		assertTrue(pageView(a, "2131") != null);
		a.findViewById(R.id.imageView_enlarge).performClick();
		assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("loadUrl").endsWith("nodeid=2131"));

		MainActivityShow oldest = issue(intent(MainActivityShow.class).putExtra("qkId", "201"));
		oldest.findViewById(R.id.button3).performClick();
		// MainActivityShow gives the same end-of-data toast as up on MainActivity.
		assertEquals("没有数据了！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bottomBarAndDoubleBackExit() throws Exception {
		MainActivity a = issue(intent(MainActivity.class));
		a.findViewById(R.id.linear_2).performClick();
		assertEquals(ProNewsListActivity.class.getName(), started(a));
		a.findViewById(R.id.linear_3).performClick();
		assertEquals(SosuoActivity.class.getName(), started(a));
		a.findViewById(R.id.linear_4).performClick();
		assertEquals(InstallActivity.class.getName(), started(a));
		a.findViewById(R.id.linear_5).performClick();
		assertEquals(TouGaoActivity.class.getName(), started(a));

		SosuoActivity other = Host.start(intent(SosuoActivity.class));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first Back only shows a toast and returns true; no screen finishes yet.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		Host.idleUntil(() -> true);
		assertFalse(a.isFinishing() || other.isFinishing());
		// The second Back must finish both this screen and the other open one, although only this
		// one received the key.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		Host.idleUntil(() -> true);
		assertTrue(a.isFinishing());
		assertTrue(other.isFinishing());
	}

	@Test
	public void failedConnectionShowsTheNetworkToast() throws Exception {
		MainActivity a = Host.start(intent(MainActivity.class));
		// A request to port 1 on localhost is expected to fail to connect, which should bring up
		// the network-error toast through HttpHandler.
		new HttpConnectionUtils(new HttpHandler(a), false).post("http://localhost:1/wapjson_title.asp", new ArrayList<NameValuePair>());
		assertTrue(Host.idleUntil(() -> "网络异常,无法获取数据!".equals(ShadowToast.getTextOfLatestToast())));
	}
}
