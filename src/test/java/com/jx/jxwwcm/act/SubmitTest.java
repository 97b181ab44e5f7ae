/*
 * Fills the five fields of TouGaoActivity, submits through mySiument and checks what NewsServer
 * recorded, as well as the local checks that block a submission and the reset button.
 * NewsServer.submissions collects each received form as a map of parameter names to values, and
 * the last entry is the one just sent.
 */
package com.jx.jxwwcm.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.jx.jxwwcm.R;
import com.jx.stub.Host;
import com.jx.stub.NewsServer;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 17: submitting an article. */
@RunWith(RobolectricTestRunner.class)
public class SubmitTest {
	/**
	 * The five inputs in the order fill and field index them; submission keys x_title, x_title_t,
	 * x_lianxi and content1 belong to indexes 0, 1, 3 and 4.
	 */
	private static final int[] FIELDS = { R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4, R.id.editText5 };
	private TouGaoActivity a;

	@Before
	public void open() throws Exception {
		NewsServer.start();
		a = Host.start(new Intent(RuntimeEnvironment.getApplication(), TouGaoActivity.class));
	}

	/**
	 * values needs at least FIELDS.length entries, one per field in FIELDS order.
	 */
	private void fill(String... values) {
		for (int i = 0; i < FIELDS.length; i++) {
			((EditText) a.findViewById(FIELDS[i])).setText(values[i]);
		}
	}

	private String field(int i) {
		return ((EditText) a.findViewById(FIELDS[i])).getText().toString();
	}

	@Test
	public void submissionReachesTheServerIntactAndClears() throws Exception {
		// The values carry &, #, %, spaces and a newline, all of which must reach the server
		// unchanged.
		fill("标题 A&B", "副标题#1", "作者", "100% 联系", "第一行\n第二行 & 完");
		a.findViewById(R.id.mySiument).performClick();
		assertTrue(Host.idleUntil(() -> "投稿成功！".equals(ShadowToast.getTextOfLatestToast())));
		Map<String, String> kept = NewsServer.submissions.get(NewsServer.submissions.size() - 1);
		assertEquals("标题 A&B", kept.get("x_title"));
		assertEquals("副标题#1", kept.get("x_title_t"));
		assertEquals("100% 联系", kept.get("x_lianxi"));
		assertEquals("第一行\n第二行 & 完", kept.get("content1"));
		// A successful submission empties every field.
		for (int i = 0; i < FIELDS.length; i++) {
			assertEquals("", field(i));
		}
	}

	@Test
	public void checksAndReset() throws Exception {
		StringBuilder longTitle = new StringBuilder();
		// A 51-character title must be rejected as too long even with content present.
		for (int i = 0; i < 51; i++) {
			longTitle.append('字');
		}
		int before = NewsServer.submissions.size();
		fill(longTitle.toString(), "", "", "", "内容");
		a.findViewById(R.id.mySiument).performClick();
		assertEquals("稿件标题太长！", ShadowToast.getTextOfLatestToast());
		// A short title with empty content fails the content check instead.
		fill("标题", "", "", "", "");
		a.findViewById(R.id.mySiument).performClick();
		assertEquals("稿件内容不能为空！", ShadowToast.getTextOfLatestToast());
		// Neither rejected attempt reaches the server.
		assertEquals(before, NewsServer.submissions.size());

		fill("a", "b", "c", "d", "e");
		// myButton resets the form, clearing every field without submitting.
		a.findViewById(R.id.myButton).performClick();
		for (int i = 0; i < FIELDS.length; i++) {
			assertEquals("", field(i));
		}
	}
}
