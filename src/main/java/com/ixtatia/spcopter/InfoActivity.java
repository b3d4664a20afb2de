/*
 * Shows an introduction image beside a title, with a back button, on BaseActivity's mainLayout,
 * scaling every margin by device height over virtual height. Clicking back opens MenuActivity and
 * finishes this screen. Touching the button swaps in the pressed image on down and restores the
 * normal one on up.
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

public class InfoActivity extends BaseActivity implements OnClickListener, OnTouchListener{
	private	ImageButton backButton;
	private ImageButton button2;
	private ImageButton button3;
	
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

        ImageView infoView = new ImageView(this);
        infoView.setImageResource(R.drawable.introduction9text);
        LayoutParams tempParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The introduction image sits 500 virtual units in from the left and 60 down, scaled like
        // the other margins.
        tempParams2.setMargins(sm_deviceHeight*500/sm_virtualHeight, sm_deviceHeight*60/sm_virtualHeight, 0, 0);
        infoView.setLayoutParams(tempParams2);
        mainLayout.addView(infoView);
	}

	@Override
	public void onClick(View view) {
		
		if (view == backButton)
		{
			Intent intent = new Intent();
            // Back goes to the menu whichever screen opened this one.
            intent.setClass(InfoActivity.this, MenuActivity.class);
            startActivity(intent);
            // Finishing removes this screen, so going back from the menu does not reopen it.
            this.finish();
		}
		else if (view == button2)
		{

		}
		else if (view == button3)
		{
			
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
			else if (v == button2)
			{
			}
			else if (v == button3)
			{
				
			}
        }
        else if (action == MotionEvent.ACTION_UP)
        {
        	if (v == backButton)
        	{
        		backButton.setBackgroundResource(R.drawable.return9button);
        	}
			else if (v == button2)
			{
			}
			else if (v == button3)
			{
				
			}
        }
        // Returning false lets the button go on handling the touch, so the click still reaches
        // onClick.
        return false;
    }

}
