/*
 * Shows a scrollable help image under a title, with a back button, on BaseActivity's mainLayout,
 * scaling every margin by device height over virtual height. The back button returns to where help
 * was opened from. When the static sm_isFromPlayView flag is set, that is a play screen chosen by
 * ControlModel.controlType; otherwise it is the menu. Touch events on the back button only swap
 * its pressed image, leaving navigation to onClick.
 */
package com.ixtatia.spcopter;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;

public class HelpActivity extends BaseActivity implements OnClickListener, OnTouchListener{
    private ScrollView scrollView;

    private ImageButton backButton;
    /**
     * Read and cleared when the back button is clicked.
     */
    public static boolean sm_isFromPlayView = false;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
        ImageView bgView = new ImageView(this);
        bgView.setImageResource(R.drawable.menu9bg);
        mainLayout.addView(bgView);

        ImageView titleView = new ImageView(this);
        titleView.setImageResource(R.drawable.small9title9text);
        LayoutParams tempParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title is centred horizontally by a layout rule and pushed 30 virtual units down.
        tempParams.setMargins(sm_deviceHeight*300/sm_virtualHeight, sm_deviceHeight*30/sm_virtualHeight, 0, 0);
        tempParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleView.setLayoutParams(tempParams);
        mainLayout.addView(titleView);

        backButton = new ImageButton(this);
        backButton.setOnClickListener(this);
        backButton.setBackgroundResource(R.drawable.return9button);
        LayoutParams tempParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tempParams1.setMargins(sm_deviceHeight*10/sm_virtualHeight, sm_deviceHeight*10/sm_virtualHeight, 0, 0);
        backButton.setLayoutParams(tempParams1);
        backButton.setOnClickListener(this);
        backButton.setOnTouchListener(this);
        mainLayout.addView(backButton);

        scrollView = new ScrollView(this);
        LayoutParams tempParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Inset 20 virtual units at the sides and bottom and 80 at the top so the scrolled image
        // clears the title and back button.
        tempParams2.setMargins(sm_deviceHeight*20/sm_virtualHeight, sm_deviceHeight*80/sm_virtualHeight, sm_deviceHeight*20/sm_virtualHeight, sm_deviceHeight*20/sm_virtualHeight);
        scrollView.setLayoutParams(tempParams2);
        scrollView.setSmoothScrollingEnabled(true);
        // The scroll bar stays visible instead of fading, and fillViewport stretches the content
        // to at least the viewport's height.
        scrollView.setScrollbarFadingEnabled(false);
        mainLayout.addView(scrollView);
        scrollView.setFillViewport(true);

        ImageView helpContentView = new ImageView(this);
        helpContentView.setImageResource(R.drawable.help);
        LayoutParams tempParams3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tempParams3.setMargins(0, 0, 0, 0);
        helpContentView.setLayoutParams(tempParams3);
        scrollView.addView(helpContentView);
        
	}

	@Override
	public void onClick(View view) {
		
		if (view == backButton)
		{
			Intent intent = new Intent();
			if (sm_isFromPlayView)
			{
	            // Touch control returns to MainActivity; any other control type returns to
	            // MotionPlayActivity.
	            if (ControlModel.controlType == ControlModel.ControlTypeTouch)
	            {
	                intent.setClass(HelpActivity.this, MainActivity.class);
	            }
	            else
	            {
	            	intent.setClass(HelpActivity.this, MotionPlayActivity.class);
	            }
			}
			else
			{
				intent.setClass(HelpActivity.this, MenuActivity.class);
			}
			// Clearing the flag means a later visit from the menu returns to the menu.
			sm_isFromPlayView = false;
			startActivity(intent);
			// Finishing removes the help screen, so going back from the next screen does not
			// reopen it.
			this.finish();
		}
		
	}

	/**
	 * These lifecycle overrides only pass through to BaseActivity.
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
	
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN)
        {
        	if (v == backButton)
        	{
        		// The pressed image lasts from down to up on the back button.
        		backButton.setBackgroundResource(R.drawable.return9button9s);
        	}
        }
        else if (action == MotionEvent.ACTION_UP)
        {
        	if (v == backButton)
        	{
        		backButton.setBackgroundResource(R.drawable.return9button);
        	}
        }
        // Returning false lets the button go on handling the touch, so the click still reaches
        // onClick.
        return false;
    }


}
