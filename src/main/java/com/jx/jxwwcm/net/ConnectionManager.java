package com.jx.jxwwcm.net;

import java.util.ArrayList;

/**
 * Runs queued connections on background threads, at most MAX_CONNECTIONS at a time. Each
 * connection calls didComplete when it ends, which starts the next one waiting.
 */
public class ConnectionManager
{
	public static final int MAX_CONNECTIONS = 5;
	private static ConnectionManager instance;
	private ArrayList<Runnable> active = new ArrayList<Runnable>();
	private ArrayList<Runnable> queue = new ArrayList<Runnable>();

	public static synchronized ConnectionManager getInstance()
	{
		if (instance == null)
		{
			instance = new ConnectionManager();
		}
		return instance;
	}

	public synchronized void push(Runnable runnable)
	{
		queue.add(runnable);
		startNext();
	}

	public synchronized void didComplete(Runnable runnable)
	{
		active.remove(runnable);
		startNext();
	}

	private void startNext()
	{
		while (!queue.isEmpty() && active.size() < MAX_CONNECTIONS)
		{
			Runnable next = queue.remove(0);
			active.add(next);
			new Thread(next).start();
		}
	}
}
