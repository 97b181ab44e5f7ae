/*
 * Closes an activity on a broadcast. The constructor registers the receiver on the given activity
 * for FINISH_ACT, and a matching broadcast finishes that activity. The activity must unregister
 * the receiver when destroyed, as BroadcastFinishActivity does.
 */
package com.jx.jxwwcm.model;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registers itself on the activity and finishes it when FINISH_ACT is broadcast.
 */
public class FinishActBroadcast extends BroadcastReceiver
{
	/**
	 * The action a sender broadcasts to close each activity holding one of these receivers.
	 */
	public static final String FINISH_ACT = "com.jx.jxwwcm.model.broadcast.FINISH_ACT";
	private Activity activity;

	public FinishActBroadcast(Activity activity)
	{
		this.activity = activity;
		activity.registerReceiver(this, new IntentFilter(FINISH_ACT));
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		activity.finish();
	}
}
