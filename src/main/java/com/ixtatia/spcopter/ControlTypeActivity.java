/*
 * A menu screen for choosing the control type. It draws a background, a panel and a title, then
 * three image buttons whose margins are scaled from a virtual height to the device height.
 * Touching a button swaps in its pressed image and swaps it back on release. Clicking records the
 * choice in ControlModel.controlType and replaces this screen with the touch screen, the motion
 * screen or the play menu.
 */
package com.ixtatia.spcopter;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ControlTypeActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener {
	private ImageButton touchButton;
	private ImageButton motionButton;
	private ImageButton backButton;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView bgView=new ImageView(this);
		bgView.setImageResource(R.drawable.menu9bg);
		mainLayout.addView(bgView);
		
		ImageView modelPanel=new ImageView(this);
		modelPanel.setImageResource(R.drawable.model9panel);
		RelativeLayout.LayoutParams  params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	// Multiplying before dividing keeps integer precision: with a device height of 1080 and a
    	// virtual height of 640, 120 becomes 129600/640 = 202.
    	params2.setMargins(120*sm_deviceHeight/sm_virtualHeight,120*sm_deviceHeight/sm_virtualHeight,0,0);
    	params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	modelPanel.setLayoutParams(params2); 
		mainLayout.addView(modelPanel);
		
		ImageView titleView=new ImageView(this);
		titleView.setImageResource(R.drawable.small9title9text);
		RelativeLayout.LayoutParams  params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	params3.setMargins(300*sm_deviceHeight/sm_virtualHeight,40*sm_deviceHeight/sm_virtualHeight,0,0);
    	params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	titleView.setLayoutParams(params3); 
		mainLayout.addView(titleView);		
	
		// Each button gets both listeners: onTouch swaps its image and onClick navigates.
		touchButton=new ImageButton(this);
		touchButton.setOnClickListener(this);
		touchButton.setBackgroundResource(R.drawable.joystick9button);
    	RelativeLayout.LayoutParams  params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	params4.setMargins(148*sm_deviceHeight/sm_virtualHeight,230*sm_deviceHeight/sm_virtualHeight,0,0);
    	touchButton.setLayoutParams(params4); 
		touchButton.setOnClickListener(this);  
		touchButton.setOnTouchListener(this);
		mainLayout.addView(touchButton);	
		
		motionButton=new ImageButton(this);
		motionButton.setOnClickListener(this);
		motionButton.setBackgroundResource(R.drawable.motion9button);
    	RelativeLayout.LayoutParams  params5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	params5.setMargins(390*sm_deviceHeight/sm_virtualHeight,230*sm_deviceHeight/sm_virtualHeight,0,0);
    	motionButton.setLayoutParams(params5); 
		motionButton.setOnClickListener(this);
		motionButton.setOnTouchListener(this);
		mainLayout.addView(motionButton);		
		
		backButton=new ImageButton(this);
		backButton.setOnClickListener(this);
		backButton.setBackgroundResource(R.drawable.return9button);
    	RelativeLayout.LayoutParams  params6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	params6.setMargins(10*sm_deviceHeight/sm_virtualHeight,10*sm_deviceHeight/sm_virtualHeight,0,0);
    	backButton.setLayoutParams(params6); 
		backButton.setOnClickListener(this);
		backButton.setOnTouchListener(this);
		mainLayout.addView(backButton);			
		
		
		// The two labels are placed left and right of the buttons and start hidden with no image.
		ImageView leftLabel=new ImageView(this);
		RelativeLayout.LayoutParams  params7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	params7.setMargins(70*sm_deviceHeight/sm_virtualHeight,250*sm_deviceHeight/sm_virtualHeight,0,0);    	
    	leftLabel.setLayoutParams(params7); 
    	leftLabel.setVisibility(View.INVISIBLE);
		mainLayout.addView(leftLabel);
		
		ImageView rightLabel=new ImageView(this);
		RelativeLayout.LayoutParams  params8 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	params8.setMargins(596*sm_deviceHeight/sm_virtualHeight,250*sm_deviceHeight/sm_virtualHeight,0,0);
    	rightLabel.setLayoutParams(params8); 
    	rightLabel.setVisibility(View.INVISIBLE);
		mainLayout.addView(rightLabel);

	}	
	
	@Override
	public void onClick(View view) {
		// Each branch calls finish(), so pressing Back on the next screen does not return here.
		if(view==touchButton){
			ControlModel.controlType=ControlModel.ControlTypeTouch;
			Intent intent=new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent); 
			finish();
		}else if(view==motionButton){
			ControlModel.controlType=ControlModel.ControlTypeMotion;
			Intent intent=new Intent();
			intent.setClass(this, MotionPlayActivity.class);
			startActivity(intent); 	
			finish();
		}else if(view==backButton){
			Intent intent=new Intent();
			intent.setClass(this, PlayMenuActivity.class);
			startActivity(intent); 	
			finish();
		}		
	}
	
	/**
	 * These lifecycle hooks only pass through to BaseActivity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
	}


	/**
	 * Returning false lets the button handle the touch as well, so its click listener still fires.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking keeps the action code and drops the pointer index bits.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// The back button has no pressed image, so its branches do nothing.
		if(action == MotionEvent.ACTION_DOWN)
		{
			if(v==touchButton){				
				touchButton.setBackgroundResource(R.drawable.joystick9button9s);
			}else if(v==motionButton){				
				motionButton.setBackgroundResource(R.drawable.motion9button9s);
			}else if(v==backButton){				
				
			}
		}else if( action == MotionEvent.ACTION_UP ){
			if(v==touchButton){				
				touchButton.setBackgroundResource(R.drawable.joystick9button);
			}else if(v==motionButton){				
				motionButton.setBackgroundResource(R.drawable.motion9button);
			}else if(v==backButton){		
				
			}
		}
		return false;
	}
}
