/*
 * Shows the title screen: a background, a title image, a start button and an introduction image,
 * each placed with margins scaled from virtual coordinates and centred horizontally. Clicking the
 * start button opens MenuActivity and finishes this activity. The touch listener changes nothing
 * and returns false, so taps still reach onClick.
 */
package com.ixtatia.spcopter;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class TitleActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Held as a field so onClick and onTouch can recognise the start button by identity.
     */
    private ImageButton startButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added before the other views so it is drawn beneath them, since RelativeLayout draws
        // children in the order they were added.
        ImageView bgView = new ImageView(this);
        bgView.setImageResource(R.drawable.menu9bg);
        this.mainLayout.addView(bgView);
        ImageView titleView = new ImageView(this);
        titleView.setImageResource(R.drawable.title);
        RelativeLayout.LayoutParams tempParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tempParams.setMargins((BaseActivity.sm_deviceHeight * 300) / BaseActivity.sm_virtualHeight, (BaseActivity.sm_deviceHeight * 40) / BaseActivity.sm_virtualHeight, 0, 0);
        // The margins are scaled by sm_deviceHeight / sm_virtualHeight, so 40 becomes 60 px when
        // the device height is 1.5 times the virtual height.
        tempParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleView.setLayoutParams(tempParams);
        this.mainLayout.addView(titleView);
        this.startButton = new ImageButton(this);
        this.startButton.setOnClickListener(this);
        this.startButton.setBackgroundResource(R.drawable.start9button);
        RelativeLayout.LayoutParams tempParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The start button sits at virtual y 220, below the title at y 40 and above the
        // introduction image at y 420, each scaled like the title's margins.
        tempParams1.setMargins((BaseActivity.sm_deviceHeight * 200) / BaseActivity.sm_virtualHeight, (BaseActivity.sm_deviceHeight * 220) / BaseActivity.sm_virtualHeight, 0, 0);
        tempParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.startButton.setLayoutParams(tempParams1);
        this.startButton.setOnClickListener(this);
        this.startButton.setOnTouchListener(this);
        this.mainLayout.addView(this.startButton);
        ImageView infoView = new ImageView(this);
        infoView.setImageResource(R.drawable.introduction9text);
        RelativeLayout.LayoutParams tempParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tempParams2.setMargins((BaseActivity.sm_deviceHeight * 300) / BaseActivity.sm_virtualHeight, (BaseActivity.sm_deviceHeight * 420) / BaseActivity.sm_virtualHeight, 0, 0);
        tempParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        infoView.setLayoutParams(tempParams2);
        this.mainLayout.addView(infoView);
    }

    @Override
    public void onClick(View view) {
        if (view == this.startButton) {
            Intent intent = new Intent();
            // finish() right after startActivity removes the title screen from the back stack, so
            // backing out of the menu does not land here again.
            intent.setClass(this, MenuActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * These overrides only pass each lifecycle call on to BaseActivity.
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
        // Both the ACTION_DOWN and ACTION_UP branches only break, so touches change no state here.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (v == this.startButton) {
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (v == this.startButton) {
                    break;
                }
                break;
        }
        // Returning false leaves the event to the ImageButton, which is what lets onClick fire on
        // a tap.
        return false;
    }
}
