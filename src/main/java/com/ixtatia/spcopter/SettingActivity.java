/*
 * Builds a settings screen on the inherited mainLayout and edits static ControlModel fields, so
 * choices outlive this activity and can be read by the play screens. Two image buttons act as a
 * radio pair for the control type: onTouch highlights the pressed one on ACTION_DOWN and stores
 * the new type on ACTION_UP. Two on/off buttons flip isAutoPullback and isRightHandControl in
 * onClick. The back button's click opens MainActivity for touch control or MotionPlayActivity
 * otherwise, then finishes this activity.
 */
package com.ixtatia.spcopter;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SettingActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Kept as fields so onClick and onTouch can tell which button sent an event by comparing
     * identity.
     */
    private ImageButton backButton;
    private ImageButton motionButton;
    private ImageButton rightHandButton;
    private ImageButton pullbackButton;
    private ImageButton touchButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The background is added first; RelativeLayout draws children in the order they were
        // added, so every button added later sits on top of it.
        ImageView bgView = new ImageView(this);
        bgView.setImageResource(R.drawable.setting9bg);
        this.mainLayout.addView(bgView);
        this.backButton = new ImageButton(this);
        this.backButton.setOnClickListener(this);
        this.backButton.setBackgroundResource(R.drawable.return9button);
        RelativeLayout.LayoutParams tempParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Positions are given in a virtual coordinate space and scaled by sm_deviceHeight /
        // sm_virtualHeight for both x and y; multiplying before the integer division keeps
        // precision, e.g. with a device height of 720 and a virtual height of 480 the left margin
        // 652 becomes 652 * 720 / 480 = 978 px.
        tempParams.setMargins((BaseActivity.sm_deviceHeight * 652) / BaseActivity.sm_virtualHeight, (BaseActivity.sm_deviceHeight * 6) / BaseActivity.sm_virtualHeight, 0, 0);
        this.backButton.setLayoutParams(tempParams);
        this.backButton.setOnClickListener(this);
        this.backButton.setOnTouchListener(this);
        this.mainLayout.addView(this.backButton);
        this.touchButton = new ImageButton(this);
        this.touchButton.setOnClickListener(this);
        // The button matching the current controlType starts with its "9s" image, which marks the
        // selected control type.
        if (ControlModel.controlType == ControlModel.ControlTypeTouch) {
            this.touchButton.setBackgroundResource(R.drawable.joystick9button9s);
        } else {
            this.touchButton.setBackgroundResource(R.drawable.joystick9button);
        }
        RelativeLayout.LayoutParams tempParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tempParams1.setMargins((BaseActivity.sm_deviceHeight * 100) / BaseActivity.sm_virtualHeight, (BaseActivity.sm_deviceHeight * 160) / BaseActivity.sm_virtualHeight, 0, 0);
        this.touchButton.setLayoutParams(tempParams1);
        this.touchButton.setOnClickListener(this);
        this.touchButton.setOnTouchListener(this);
        this.mainLayout.addView(this.touchButton);
        this.motionButton = new ImageButton(this);
        this.motionButton.setOnClickListener(this);
        if (ControlModel.controlType == ControlModel.ControlTypeMotion) {
            this.motionButton.setBackgroundResource(R.drawable.motion9button9s);
        } else {
            this.motionButton.setBackgroundResource(R.drawable.motion9button);
        }
        RelativeLayout.LayoutParams tempParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tempParams2.setMargins((BaseActivity.sm_deviceHeight * 100) / BaseActivity.sm_virtualHeight, (BaseActivity.sm_deviceHeight * 300) / BaseActivity.sm_virtualHeight, 0, 0);
        this.motionButton.setLayoutParams(tempParams2);
        this.motionButton.setOnClickListener(this);
        this.motionButton.setOnTouchListener(this);
        this.mainLayout.addView(this.motionButton);
        this.pullbackButton = new ImageButton(this);
        this.pullbackButton.setOnClickListener(this);
        // Each toggle starts with on9button or off9button to mirror its flag; onClick keeps the
        // image in step after every flip.
        if (ControlModel.isAutoPullback) {
            this.pullbackButton.setBackgroundResource(R.drawable.on9button);
        } else {
            this.pullbackButton.setBackgroundResource(R.drawable.off9button);
        }
        RelativeLayout.LayoutParams tempParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tempParams3.setMargins((BaseActivity.sm_deviceHeight * 460) / BaseActivity.sm_virtualHeight, (BaseActivity.sm_deviceHeight * 190) / BaseActivity.sm_virtualHeight, 0, 0);
        this.pullbackButton.setLayoutParams(tempParams3);
        this.pullbackButton.setOnClickListener(this);
        this.pullbackButton.setOnTouchListener(this);
        this.mainLayout.addView(this.pullbackButton);
        this.rightHandButton = new ImageButton(this);
        this.rightHandButton.setOnClickListener(this);
        if (ControlModel.isRightHandControl) {
            this.rightHandButton.setBackgroundResource(R.drawable.on9button);
        } else {
            this.rightHandButton.setBackgroundResource(R.drawable.off9button);
        }
        RelativeLayout.LayoutParams tempParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tempParams4.setMargins((BaseActivity.sm_deviceHeight * 460) / BaseActivity.sm_virtualHeight, (BaseActivity.sm_deviceHeight * 366) / BaseActivity.sm_virtualHeight, 0, 0);
        this.rightHandButton.setLayoutParams(tempParams4);
        this.rightHandButton.setOnClickListener(this);
        this.rightHandButton.setOnTouchListener(this);
        this.mainLayout.addView(this.rightHandButton);
    }

    @Override
    public void onClick(View view) {
        // Only the two toggles and the back button react to clicks; the control-type buttons are
        // handled in onTouch instead.
        if (view == this.rightHandButton) {
            // The shared flag is flipped first and the image is picked from its new value, so the
            // picture always shows the stored state.
            ControlModel.isRightHandControl = !ControlModel.isRightHandControl;
            if (ControlModel.isRightHandControl) {
                this.rightHandButton.setBackgroundResource(R.drawable.on9button);
            } else {
                this.rightHandButton.setBackgroundResource(R.drawable.off9button);
            }
        } else if (view == this.pullbackButton) {
            ControlModel.isAutoPullback = !ControlModel.isAutoPullback;
            if (ControlModel.isAutoPullback) {
                this.pullbackButton.setBackgroundResource(R.drawable.on9button);
            } else {
                this.pullbackButton.setBackgroundResource(R.drawable.off9button);
            }
        } else if (view == this.backButton) {
            Intent intent = new Intent();
            // The destination is read at click time, so a control type chosen on this screen
            // decides which play screen opens; any value other than ControlTypeTouch leads to
            // MotionPlayActivity.
            if (ControlModel.controlType == ControlModel.ControlTypeTouch) {
                intent.setClass(this, MainActivity.class);
            } else {
                intent.setClass(this, MotionPlayActivity.class);
            }
            startActivity(intent);
            // finish() drops this screen from the back stack, so leaving the play screen does not
            // return here.
            finish();
        }
    }

    /**
     * The lifecycle overrides only call through to BaseActivity; nothing needs saving here because
     * every setting is written straight into ControlModel.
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
        // Masking drops the pointer index.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Pressing a control button that is not already selected previews the choice by
            // swapping both images; pressing the already selected one changes nothing.
            case MotionEvent.ACTION_DOWN:
                if (v == this.touchButton) {
                    if (ControlModel.controlType != ControlModel.ControlTypeTouch) {
                        this.touchButton.setBackgroundResource(R.drawable.joystick9button9s);
                        this.motionButton.setBackgroundResource(R.drawable.motion9button);
                        break;
                    }
                } else if (v == this.motionButton) {
                    if (ControlModel.controlType != ControlModel.ControlTypeMotion) {
                        this.touchButton.setBackgroundResource(R.drawable.joystick9button);
                        this.motionButton.setBackgroundResource(R.drawable.motion9button9s);
                        break;
                    }
                } else if (v == this.backButton) {
                    // The back button shows its pressed image while held and gets its plain image
                    // back on ACTION_UP.
                    this.backButton.setBackgroundResource(R.drawable.return9button9s);
                    break;
                }
                break;
            // The new control type is committed only on release, and only when it differs from the
            // current one.
            case MotionEvent.ACTION_UP:
                if (v == this.touchButton) {
                    if (ControlModel.controlType != ControlModel.ControlTypeTouch) {
                        ControlModel.controlType = ControlModel.ControlTypeTouch;
                        break;
                    }
                } else if (v == this.motionButton) {
                    if (ControlModel.controlType != ControlModel.ControlTypeMotion) {
                        ControlModel.controlType = ControlModel.ControlTypeMotion;
                        break;
                    }
                } else if (v == this.backButton) {
                    this.backButton.setBackgroundResource(R.drawable.return9button);
                    break;
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the ImageButton still processes it and
        // fires onClick, which the back button and both toggles rely on.
        return false;
    }
}
