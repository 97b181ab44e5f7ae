/*
 * Checks InstallActivity, the settings screen, and the UpdateService it starts. The favourites row
 * shows the JxVwImp row count and opens CollectionActivity only when it is non-zero, and the cache
 * row shows and clears the FileCache size after a dialog. The tutorial row resets the first-run
 * flag so the launcher shows the guide again, and the exit row finishes this and other open
 * activities. On start, the server's version decides the update badge, and the update row starts
 * UpdateService, which downloads the package, notifies and offers it for install.
 */
package com.jx.jxwwcm.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jx.jxwwcm.PretreatmentActivity;
import com.jx.jxwwcm.R;
import com.jx.jxwwcm.config.NetConfig;
import com.jx.jxwwcm.db.JxVwImp;
import com.jx.jxwwcm.model.Global;
import com.jx.jxwwcm.model.JxVw;
import com.jx.jxwwcm.net.FileCache;
import com.jx.jxwwcm.service.UpdateService;
import com.jx.stub.Host;
import com.jx.stub.NewsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15-16: settings and the update download. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Application app = RuntimeEnvironment.getApplication();

	@Before
	public void server() throws Exception {
		NewsServer.start();
	}

	private static String text(InstallActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks a row and returns the class name of the activity it started, or null when none was
	 * started, as with the favourites row when nothing is saved.
	 */
	private static String started(InstallActivity a, int row) {
		a.findViewById(row).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void settingsRowsOpenTheirScreens() throws Exception {
		InstallActivity a = Host.start(new Intent(app, InstallActivity.class));
		// The count text carries trailing spaces, so the comparison includes them.
		assertEquals("0条   ", text(a, R.id.textView2));
		assertNull(started(a, R.id.linear3));
		assertEquals("收藏数据为零！", ShadowToast.getTextOfLatestToast());
		assertEquals(ErweimaActivity.class.getName(), started(a, R.id.linear7));
		assertEquals(AboutActivity.class.getName(), started(a, R.id.linear4));
		assertEquals(VwellActivict.class.getName(), started(a, R.id.linear4_3));

		JxVw jxVw = new JxVw();
		jxVw.setNewId("5001");
		new JxVwImp(app).save(jxVw);
		// A new instance is started so the count reflects the saved row.
		a = Host.start(new Intent(app, InstallActivity.class));
		assertEquals("1条   ", text(a, R.id.textView2));
		assertEquals(CollectionActivity.class.getName(), started(a, R.id.linear3));

		ErweimaActivity qr = Host.start(new Intent(app, ErweimaActivity.class));
		assertEquals(NetConfig.JX_8, ((TextView) qr.findViewById(R.id.textView)).getText().toString());
		AboutActivity about = Host.start(new Intent(app, AboutActivity.class));
		assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void cacheIsShownAndCleared() throws Exception {
		// Writes 1536 bytes into the cache file for an image URL: 1536 / 1024 = 1.50, shown with
		// two decimals and trailing spaces.
		FileOutputStream out = new FileOutputStream(new FileCache(app).getFile("http://news.example/images/201.png"));
		out.write(new byte[1536]);
		out.close();
		InstallActivity a = Host.start(new Intent(app, InstallActivity.class));
		assertEquals("1.50KB   ", text(a, R.id.textView1));
		a.findViewById(R.id.linear6).performClick();
		// The negative button confirms the clear, and the looper is drained so its result is
		// visible before the checks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("清除缓存成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(a, R.id.textView1));
		// Clearing must delete the cached files, not only the label.
		assertEquals(0, new FileCache(app).getFileSize());
	}

	@Test
	public void tutorialAgainAndExit() throws Exception {
		// Starts from a state where the guide has been seen, so without the tutorial row the
		// launcher would go home.
		app.getSharedPreferences(NetConfig.SHARED_MAIN, Context.MODE_PRIVATE).edit().putString("EDIT_TEXT", "1").commit();
		InstallActivity a = Host.start(new Intent(app, InstallActivity.class));
		assertEquals(PretreatmentActivity.class.getName(), started(a, R.id.linear_s));
		assertTrue(a.isFinishing());
		PretreatmentActivity launcher = Host.start(new Intent(app, PretreatmentActivity.class));
		// The launcher goes to the guide again, so the tutorial row must have reset the stored
		// flag.
		assertEquals(VwellActivict.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

		InstallActivity settings = Host.start(new Intent(app, InstallActivity.class));
		SosuoActivity other = Host.start(new Intent(app, SosuoActivity.class));
		// linear8 exits: both the settings screen and the search screen started after it must end
		// up finishing.
		settings.findViewById(R.id.linear8).performClick();
		Host.idleUntil(() -> true);
		assertTrue(settings.isFinishing());
		assertTrue(other.isFinishing());
	}

	@Test
	public void newerVersionIsDownloadedAndOffered() throws Exception {
		final InstallActivity a = Host.start(new Intent(app, InstallActivity.class));
		// The badge appears only after the version check against the server completes, so the test
		// waits for it.
		assertTrue(Host.idleUntil(() -> a.findViewById(R.id.qipao).getVisibility() == View.VISIBLE));
		assertEquals("更新   ", text(a, R.id.qipao));
		a.findViewById(R.id.linear5).performClick();
		// The negative button confirms, and the looper is drained so the service start is
		// recorded.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());

		// Robolectric records a started service without running it, so the service is built and
		// onStartCommand is called by hand with the same intent.
		UpdateService service = Robolectric.buildService(UpdateService.class, start).create().get();
		service.onStartCommand(start, 0, 1);
		// The service stops itself once the download is done, which the test waits for.
		assertTrue(Host.idleUntil(() -> shadowOf(service).isStoppedBySelf()));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file at the install intent's path must match the server's app.apk byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/app.apk")),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// Notification id 1 must carry the app name as title and the done text.
		Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals(app.getString(R.string.app_name), shadowOf(done).getContentTitle().toString());
		assertEquals("下载完成", shadowOf(done).getContentText().toString());
	}

	@Test
	public void sameVersionIsUpToDate() throws Exception {
		// Global.serverVersion is static and could keep another test's value, so it is set to 1
		// first for the wait below to see it become the server's 2; versionCode is set to 2 to
		// match.
		Global.serverVersion = 1;
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		final InstallActivity a = Host.start(new Intent(app, InstallActivity.class));
		Host.idleUntil(() -> Global.serverVersion == 2);
		// Equal versions leave the badge hidden, and the update row toasts instead of offering a
		// download.
		assertEquals(View.GONE, a.findViewById(R.id.qipao).getVisibility());
		a.findViewById(R.id.linear5).performClick();
		assertEquals("该应用已经是最新版本了！", ShadowToast.getTextOfLatestToast());
	}
}
