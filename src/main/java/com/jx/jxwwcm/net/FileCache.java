/*
 * Keeps downloaded pictures as files in an images folder under the app cache. getFile maps a URL
 * to its file, getFileSize adds up the folder's bytes, clear deletes its files, and FormatFileSize
 * turns a byte count into text with two decimals.
 */
package com.jx.jxwwcm.net;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Downloaded pictures, one file a URL, in the app's cache folder.
 */
public class FileCache
{
	private File cacheDir;

	public FileCache(Context context)
	{
		cacheDir = new File(context.getCacheDir(), "images");
		// The result is ignored because the folder may already exist.
		cacheDir.mkdirs();
	}

	public File getFile(String url)
	{
		// The file name is the URL's String.hashCode in decimal, which may carry a minus sign. The
		// file need not exist yet.
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	public long getFileSize()
	{
		long size = 0;
		File[] files = cacheDir.listFiles();
		// listFiles returns null when the folder is missing or unreadable, and the size is then 0.
		if (files != null)
		{
			for (File f : files)
			{
				size += f.length();
			}
		}
		return size;
	}

	public void clear()
	{
		File[] files = cacheDir.listFiles();
		if (files != null)
		{
			for (File f : files)
			{
				f.delete();
			}
		}
	}

	/** 1536 -> "1.50KB" */
	public String FormatFileSize(long size)
	{
		DecimalFormat df = new DecimalFormat("0.00");
		// Each threshold is 1024 times the one before. For example, 2097152 is not below 1048576,
		// so it shows as 2.00MB.
		if (size < 1024)
		{
			return df.format((double) size) + "B";
		} else if (size < 1048576)
		{
			return df.format((double) size / 1024) + "KB";
		} else if (size < 1073741824)
		{
			return df.format((double) size / 1048576) + "MB";
		}
		return df.format((double) size / 1073741824) + "GB";
	}
}
