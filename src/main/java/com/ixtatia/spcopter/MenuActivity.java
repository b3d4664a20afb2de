/*
 * Adds a background, title, three buttons and an introduction image to mainLayout, each placed
 * with margins in virtual units scaled by sm_deviceHeight / sm_virtualHeight. Views are drawn in
 * the order added, so the background added first lies beneath the rest. Play and help start their
 * screens and finish the menu; store opens a web page in another app and leaves the menu in place.
 * Each creation resets MainActivity's headset tip counter, so the next play screen may show its
 * indicator again.
 */
package com.ixtatia.spcopter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Main menu. It builds its image layout in code and leads to the play, help and store screens.
 */
public class MenuActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener
{		
	/**
	 * Compared by identity in onClick and onTouch to tell which button fired.
	 */
	private ImageButton playButton;
	private ImageButton helpButton;
	private ImageButton storeButton;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);    			    	

    	{    		
			// No layout params are set, so the image takes the parent's defaults.
			ImageView bgView = new ImageView(this);
			bgView.setImageResource(R.drawable.menu9bg);
			mainLayout.addView(bgView);
    	}    	
    	
    	{
			ImageView titleView = new ImageView(this);
			titleView.setImageResource(R.drawable.small9title9text);
			RelativeLayout.LayoutParams tempParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
			tempParams.setMargins(sm_deviceHeight * 300 / sm_virtualHeight, sm_deviceHeight * 40 / sm_virtualHeight, 0, 0);
			// Centred across the width; its top margin of 40 scales like the others, e.g. 40 * 720
			// / 480 = 60 pixels for a 720-pixel-high device and a virtual height of 480.
			tempParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			titleView.setLayoutParams(tempParams);			
			mainLayout.addView(titleView);			
    	}
    	
    	{
	        playButton = new ImageButton(this);
	        playButton.setOnClickListener(this);
	        playButton.setBackgroundResource(R.drawable.play9button);	
	        RelativeLayout.LayoutParams tempParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
			tempParams.setMargins(sm_deviceHeight * 60 / sm_virtualHeight, sm_deviceHeight * 130 / sm_virtualHeight, 0, 0); 
			tempParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			playButton.setLayoutParams(tempParams);
			playButton.setOnClickListener(this);
			playButton.setOnTouchListener(this);
			mainLayout.addView(playButton);
    	}    	
    	
    	{    		
    		helpButton = new ImageButton(this); 
	        helpButton.setOnClickListener(this); 
	        helpButton.setBackgroundResource(R.drawable.help9page9button);
	        RelativeLayout.LayoutParams tempParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
			// Help and store share top margin 260, sitting side by side at left margins 50 and
			// 410.
			tempParams.setMargins(sm_deviceHeight * 50 / sm_virtualHeight, sm_deviceHeight * 260 / sm_virtualHeight, 0, 0); 
			helpButton.setLayoutParams(tempParams);
			helpButton.setOnClickListener(this);
			helpButton.setOnTouchListener(this);
			mainLayout.addView(helpButton);
    	}    	
    	
    	{    		
    		storeButton = new ImageButton(this); 
    		storeButton.setOnClickListener(this); 
    		storeButton.setBackgroundResource(R.drawable.store9button);
	        RelativeLayout.LayoutParams tempParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
			tempParams.setMargins(sm_deviceHeight * 410 / sm_virtualHeight, sm_deviceHeight * 260 / sm_virtualHeight, 0, 0); 
			storeButton.setLayoutParams(tempParams);
			storeButton.setOnClickListener(this);
			storeButton.setOnTouchListener(this);
			mainLayout.addView(storeButton);
    	}
    	
    	{
			// Reuses the name bgView for the introduction image, placed lowest at top margin 420.
			ImageView bgView = new ImageView(this);
			bgView.setImageResource(R.drawable.introduction9text);
			RelativeLayout.LayoutParams tempParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
			tempParams.setMargins(sm_deviceHeight * 300 / sm_virtualHeight, sm_deviceHeight * 420 / sm_virtualHeight, 0, 0);
			tempParams.addRule(RelativeLayout.CENTER_HORIZONTAL);			
			bgView.setLayoutParams(tempParams);			
			mainLayout.addView(bgView);
    	}
    	    	
    	// Lets the next play screen show its headset indicator once more.
    	MainActivity.sm_tipsShownCount = 0;
    }        
    
    @Override
    public void onClick(View view) 
    {
    	if (view == playButton)
    	{
    		// call playMenuActivity
	        Intent intent = new Intent();
	        // Play and help finish the menu after starting the next screen, so the menu is not
	        // kept on the back stack.
	        intent.setClass(this, PlayMenuActivity.class);
	        startActivity(intent);
	        finish();
    	}
    	else if (view == helpButton)
    	{
	        Intent intent = new Intent();
	        intent.setClass(this, HelpActivity.class);
	        startActivity(intent);
	        finish();
    	}
    	else if (view == storeButton)
    	{
    		String url = "http://www.vendor.example";
    		// Unlike play and help, the menu is not finished here, so it stays on the back stack.
    		Intent i = new Intent(Intent.ACTION_VIEW);
    		i.setData(Uri.parse(url));
    		startActivity(i);
    	}
    }
    
    @Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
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
    	// Same pattern as the play screen: the pressed image on ACTION_DOWN, the normal one on
    	// ACTION_UP.
    	int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN)
        {
        	if (v == playButton)
        	{        		
        		playButton.setBackgroundResource(R.drawable.play9button9s);
        	}
        	else if (v == helpButton)
        	{
        		helpButton.setBackgroundResource(R.drawable.help9page9button9s);
        	}
        	else if (v == storeButton)
        	{
        		storeButton.setBackgroundResource(R.drawable.store9button9s);
        	}
        }
        else if (action == MotionEvent.ACTION_UP)
        {
        	if (v == playButton)
        	{
        		playButton.setBackgroundResource(R.drawable.play9button);
        	}
        	else if (v == helpButton)
        	{
        		helpButton.setBackgroundResource(R.drawable.help9page9button);
        	}        	
        	else if (v == storeButton)
        	{
        		storeButton.setBackgroundResource(R.drawable.store9button);
        	}
        }
        
        // False lets the click listener still receive the tap.
        return false;
    }
}
