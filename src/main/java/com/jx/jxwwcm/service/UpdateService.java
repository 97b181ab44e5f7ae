/*
 * Downloads an update package from NetConfig.JX_8 and hands it to the installer. onStartCommand
 * posts a progress notification titled by the "titleId" string resource and starts a thread that
 * runs download into app.apk under Global.downloadDir on external storage. That thread posts
 * finished back through handler; finished updates the notification, launches the package installer
 * on success and stops the service. manager and builder are shared by the download thread and
 * finished.
 */
package com.jx.jxwwcm.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.jx.jxwwcm.R;
import com.jx.jxwwcm.config.NetConfig;
import com.jx.jxwwcm.model.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version (NetConfig.JX_8) into Global.downloadDir with a progress
 * notification titled by the "titleId" extra, then offers the file to the installer and stops.
 */
public class UpdateService extends Service
{
	/**
	 * One id serves each update, so each notify replaces the same notification.
	 */
	private static final int NOTIFICATION_ID = 1;
	private NotificationManager manager;
	private Notification.Builder builder;
	/**
	 * Created when the service is constructed, on the main thread, so finished runs there.
	 */
	private Handler handler = new Handler();

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Falls back to the app name when the extra is missing.
		int titleId = intent.getIntExtra("titleId", R.string.app_name);
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		builder = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(titleId)).setProgress(100, 0, false);
		manager.notify(NOTIFICATION_ID, builder.build());
		// The path is the external storage root, then Global.downloadDir, then app.apk; a new
		// download overwrites the old file.
		final File file = new File(new File(Environment.getExternalStorageDirectory(), Global.downloadDir),
				"app.apk");
		new Thread()
		{
			public void run()
			{
				final boolean done = download(file);
				handler.post(new Runnable()
				{
					public void run()
					{
						finished(done, file);
					}
				});
			}
		}.start();
		// The system does not restart the service if it is killed mid-download.
		return START_NOT_STICKY;
	}

	private boolean download(File file)
	{
		try
		{
			// Creates the download folder when it is absent.
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(NetConfig.JX_8).openConnection();
			// getContentLength gives -1 when the server sends no length. Progress then stays 0,
			// and only the final text changes.
			int total = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int n, read = 0, shown = 0;
			while ((n = is.read(buffer)) != -1)
			{
				os.write(buffer, 0, n);
				read += n;
				// Percent of bytes read. For example, total 1000000 and read 250000 give 25.
				int progress = total > 0 ? read * 100 / total : 0;
				// The notification is redrawn only in steps of at least 10 points. With shown at
				// 20, progress 25 is skipped and 31 is shown.
				if (progress >= shown + 10)
				{
					shown = progress;
					builder.setProgress(100, progress, false).setContentText(progress + "%");
					manager.notify(NOTIFICATION_ID, builder.build());
				}
			}
			os.close();
			is.close();
			return true;
		} catch (Exception e)
		{
			Log.e("UpdateService", "download failed", e);
			return false;
		}
	}

	private void finished(boolean done, File file)
	{
		if (done)
		{
			// A maximum of 0 removes the progress bar.
			builder.setProgress(0, 0, false).setContentText("下载完成");
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// Needed to start an activity from a service context.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
		} else
		{
			builder.setProgress(0, 0, false).setContentText("下载失败");
		}
		manager.notify(NOTIFICATION_ID, builder.build());
		// Runs after either outcome; the final notification stays.
		stopSelf();
	}
}
