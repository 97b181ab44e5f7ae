/*
 * Drives the launcher under Robolectric and checks where it sends the user, keyed on the EDIT_TEXT
 * string in the NetConfig.SHARED_MAIN preferences. The first test starts with that key absent and
 * walks launcher, guide and start button. The second stores "1" before launching and expects
 * MainActivity directly.
 */
package com.jx.jxwwcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.jx.jxwwcm.act.VwellActivict;
import com.jx.jxwwcm.config.NetConfig;
import com.jx.stub.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the launcher leads to the guide on a first run, to the home screen after it. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void firstRunGoesThroughTheGuideToHome() throws Exception {
		Activity launcher = Host.launch();
		assertTrue(launcher instanceof PretreatmentActivity);
		// The launcher must finish itself after handing off, so it does not stay on the back stack
		// under the guide.
		assertTrue(launcher.isFinishing());
		Activity guide = Host.next(launcher);
		assertTrue(guide instanceof VwellActivict);
		guide.findViewById(R.id.startButton).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// Pressing start must leave a non-empty EDIT_TEXT value, and the second test shows that
		// any such value makes later launches skip the guide.
		assertTrue(guide.getSharedPreferences(NetConfig.SHARED_MAIN, 0).getString("EDIT_TEXT", "").length() > 0);
	}

	@Test
	public void laterRunGoesStraightHome() throws Exception {
		// commit() writes synchronously, so the value is stored before the launcher reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences(NetConfig.SHARED_MAIN, Context.MODE_PRIVATE).edit()
				.putString("EDIT_TEXT", "1").commit();
		Activity launcher = Host.launch();
		assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}
}
