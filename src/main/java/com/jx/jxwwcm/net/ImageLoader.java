/*
 * Loads pictures into ImageViews. DisplayImage shows the stub at once and queues a job on
 * ConnectionManager. The job runs getBitmap on a background thread, which downloads the URL into
 * FileCache when its file is absent and decodes it subsampled, then posts the bitmap to the main
 * looper. Each job reports didComplete so a queued job can start.
 */
package com.jx.jxwwcm.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.jx.jxwwcm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Shows a picture from a URL: downloaded once into FileCache on a connection thread, decoded
 * scaled to about requiredSize pixels and set on the UI thread. The stub shows meanwhile.
 */
public class ImageLoader
{
	private FileCache fileCache;
	/**
	 * Bound to the main looper, so a loader built on any thread still sets images on the UI
	 * thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context)
	{
		fileCache = new FileCache(context);
	}

	public void DisplayImage(final String url, final ImageView imageView, final int requiredSize)
	{
		imageView.setImageResource(R.drawable.stub);
		ConnectionManager.getInstance().push(new Runnable()
		{
			@Override
			public void run()
			{
				// Runs on a ConnectionManager thread, which keeps network and disk work off the UI
				// thread.
				final Bitmap bitmap = getBitmap(url, requiredSize);
				// On failure the stub stays in place.
				if (bitmap != null)
				{
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							imageView.setImageBitmap(bitmap);
						}
					});
				}
				// Called whether or not a bitmap came back, which frees the slot for the next
				// queued job. `this` is the same Runnable that was pushed.
				ConnectionManager.getInstance().didComplete(this);
			}
		});
	}

	private Bitmap getBitmap(String url, int requiredSize)
	{
		File f = fileCache.getFile(url);
		try
		{
			// A cached file is reused; only a missing one is downloaded.
			if (!f.exists())
			{
				InputStream is = new URL(url).openStream();
				OutputStream os = new FileOutputStream(f);
				byte[] buffer = new byte[4096];
				int n;
				while ((n = is.read(buffer)) != -1)
				{
					os.write(buffer, 0, n);
				}
				os.close();
				is.close();
			}
			BitmapFactory.Options o = new BitmapFactory.Options();
			// This first pass reads only the image size, without allocating pixels.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(f.getPath(), o);
			int scale = 1;
			// Doubles scale while both halved sides still reach requiredSize. For 2000x1500 with
			// requiredSize 480: at scale 1, 1000 and 750 both reach 480, so scale becomes 2; at
			// scale 2, 375 falls short, so the picture decodes at 1000x750.
			while (o.outWidth / scale / 2 >= requiredSize && o.outHeight / scale / 2 >= requiredSize)
			{
				scale *= 2;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			return BitmapFactory.decodeFile(f.getPath(), o2);
		} catch (Exception e)
		{
			Log.e("ImageLoader", "image failed: " + url, e);
			// Any failure deletes the file, so a partial download is not reused next time.
			f.delete();
			return null;
		}
	}
}
