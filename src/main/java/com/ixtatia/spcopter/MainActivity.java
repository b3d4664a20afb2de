/*
 * Runs the play screen. It places back and setting buttons, a rotate button on some releases, and
 * a hidden indicator image over a PlayView, scaling each virtual margin by sm_deviceHeight /
 * sm_virtualHeight. While the screen is resumed it forces the music stream to its maximum and
 * tells ControlModel to raise the track volume, then restores the saved level on pause. Leaving
 * through back, setting or help sets the static isBackToMenu flag first, so onPause and onDestroy
 * skip their ControlModel calls; any other exit releases ControlModel. A headset plug event starts
 * the sound and, once per visit from the menu, shows the indicator for three seconds.
 */
package com.ixtatia.spcopter;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class MainActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener
{
	public static final String tag = ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>";
	public static final int voidValue = -1;
	
	/**
	 * Counts headset tips shown. MenuActivity.onCreate resets it to 0 and
	 * handleHeadsetPluggedEvent raises it to 1, so the indicator appears at most once between
	 * visits to the menu; being static, it survives moving between screens.
	 */
	public static int sm_tipsShownCount = 0;
	
	/**
	 * Music stream level read in onResume just before the stream is forced to its maximum; onPause
	 * writes it back.
	 */
	private int previousVolume = 0;
	
	private ImageButton backButton;
	private ImageButton settingButton;
	private ImageButton rotateButton;
	private ImageView indicatorView;
	private Handler m_handler;
	/**
	 * Set just before this screen finishes to open another screen. While it is set, onPause leaves
	 * the track's volume as it is and onDestroy skips ControlModel.release(). It is static, so it
	 * outlives this instance until onDestroy clears it.
	 */
	private static boolean isBackToMenu = false;
		
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		{
	        backButton = new ImageButton(this);
	        backButton.setOnClickListener(this);
	        backButton.setBackgroundResource(R.drawable.play9back);	        
	        RelativeLayout.LayoutParams tempParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
			// Margins are virtual units scaled by device height, multiplied before the integer
			// division to keep precision; e.g. with a device height of 720 and a virtual height of
			// 480, a left margin of 676 becomes 676 * 720 / 480 = 1014 pixels.
			tempParams.setMargins(sm_deviceHeight * 676 / sm_virtualHeight, sm_deviceHeight * 1 / sm_virtualHeight, 0, 0); 
			backButton.setLayoutParams(tempParams);
	        backButton.setOnClickListener(this);
	        backButton.setOnTouchListener(this);
	        mainLayout.addView(backButton);
		}
		
		{
			settingButton = new ImageButton(this);
			settingButton.setOnClickListener(this); 
			settingButton.setBackgroundResource(R.drawable.setting9button);
	        RelativeLayout.LayoutParams tempParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
			tempParams.setMargins(sm_deviceHeight * 240 / sm_virtualHeight, sm_deviceHeight * 280 / sm_virtualHeight, 0, 0); 
			settingButton.setLayoutParams(tempParams);
			settingButton.setOnClickListener(this);
			settingButton.setOnTouchListener(this);
			mainLayout.addView(settingButton);
		}
		
		// The rotate button exists only when the release string starts with "2.3", "3." or "4."
		// (so "4.4.2" matches and "5.0" does not); otherwise rotateButton stays null and no
		// clicked or touched view matches it. setControlSide repeats this test before touching it.
		if (android.os.Build.VERSION.RELEASE.startsWith("2.3") || android.os.Build.VERSION.RELEASE.startsWith("3.") || android.os.Build.VERSION.RELEASE.startsWith("4."))
		{
			rotateButton = new ImageButton(this);
			rotateButton.setOnClickListener(this); 
			rotateButton.setBackgroundResource(R.drawable.speedup);
	        RelativeLayout.LayoutParams tempParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
			tempParams.setMargins(sm_deviceHeight * 600 / sm_virtualHeight, sm_deviceHeight * 54 / sm_virtualHeight, 0, 0); 
			rotateButton.setLayoutParams(tempParams);
			rotateButton.setOnClickListener(this);
			rotateButton.setOnTouchListener(this);
			mainLayout.addView(rotateButton);
		}
		
		{				
			indicatorView = new ImageView(this);
			indicatorView.setImageResource(R.drawable.sound9indicator);
			RelativeLayout.LayoutParams tempParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
			tempParams.setMargins(sm_deviceHeight * 300 / sm_virtualHeight, sm_deviceHeight * 40 / sm_virtualHeight, 0, 0);
			tempParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			indicatorView.setLayoutParams(tempParams);			
			mainLayout.addView(indicatorView);
			// Added hidden; handleHeadsetPluggedEvent shows it briefly.
			indicatorView.setVisibility(View.INVISIBLE);
			
		}
		
		{
			// Created on the thread running onCreate, so the runnable posted in
			// handleHeadsetPluggedEvent runs on that thread's looper and may change the view.
			m_handler = new Handler();
			
		}
		
		// Hardware volume keys then adjust the music stream, the same stream onResume and onPause
		// set.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Must come after the buttons are built, since setControlSide edits their existing layout
		// params and casts mainLayout, which initLayout sets to a PlayView.
		if (ControlModel.isRightHandControl)
		{
			setControlSide(true);
		}
		
		ControlModel.init(this);
	}

	@Override
	public void onClick(View view)
	{
		if (view == backButton)
		{
			// Set before finish so onDestroy keeps ControlModel and onPause leaves the track
			// volume alone.
			isBackToMenu = true;
			
	        Intent intent = new Intent();
	        intent.setClass(this, ControlTypeActivity.class);
	        startActivity(intent);
			finish();
		}
		else if (view == rotateButton)
		{
			// Toggles between the two landscape orientations; any other requested orientation
			// leaves both the screen and ControlModel.isRotated unchanged. MotionPlayActivity
			// reads isRotated to mirror its control and display values.
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				ControlModel.isRotated = true;
			}
			else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				ControlModel.isRotated = false;
			}			
		}
		else if (view == settingButton)
		{
			isBackToMenu = true;
			
	        Intent intent = new Intent();
	        intent.setClass(this, SettingActivity.class);
	        startActivity(intent);
			finish();
		}				
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		if (isBackToMenu)
		{
			// Cleared here because the flag is static and would otherwise stop the next play
			// screen from releasing ControlModel.
			isBackToMenu = false;
		}
		else
		{
			ControlModel.release();
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
				
		AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
		// Restores the level saved in onResume. When the screen is left through a button that
		// sets isBackToMenu, the track's own volume is left as it is.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, previousVolume, 0);
		if (!isBackToMenu)
		{
			// Counterpart of the adjustAudioTrackVolume(true) call in onResume.
			ControlModel.sharedInstance().adjustAudioTrackVolume(false);			
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
				
		AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);		
		// Saved before the stream is forced to maximum so onPause can put it back; flag 0 changes
		// the level without showing volume UI.
		previousVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
		ControlModel.sharedInstance().adjustAudioTrackVolume(true);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Masking removes the pointer index bits; secondary pointer down and up actions stay
		// distinct and are ignored.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN)
		{
			// Swaps in the pressed image; ACTION_UP restores the normal one.
			if (v == backButton)
			{
				backButton.setBackgroundResource(R.drawable.play9back9s);
			}
			else if (v == rotateButton)
			{
				rotateButton.setBackgroundResource(R.drawable.speedup9s);
			}
			else if (v == settingButton)
			{
				settingButton.setBackgroundResource(R.drawable.setting9button9s);
			}
		}
		else if (action == MotionEvent.ACTION_UP)
		{
			if (v == backButton)
			{
				backButton.setBackgroundResource(R.drawable.play9back);
			}
			else if (v == rotateButton)
			{
				rotateButton.setBackgroundResource(R.drawable.speedup);		
			}
			else if (v == settingButton)
			{
				settingButton.setBackgroundResource(R.drawable.setting9button);
			}
		}
		// Returning false leaves the event unconsumed, so the button's click handling still runs.
		return false;				
	}

	@Override
	protected void initLayout()
	{
		mainLayout = new PlayView(this);		
	}

	public void setControlSide(boolean isRightHand)
	{
		// Only true acts, moving the buttons toward the left side; false leaves the layout as
		// onCreate built it.
		if (isRightHand)
		{
			PlayView playView = (PlayView)mainLayout;
			playView.setControlSide(isRightHand);

	        // Changes the params in place on the objects the views already hold; the rotate
	        // margins are edited only under the same release test that created rotateButton.
	        RelativeLayout.LayoutParams tempParams = (RelativeLayout.LayoutParams)backButton.getLayoutParams(); 
			tempParams.setMargins(sm_deviceHeight * 1 / sm_virtualHeight, sm_deviceHeight * 1 / sm_virtualHeight, 0, 0); 

			if (android.os.Build.VERSION.RELEASE.startsWith("2.3") || android.os.Build.VERSION.RELEASE.startsWith("3.") || android.os.Build.VERSION.RELEASE.startsWith("4."))
			{
				RelativeLayout.LayoutParams tempParams1 = (RelativeLayout.LayoutParams)rotateButton.getLayoutParams(); 
				tempParams1.setMargins(sm_deviceHeight * 70 / sm_virtualHeight, sm_deviceHeight * 54 / sm_virtualHeight, 0, 0); 
			}
			
			RelativeLayout.LayoutParams tempParams1 = (RelativeLayout.LayoutParams)settingButton.getLayoutParams(); 
			tempParams1.setMargins(sm_deviceHeight * 330 / sm_virtualHeight, sm_deviceHeight * 280 / sm_virtualHeight, 0, 0); 						
		}
	}
	
	public void helpButtonTapped()
	{
		isBackToMenu = true;
		// Tells HelpActivity it was opened from play; isBackToMenu keeps ControlModel alive across
		// the switch.
		HelpActivity.sm_isFromPlayView = true;
		
        Intent intent = new Intent();
        intent.setClass(this, HelpActivity.class);
        startActivity(intent);
		finish();
	}
	
	@Override
	protected void handleHeadsetPluggedEvent()
	{
		// The sound starts on every plug event; only the indicator is limited by
		// sm_tipsShownCount.
		ControlModel.sharedInstance().startPlaySound();
		
		if (sm_tipsShownCount == 0)
		{						
			sm_tipsShownCount++;

			indicatorView.setVisibility(View.VISIBLE);
			// Hides the indicator again after 3000 ms.
			m_handler.postDelayed(new Runnable() 
			{
				@Override
				public void run()
				{
					indicatorView.setVisibility(View.INVISIBLE);				
				}

			}, 3000);			
		}

	}

}
