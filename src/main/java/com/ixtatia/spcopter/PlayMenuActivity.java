/*
 * Builds the play menu screen in code on the base activity's mainLayout: a background, a panel, a
 * title image, three image buttons and two hidden labels, each placed by margins scaled from
 * virtual to device units. The activity is its own click and touch listener, so onClick and
 * onTouch tell buttons apart by comparing the incoming view with the stored button fields. A click
 * starts the chosen next activity and finishes this one. onTouch only swaps backgrounds for press
 * feedback and leaves the event to the normal click handling.
 */
package com.ixtatia.spcopter;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class PlayMenuActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	/**
	 * The button fields exist so the listener callbacks can identify the source view by reference.
	 */
	private ImageButton heliButton;
	private ImageButton motionButton;
	private ImageButton backButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// background
		ImageView bgView = new ImageView(this);
		bgView.setImageResource(R.drawable.menu9bg);
		// Added first so every later view draws above it, since RelativeLayout draws children in
		// the order they are added.
		mainLayout.addView(bgView);		
		
		// panel
		ImageView modelPanel = new ImageView(this);
		modelPanel.setImageResource(R.drawable.model9panel);
		RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Margins are written in virtual units and scaled by sm_deviceHeight / sm_virtualHeight,
		// multiplying before the integer division to keep precision. With a device height of 720
		// and a virtual height of 480, 120 becomes 120*720/480 = 180 pixels. Both left and top
		// margins use the height ratio.
		params0.setMargins(sm_deviceHeight*120/sm_virtualHeight, sm_deviceHeight*120/sm_virtualHeight, 0, 0);
		params0.addRule(RelativeLayout.CENTER_HORIZONTAL);
		modelPanel.setLayoutParams(params0);
		mainLayout.addView(modelPanel);
		
		// title
		ImageView titleView = new ImageView(this);
		titleView.setImageResource(R.drawable.small9title9text);		
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params5.setMargins(sm_deviceHeight*300/sm_virtualHeight, sm_deviceHeight*40/sm_virtualHeight, 0, 0);
		params5.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleView.setLayoutParams(params5);
		mainLayout.addView(titleView);
		
		// heli button
		heliButton = new ImageButton(this);
		heliButton.setOnClickListener(this);
		heliButton.setBackgroundResource(R.drawable.heli2);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.setMargins(sm_deviceHeight*60/sm_virtualHeight, sm_deviceHeight*150/sm_virtualHeight, 0, 0);
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		heliButton.setLayoutParams(params1);
		heliButton.setOnClickListener(this);
		heliButton.setOnTouchListener(this);
		mainLayout.addView(heliButton);
		
		// motion button
		motionButton = new ImageButton(this);
		motionButton.setOnClickListener(this);
		motionButton.setBackgroundResource(R.drawable.motion9button);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.setMargins(sm_deviceHeight*410/sm_virtualHeight, sm_deviceHeight*160/sm_virtualHeight, 0, 0);
		params2.addRule(RelativeLayout.CENTER_VERTICAL);
		motionButton.setLayoutParams(params2);
		motionButton.setOnClickListener(this);
		motionButton.setOnTouchListener(this);
		mainLayout.addView(motionButton);
		
		// hide motion button now
		motionButton.setVisibility(View.INVISIBLE);
		
		// back button
		backButton = new ImageButton(this);
		backButton.setOnClickListener(this);
		backButton.setBackgroundResource(R.drawable.return9button);
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params6.setMargins(sm_deviceHeight*10/sm_virtualHeight, sm_deviceHeight*10/sm_virtualHeight, 0, 0);
		backButton.setLayoutParams(params6);
		backButton.setOnClickListener(this);
		backButton.setOnTouchListener(this);
		mainLayout.addView(backButton);
		
		// left label
		ImageView leftLabel = new ImageView(this);
		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params7.setMargins(sm_deviceHeight*70/sm_virtualHeight, sm_deviceHeight*250/sm_virtualHeight, 0, 0);
		leftLabel.setLayoutParams(params7);
		leftLabel.setVisibility(View.INVISIBLE);
		mainLayout.addView(leftLabel);
		
		// right label
		ImageView rightLabel = new ImageView(this);
		RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params8.setMargins(sm_deviceHeight*596/sm_virtualHeight, sm_deviceHeight*250/sm_virtualHeight, 0, 0);
		rightLabel.setLayoutParams(params8);
		rightLabel.setVisibility(View.INVISIBLE);
		mainLayout.addView(rightLabel);    
	}
	
	// UI Button event handling
	@Override
	public void onClick(View view) {
		// choose heli
		if (view == heliButton) {
			// Calling finish() right after startActivity removes this menu, so the next screen
			// does not return here on back. All three buttons follow this pattern.
			Intent intent = new Intent();
			intent.setClass(this, ControlTypeActivity.class);
			startActivity(intent);
			finish();
		}	
		// choose motion
		else if (view == motionButton) {
			Intent intent = new Intent();
			intent.setClass(this, MotionPlayActivity.class);
			startActivity(intent);
			finish();
		}
		// return
		else if (view == backButton) {
			// MenuActivity is started explicitly because this activity finishes itself instead of
			// falling back to whatever launched it.
			Intent intent = new Intent();
			intent.setClass(this, MenuActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	protected void  onDestroy(){
		// The lifecycle overrides only delegate to super, and that super call is required;
		// Activity throws if it is skipped.
		super.onDestroy();
	}
	
	@Override
	protected void onPause(){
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
	
	// UI touch visual feedback
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_MASK strips the pointer index held in the upper bits, so the comparisons below
		// also hold for multi-touch events.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		
		if(action == MotionEvent.ACTION_DOWN) {
			if (v == heliButton) {
				heliButton.setBackgroundResource(R.drawable.heli2);
			}
			else if (v == motionButton) {
				// Only the motion button has a separate pressed image, and ACTION_UP restores its
				// normal one. The heli button is set to the same image on both down and up.
				motionButton.setBackgroundResource(R.drawable.motion9button9s);
			}
			else if (v == backButton) {
				// not implemented
			}
		}
		else if(action == MotionEvent.ACTION_UP){
			if (v == heliButton) {
				heliButton.setBackgroundResource(R.drawable.heli2);
			}
			else if (v == motionButton) {
				motionButton.setBackgroundResource(R.drawable.motion9button);
			}
			else if (v == backButton) {
				// not implemented
			}
		}	
		// Returning false leaves the event unconsumed, so the ImageButton's own handling still
		// runs and onClick fires after the release.
		return false;
	}
}
