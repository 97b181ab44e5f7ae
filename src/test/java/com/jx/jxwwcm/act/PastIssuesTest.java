/*
 * Exercises ProNewsListActivity in its past-issues mode (extra type 2) against NewsServer, along
 * with the CalendarActivity reached from it. The grid loads issues 12 at a time, selecting the
 * last cell fetches the next page, and returning from the calendar restarts from the first page.
 * Issue dates also land in the dateAll table, which the calendar looks up by year, month and day
 * to pick the issue it opens in MainActivity. Cover thumbnails are fetched only on Wi-Fi and kept
 * in FileCache.
 */
package com.jx.jxwwcm.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jx.jxwwcm.MainActivity;
import com.jx.jxwwcm.R;
import com.jx.jxwwcm.db.JxVwImp;
import com.jx.jxwwcm.model.Widget;
import com.jx.jxwwcm.net.FileCache;
import com.jx.stub.Host;
import com.jx.stub.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9-10: the past issues grid and the calendar. */
@RunWith(RobolectricTestRunner.class)
public class PastIssuesTest {
	private Context app = RuntimeEnvironment.getApplication();
	/**
	 * Kept as a field so a test can drive the activity's lifecycle after setup, as the calendar
	 * round trip and teardown do.
	 */
	private ActivityController<ProNewsListActivity> past;

	@Before
	public void server() throws Exception {
		NewsServer.start();
	}

	private ProNewsListActivity pastIssues() throws Exception {
		// setup() runs create, start and resume; the grid fills asynchronously, so the helper
		// waits for the first 12 cells before returning.
		past = Robolectric.buildActivity(ProNewsListActivity.class, new Intent(app, ProNewsListActivity.class).putExtra("type", 2)).setup();
		ProNewsListActivity a = past.get();
		final GridView grid = (GridView) a.findViewById(R.id.custom_bookShelf_bookShelfAty);
		assertTrue(Host.idleUntil(() -> grid.getCount() == 12));
		return a;
	}

	/**
	 * Builds a fresh cell view from the adapter and reads its date text, so the check does not
	 * depend on which cells are on screen.
	 */
	private static String date(GridView grid, int position) {
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.textView)).getText().toString();
	}

	@Test
	public void gridPagesByTwelveAndOpensAnIssue() throws Exception {
		ProNewsListActivity a = pastIssues();
		final GridView grid = (GridView) a.findViewById(R.id.custom_bookShelf_bookShelfAty);
		assertEquals("2026-12-15", date(grid, 0));
		// Selecting cell 11, the last of the first page, loads the next page; the server supplies
		// only 2 more, so the count reaches 14 and the toast below is raised.
		grid.setSelection(11);
		assertTrue(Host.idleUntil(() -> grid.getCount() == 14));
		assertEquals("2026-12-01", date(grid, 13));
		assertEquals("暂时数据录入！", ShadowToast.getTextOfLatestToast());

		// Back from the calendar the grid starts again from the first page.
		a.findViewById(R.id.submit).performClick();
		assertEquals(CalendarActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// pause, stop, restart and resume replay the return from CalendarActivity; the grid must
		// drop back to 12, and paging must still work afterwards.
		past.pause().stop().restart().resume();
		assertTrue(Host.idleUntil(() -> grid.getCount() == 12));
		grid.setSelection(11);
		assertTrue(Host.idleUntil(() -> grid.getCount() == 14));
		assertEquals("2026-12-01", date(grid, 13));
		final JxVwImp dates = new JxVwImp(a);
		// Both pages have now loaded twice, so a count of 14 means the reload stored no duplicate
		// dates.
		assertTrue(Host.idleUntil(() -> dates.getDateAll().size() == 14));

		shadowOf(grid).performItemClick(1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Position 1 maps to issue id 213; the issue opens in MainActivity and the grid activity
		// finishes.
		assertEquals("213", next.getStringExtra("qkId"));
		assertTrue(a.isFinishing());
		past.pause().stop().destroy();
		// After destroy, the activity's calThread must end within 5 seconds, so teardown has to
		// stop it.
		a.calThread.join(5000);
		assertFalse(a.calThread.isAlive());
	}

	@Test
	public void thumbnailsOnlyOnWifi() throws Exception {
		GridView grid = (GridView) pastIssues().findViewById(R.id.custom_bookShelf_bookShelfAty);
		ImageView cover = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.text_bookname_bookshelfAty);
		// Without a network reported as Wi-Fi the cell has no drawable, only the bz background.
		assertNull(cover.getDrawable());
		assertEquals(R.drawable.bz, shadowOf(cover.getBackground()).getCreatedFromResId());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reporting a connected Wi-Fi network makes the next getView request the cover, shown as
		// R.drawable.stub until the download replaces it.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		final ImageView thumb = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.text_bookname_bookshelfAty);
		assertEquals(R.drawable.stub, shadowOf(thumb.getDrawable()).getCreatedFromResId());
		assertTrue(Host.idleUntil(() -> shadowOf(thumb.getDrawable()).getCreatedFromResId() != R.drawable.stub));
		// The decoded cover must be 120 pixels wide, and the download must leave bytes in
		// FileCache.
		assertEquals(120, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
		assertTrue(new FileCache(app).getFileSize() > 0);
	}

	@Test
	public void emptyPageToasts() throws Exception {
		ProNewsListActivity a = pastIssues();
		// Requests page 9 with an empty second argument, for which the server has no issues, so
		// the empty-result toast must follow.
		a.getQKData(9, "");
		assertTrue(Host.idleUntil(() -> "没有请求到数据！".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void calendarOpensTheIssueOfThePickedDate() throws Exception {
		final ProNewsListActivity a = pastIssues();
		// Every issue's date reaches table dateAll, also those past the first page.
		assertTrue(Host.idleUntil(() -> {
			// findWidgetByYMD takes a 1-based month, unlike DatePicker below.
			Widget w = new JxVwImp(a).findWidgetByYMD(2026, 12, 1);
			return w != null && "201".equals(w.getQiKanId());
		}));
		a.findViewById(R.id.submit).performClick();
		CalendarActivity calendar = Host.next(a);
		DatePicker picker = (DatePicker) calendar.findViewById(R.id.Top_Date);
		// DatePicker months count from 0, so 11 is December; 7 December has no issue, so the
		// calendar toasts and starts nothing.
		picker.updateDate(2026, 11, 7);
		calendar.findViewById(R.id.checkInBtn).performClick();
		assertEquals("该日期没有报纸！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(calendar).getNextStartedActivity());

		// 5 December maps to issue 205 and opens MainActivity with that qkId.
		picker.updateDate(2026, 11, 5);
		calendar.findViewById(R.id.checkInBtn).performClick();
		Intent next = shadowOf(calendar).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("205", next.getStringExtra("qkId"));
	}
}
