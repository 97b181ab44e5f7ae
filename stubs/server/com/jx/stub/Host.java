/*
 * Stand-in for the Android device: under Robolectric it starts the app the way a launcher does
 * and waits on the main Looper for the stand-in server's replies.
 */
package com.jx.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class Host {
	/** Idles the main Looper until the condition holds (10 s at most); false on time-out. */
	public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** Starts the activity that the manifest's MAIN/LAUNCHER intent resolves to. */
	public static Activity launch() throws Exception {
		NewsServer.start();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		return start(main);
	}

	/** Starts the activity the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the activity that the given one started last. */
	public static <T extends Activity> T next(Activity from) throws Exception {
		return start(shadowOf(from).getNextStartedActivity());
	}
}
