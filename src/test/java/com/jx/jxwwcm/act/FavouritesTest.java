/*
 * Seeds 25 saved articles, ids 6001 to 6025, into the JxVwImp store before each test, then checks
 * the two favourites screens over them. CollectionActivity shows 12 rows, appends up to 12 more on
 * each pull-down gesture and toasts when none remain; Collection shows every row at once. Both
 * must open NewsDetailActivity with the row's id and empty both the list and the store on button2.
 */
package com.jx.jxwwcm.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.jx.jxwwcm.R;
import com.jx.jxwwcm.db.JxVwImp;
import com.jx.jxwwcm.model.JxVw;
import com.jx.jxwwcm.utils.PullDownView;
import com.jx.stub.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 14: favourites, 12 more a pull down, delete all, open one. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	private Context app = RuntimeEnvironment.getApplication();

	@Before
	public void save() {
		JxVwImp store = new JxVwImp(app);
		for (int i = 1; i <= 25; i++) {
			JxVw jxVw = new JxVw();
			jxVw.setNewId(String.valueOf(6000 + i));
			jxVw.setNewTitle("收藏" + i);
			jxVw.setProTitle("第01版");
			store.save(jxVw);
		}
	}

	/**
	 * Reads a row's id from the adapter item, so checks see the data behind a row without laying
	 * it out.
	 */
	private static String id(ListView list, int row) {
		return ((JxVw) list.getAdapter().getItem(row)).getNewId();
	}

	/**
	 * Simulates a pull-down: a press at y 10 and a release at y 300 100 ms later, fed straight to
	 * the list's onTouchEvent.
	 */
	private static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 300, 0));
	}

	@Test
	public void pullDownAddsTheNextTwelveUntilAllAreShown() throws Exception {
		CollectionActivity a = Host.start(new Intent(app, CollectionActivity.class));
		ListView list = ((PullDownView) a.findViewById(R.id.pull_down_view)).getListView();
		assertEquals(12, list.getAdapter().getCount());
		pullDown(list);
		// One pull adds rows 13 to 24, so index 12 holds 6000 + 13 = 6013.
		assertEquals(24, list.getAdapter().getCount());
		assertEquals("6013", id(list, 12));
		pullDown(list);
		// Only one row is left for the third page, so the count stops at 25 and index 24 holds
		// 6025.
		assertEquals(25, list.getAdapter().getCount());
		assertEquals("6025", id(list, 24));
		// A pull with nothing left must toast and leave the count unchanged.
		pullDown(list);
		assertEquals("没有数据了！", ShadowToast.getTextOfLatestToast());
		assertEquals(25, list.getAdapter().getCount());

		// Rows keep insertion order from 6001, so position 13 is id 6014.
		shadowOf(list).performItemClick(13);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("6014", next.getStringExtra("newsid"));

		a.findViewById(R.id.button2).performClick();
		assertEquals("数据删除完毕！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount());
		// Delete all must empty the database, not just the adapter.
		assertEquals(0, new JxVwImp(app).getCount());
	}

	@Test
	public void collectionListsAllDeletesAndOpens() throws Exception {
		Collection a = Host.start(new Intent(app, Collection.class));
		ListView list = (ListView) a.findViewById(R.id.listView);
		// Collection lists all 25 rows with no paging, so position 24 is the last one, id 6025.
		assertEquals(25, list.getAdapter().getCount());
		shadowOf(list).performItemClick(24);
		assertEquals("6025", shadowOf(a).getNextStartedActivity().getStringExtra("newsid"));
		a.findViewById(R.id.button2).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(new JxVwImp(app).getList().isEmpty());
	}
}
