package com.ixtatia.spcopter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

/**
 * Base of every screen: a landscape screen whose content is mainLayout, with positions designed
 * for a virtual height of 480 and scaled by sm_deviceHeight / sm_virtualHeight. While a screen is
 * in front it listens for the headset jack, which carries the control tones.
 */
public class BaseActivity extends Activity
{
	public static int sm_deviceHeight = 480;
	public static int sm_virtualHeight = 480;
	
	protected RelativeLayout mainLayout;
	
	private BroadcastReceiver headsetReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			int state = intent.getIntExtra("state", -1);
			if (state == 1)
			{
				handleHeadsetPluggedEvent();
			}
			else if (state == 0)
			{
				ControlModel.sharedInstance().stopPlaySound();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		// The shorter side is the height once the screen is in landscape.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		sm_deviceHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
		
		initLayout();
		setContentView(mainLayout);
	}
	
	protected void initLayout()
	{
		mainLayout = new RelativeLayout(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		unregisterReceiver(headsetReceiver);
	}
	
	protected void handleHeadsetPluggedEvent()
	{
	}
}
