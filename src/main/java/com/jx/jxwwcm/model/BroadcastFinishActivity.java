package com.jx.jxwwcm.model;

import android.app.Activity;
import android.os.Bundle;

/**
 * An activity that closes when FINISH_ACT is broadcast (double Back, exit).
 */
public class BroadcastFinishActivity extends Activity
{
	private FinishActBroadcast finishActBroadcast;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		finishActBroadcast = new FinishActBroadcast(this);
	}

	@Override
	protected void onDestroy()
	{
		unregisterReceiver(finishActBroadcast);
		super.onDestroy();
	}
}
