/*
 * Drives SosuoActivity against NewsServer: the keyword in editText and the kind chosen in the
 * spinner form a query, and results come back 12 per page into the list inside PullDownView. The
 * page number in editText1 is both output and input; pageup, pagedown, a pull-down and typing a
 * number into it all load a page. The results bar, linear, appears only once a search has
 * returned. The page helper is the sync point each test uses after an asynchronous load.
 */
package com.jx.jxwwcm.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jx.jxwwcm.R;
import com.jx.jxwwcm.model.JxInfo;
import com.jx.jxwwcm.utils.PullDownView;
import com.jx.stub.Host;
import com.jx.stub.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 11: search by kind, paging, pull down, opening a result. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private SosuoActivity a;
	private ListView list;

	@Before
	public void open() throws Exception {
		NewsServer.start();
		a = Host.start(new Intent(RuntimeEnvironment.getApplication(), SosuoActivity.class));
		list = ((PullDownView) a.findViewById(R.id.pull_down_view)).getListView();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void search(String keywords) {
		((EditText) a.findViewById(R.id.editText)).setText(keywords);
		a.findViewById(R.id.button3).performClick();
	}

	/** Waits for page n of the results. */
	private void page(final String n) throws Exception {
		// Waits for the page field to read n and the list to be non-empty, so the check does not
		// pass on an empty list while rows are loading.
		assertTrue(Host.idleUntil(() -> text(R.id.editText1).equals(n) && list.getCount() > 0));
	}

	@Test
	public void searchPagesAndOpensAResult() throws Exception {
		assertEquals(View.GONE, a.findViewById(R.id.linear).getVisibility());
		search("新闻");
		page("1");
		assertEquals(View.VISIBLE, a.findViewById(R.id.linear).getVisibility());
		// Eight pages with 2 rows on the last one, as shown below, gives 7 × 12 + 2 = 86 matches.
		assertEquals("共有8页", ((TextView) a.findViewById(R.id.linear).findViewById(R.id.textView)).getText().toString());
		assertEquals(12, list.getCount());
		String first = ((JxInfo) list.getAdapter().getItem(0)).getId();

		((EditText) a.findViewById(R.id.editText1)).setText("");
		// With the page field cleared, pagedown must still go to page 2, so an empty field counts
		// as page 1.
		a.findViewById(R.id.pagedown).performClick();
		page("2");
		a.findViewById(R.id.pageup).performClick();
		page("1");
		// Back on page 1 the first row's id matches the first search, so paging refetches the same
		// data.
		assertEquals(first, ((JxInfo) list.getAdapter().getItem(0)).getId());
		a.findViewById(R.id.pageup).performClick();
		// On page 1, pageup fetches nothing and toasts.
		assertEquals("已经是第一页了！", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.editText1)).setText("8");
		// Typing 8 into the page field loads that page without a button press; the last page
		// carries 2 rows.
		assertTrue(Host.idleUntil(() -> list.getCount() == 2));

		shadowOf(list).performItemClick(1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(((JxInfo) list.getAdapter().getItem(1)).getId(), next.getStringExtra("newsid"));
		// ptitle must be the fixed string checked here, not taken from the row.
		assertEquals("搜索", next.getStringExtra("ptitle"));
	}

	@Test
	public void pullDownFetchesTheNextPage() throws Exception {
		search("新闻");
		page("1");
		long t = SystemClock.uptimeMillis();
		// Press at y 10 and release at y 300 after 100 ms, which PullDownView must read as a
		// request for the next page.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 300, 0));
		page("2");
	}

	@Test
	public void kindChoosesTheFieldSearched() throws Exception {
		Spinner kind = (Spinner) a.findViewById(R.id.spinner);
		kind.setSelection(2);
		// The spinner delivers its selection through the main looper, so the looper is drained
		// before searching with the new kind.
		shadowOf(Looper.getMainLooper()).idle();
		search("张明");
		page("1");
		assertEquals("共有2页", ((TextView) a.findViewById(R.id.linear).findViewById(R.id.textView)).getText().toString());

		// With kind 1 the same name yields no match; the toast appears and the list keeps the 12
		// rows from the previous search.
		kind.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		search("张明");
		assertTrue(Host.idleUntil(() -> "没有请求到数据！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(12, list.getCount());
	}

	@Test
	public void typedTextIsSentIntact() throws Exception {
		// The keyword holds a space, & and =, and must reach the server as one value: it matches
		// nothing, while the plain keyword below finds exactly one article.
		search("交通新闻 8&kind=c");
		assertTrue(Host.idleUntil(() -> "没有请求到数据！".equals(ShadowToast.getTextOfLatestToast())));
		search("城市交通新闻84");
		page("1");
		assertEquals(1, list.getCount());
	}

	@Test
	public void emptyKeywordsDoNothing() throws Exception {
		search("");
		// An empty keyword must start no request; the sleep and looper drain give any stray load
		// time to show before checking that the bar stays hidden and the list empty.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, a.findViewById(R.id.linear).getVisibility());
		assertEquals(0, list.getCount());
	}
}
