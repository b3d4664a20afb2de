/*
 * Lays out the in-game control screen in code and turns touches on it into updates of the shared
 * ControlModel singleton. Multi-touch arrives in onTouchEvent, which binds a new finger to the
 * throttle pad (EngineView) or the direction pad (DirectionView) by storing that pointer's id in
 * the pad. Every later move and up event with that id is then routed to the same pad. A finger
 * lifted anywhere else is hit-tested against the increase, decrease and fire buttons; the buttons
 * also have onTouch for pressed images and onClick for balance, reset and help. The on-screen
 * balance counter is clamped to -50..+50 and mapped into ControlModel's left or right balance
 * range before it is stored.
 */
package com.ixtatia.spcopter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PlayView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
	ImageView bgView;
	/**
	 * Each pad tracks one pointer id through getTouchIndex/setTouchIndex, with -1 meaning no
	 * finger is assigned. onTouchEvent is what assigns the id.
	 */
	private EngineView m_engineView; // custom, throttle
	private DirectionView m_directionView; // custom, direction
	private ImageButton fireButton;
	private ImageButton helpButton;
	private ImageButton resetButton;
	private ImageButton increaseButton;
	private ImageButton decreaseButton;
	private TextView balanceValueLabel;
	
	/**
	 * Integer step count shown in balanceValueLabel and kept within
	 * MinBalanceDisplayValue..MaxBalanceDisplayValue. It is separate from the mapped value sent to
	 * ControlModel.
	 */
	private int m_balanceDisplayValue = 0; // balance value displayed on screen
	/**
	 * Range endpoints and zero point used by changeBalanceValue to scale each half of the display
	 * range on its own.
	 */
	private static final int MinBalanceDisplayValue = -50, MidBalanceDisplayValue = 0, MaxBalanceDisplayValue = 50; // mapping: balance -> joy balance

	/**
	 * Created in the constructor, so it posts to the looper of the constructing thread. Its only
	 * use is restoring button images and clearing the firing flag after a delay.
	 */
	private Handler m_handler; // action queue
	
	public PlayView(Context context) {
		super(context);
		
		// background
		bgView = new ImageView(context);
		// The background is added first so it sits beneath every control.
		bgView.setImageResource(R.drawable.play9bg9l);
		addView(bgView);
		 
		// custom engine (left) view
		m_engineView = new EngineView(context);
		LayoutParams params0 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Margins are in virtual units, scaled by the device-to-virtual height ratio with the
		// multiply done before the integer division. At a ratio of 720/480, a value of 100 becomes
		// 150 pixels.
		params0.setMargins(BaseActivity.sm_deviceHeight*10/BaseActivity.sm_virtualHeight, BaseActivity.sm_deviceHeight*100/BaseActivity.sm_virtualHeight, 0, 0);
		m_engineView.setLayoutParams(params0);
		addView(m_engineView);
		
		// custom direction (right) view
		m_directionView = new DirectionView(context);
		LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params1.setMargins(BaseActivity.sm_deviceHeight*430/BaseActivity.sm_virtualHeight, BaseActivity.sm_deviceHeight*120/BaseActivity.sm_virtualHeight, 0, 0);
		m_directionView.setLayoutParams(params1);
		addView(m_directionView);
		
		// fire button
		fireButton = new ImageButton(context);
		fireButton.setOnClickListener(this);
		fireButton.setBackgroundResource(R.drawable.fire9button);
		LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params2.setMargins(BaseActivity.sm_deviceHeight*660/BaseActivity.sm_virtualHeight, BaseActivity.sm_deviceHeight*100/BaseActivity.sm_virtualHeight, 0, 0);
		fireButton.setLayoutParams(params2);
		fireButton.setOnClickListener(this);
		fireButton.setOnTouchListener(this);
		addView(fireButton);
		
		// help button
		helpButton = new ImageButton(context);
		helpButton.setOnClickListener(this);
		helpButton.setBackgroundResource(R.drawable.help9button);
		LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params3.setMargins(BaseActivity.sm_deviceHeight*546/BaseActivity.sm_virtualHeight, BaseActivity.sm_deviceHeight*1/BaseActivity.sm_virtualHeight, 0, 0);
		helpButton.setLayoutParams(params3);
		helpButton.setOnClickListener(this);
		helpButton.setOnTouchListener(this);
		addView(helpButton);
		
		// reset button
		resetButton = new ImageButton(context);
		resetButton.setOnClickListener(this);
		resetButton.setBackgroundResource(R.drawable.refresh9button);
		LayoutParams params4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params4.setMargins(BaseActivity.sm_deviceHeight*240/BaseActivity.sm_virtualHeight, BaseActivity.sm_deviceHeight*370/BaseActivity.sm_virtualHeight, 0, 0);
		resetButton.setLayoutParams(params4);
		resetButton.setOnClickListener(this);
		resetButton.setOnTouchListener(this);
		addView(resetButton);
		
		// increments button
		increaseButton = new ImageButton(context);
		increaseButton.setOnClickListener(this);
		increaseButton.setBackgroundResource(R.drawable.increase9button);
		LayoutParams params5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params5.setMargins(BaseActivity.sm_deviceHeight*640/BaseActivity.sm_virtualHeight, BaseActivity.sm_deviceHeight*386/BaseActivity.sm_virtualHeight, 0, 0);
		increaseButton.setLayoutParams(params5);
		increaseButton.setOnClickListener(this);
		increaseButton.setOnTouchListener(this);
		addView(increaseButton);
		
		// decrements button
		decreaseButton = new ImageButton(context);
		decreaseButton.setOnClickListener(this);
		decreaseButton.setBackgroundResource(R.drawable.decrease9button);
		LayoutParams params6 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params6.setMargins(BaseActivity.sm_deviceHeight*498/BaseActivity.sm_virtualHeight, BaseActivity.sm_deviceHeight*386/BaseActivity.sm_virtualHeight, 0, 0);
		decreaseButton.setLayoutParams(params6);
		decreaseButton.setOnClickListener(this);
		decreaseButton.setOnTouchListener(this);
		addView(decreaseButton);
		
		// balance text label
		balanceValueLabel = new TextView(context);
		LayoutParams params7 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params7.setMargins(BaseActivity.sm_deviceHeight*578/BaseActivity.sm_virtualHeight, BaseActivity.sm_deviceHeight*382/BaseActivity.sm_virtualHeight, 0, 0);
		balanceValueLabel.setLayoutParams(params7);
		balanceValueLabel.setTextColor(Color.RED);
		// The label starts at "0" to match m_balanceDisplayValue; changeBalanceValue and
		// resetControlData keep the two in step afterwards.
		balanceValueLabel.setText("0"); 
		addView(balanceValueLabel);	
		
		m_handler = new Handler();						
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled layout still consumes the event by returning true, so neither pad nor any
		// button handling runs.
		if (!this.isEnabled())
			return true;

		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// Bits 8 to 15 of the action hold the index of the pointer that went down or up. For
		// example, 0x0105 is ACTION_POINTER_DOWN for index 1, since 0x0100 >> 8 = 1. For
		// ACTION_MOVE this is 0, and the loop below replaces it.
		int index = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		// A pointer's id, unlike its index, stays the same for one finger across events, which is
		// why pads are bound by id.
		int id = event.getPointerId(index);
		int pointerCount = event.getPointerCount();

		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
			int pressPointX = -1, pressPointY = -1;
			// For the first finger the unindexed getX/getY read pointer 0. For later fingers the
			// indexed getters read the pointer that just went down.
			if (action == MotionEvent.ACTION_DOWN) {
				pressPointX = (int) event.getX();
				pressPointY = (int) event.getY();
			} else if (action == MotionEvent.ACTION_POINTER_DOWN) {
				pressPointX = (int) event.getX(index);
				pressPointY = (int) event.getY(index);
			}	
			// throttle view
			if (m_engineView.getTouchIndex() == -1 && m_engineView.containPoint(pressPointX, pressPointY)) {
				m_engineView.setTouchIndex(id);
				m_engineView.handleTouchEvent(event, index);
			}
			// direction view
			else if (m_directionView.getTouchIndex() == -1 && m_directionView.containPoint(pressPointX, pressPointY)) {
				m_directionView.setTouchIndex(id);
				m_directionView.handleTouchEvent(event, index);
			}				
		}
		
		// after that move event
		else if (action == MotionEvent.ACTION_MOVE) {
			// each finger has own indicator
			for (int i=0; i < pointerCount; i++) {
				index = i;
				id = event.getPointerId(index);
				// if throttle view is touched
				if (m_engineView.getTouchIndex() == id) {
					m_engineView.handleTouchEvent(event, index);
				} 
				// direction view
				else if (m_directionView.getTouchIndex() == id) {
					m_directionView.handleTouchEvent(event, index);
				}
			}
		} 
		
		// touch up
		else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
			// throttle view
			if (m_engineView.getTouchIndex() == id) {
				// Here id belongs to the lifted pointer, read before the branches, so only the pad
				// holding that finger receives the up event.
				m_engineView.handleTouchEvent(event, index);
			}
			// direction view
			else if (m_directionView.getTouchIndex() == id) {
				m_directionView.handleTouchEvent(event, index);
			} 

			// if not in joy area yet, means over some other button
			else {
				// A lifted finger owned by neither pad acts as a tap on whichever button's bounds
				// contain the lift point; where it went down is not checked.
				int pressPointX = -1, pressPointY = -1;
				if (action == MotionEvent.ACTION_UP) {
					pressPointX = (int) event.getX();
					pressPointY = (int) event.getY();
				} else if (action == MotionEvent.ACTION_POINTER_UP) {
					pressPointX = (int) event.getX(index);
					pressPointY = (int) event.getY(index);
				}
				
				// Increase raises the display value, and its pressed image is swapped back after
				// 120 ms through the handler because no later event on this path restores it.
				if (containPoint(pressPointX, pressPointY, increaseButton)) {
					changeBalanceValue(false);
					increaseButton.setBackgroundResource(R.drawable.increase9button9s);
					m_handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							increaseButton.setBackgroundResource(R.drawable.increase9button);
						}
					}, 120);
				}
				else 
					if (containPoint(pressPointX, pressPointY, decreaseButton)) {
					changeBalanceValue(true);
					decreaseButton.setBackgroundResource(R.drawable.decrease9button9s);
					m_handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							decreaseButton.setBackgroundResource(R.drawable.decrease9button);
						}
					}, 120);
				}
				else if (containPoint(pressPointX, pressPointY, fireButton)) {
					// On this path fire is a 200 ms pulse: the flag is set now and cleared by the
					// posted runnable. A touch on the button itself, in onTouch, holds the flag
					// for as long as the finger stays down.
					fireButton.setBackgroundResource(R.drawable.fire9button9s);
					ControlModel.sharedInstance().setFiringFlag(true);
					m_handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							fireButton.setBackgroundResource(R.drawable.fire9button);
							ControlModel.sharedInstance().setFiringFlag(false);
						}
					}, 200);
				}																
			}
		}
					
        // Returning true consumes the initial down, which makes this view receive the rest of the
        // gesture's move and up events.
        return true;
    }
    
    /**
     * Only disables the pads for non-touch control; passing true leaves their enabled state
     * unchanged.
     */
    public void setControlType(boolean isTouchControl) {
    	if (!isTouchControl) {
    		m_engineView.setEnabled(false);
    		m_directionView.setEnabled(false);
    	}
    }

    // UI feedback on buttons
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Pressed images switch on ACTION_DOWN and back on ACTION_UP. The fire button also keeps
		// ControlModel's firing flag true between the two.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			if (v == fireButton) {
				fireButton.setBackgroundResource(R.drawable.fire9button9s);
				ControlModel.sharedInstance().setFiringFlag(true);
			}
			else if (v == increaseButton) {
				increaseButton.setBackgroundResource(R.drawable.increase9button9s);
			}
			else if (v == decreaseButton) {
				decreaseButton.setBackgroundResource(R.drawable.decrease9button9s);
			}
			else if (v == resetButton) {
				resetButton.setBackgroundResource(R.drawable.refresh9button9s);
			}
			else if (v == helpButton) {
				helpButton.setBackgroundResource(R.drawable.help9button9s);
			}
		}
		else if (action == MotionEvent.ACTION_UP) {
			if (v == fireButton) {
				fireButton.setBackgroundResource(R.drawable.fire9button);
				ControlModel.sharedInstance().setFiringFlag(false);
			}
			else if (v == increaseButton) {
				increaseButton.setBackgroundResource(R.drawable.increase9button);
			}
			else if (v == decreaseButton) {
				decreaseButton.setBackgroundResource(R.drawable.decrease9button);
			}
			else if (v == resetButton) {
				resetButton.setBackgroundResource(R.drawable.refresh9button);
			}
			else if (v == helpButton) {
				helpButton.setBackgroundResource(R.drawable.help9button);
			}
		}	
		// Returning false lets the ImageButton carry on with its own handling, so onClick still
		// fires after ACTION_UP.
		return false;
	}


	@Override
	public void onClick(View view) {
		if (view == fireButton) {
			// not implemented
		} 
		else if (view == increaseButton) {
			// Each click steps the display value by one; the clamp is applied inside
			// changeBalanceValue.
			changeBalanceValue(false);
		}
		else if (view == decreaseButton) {
			changeBalanceValue(true);
		}
		else if (view == resetButton) {
			resetControlData();
		}
		else if (view == helpButton) {
			// switch to help view
			MainActivity mainActivity = (MainActivity) getContext();
			// The cast requires this view to be constructed with a MainActivity context; any other
			// context throws ClassCastException here.
			mainActivity.helpButtonTapped();
		}
	}
	
	/**
	 * Steps the display value by one toward the chosen end and does nothing at -50 or +50. Only
	 * when the value actually moved does it update the label and push a mapped balance to
	 * ControlModel.
	 */
	private void changeBalanceValue(boolean isDecreasing) {
		boolean valueChanged = false;
		if (isDecreasing) {
			if (m_balanceDisplayValue > MinBalanceDisplayValue) {
				m_balanceDisplayValue--;
				valueChanged = true;
			}
		} else {
			if (m_balanceDisplayValue < MaxBalanceDisplayValue) {
				m_balanceDisplayValue++;
				valueChanged = true;
			}
		}		
		
		if (valueChanged) {
			int balanceValue = 0;
			if (m_balanceDisplayValue < 0) {
				balanceValueLabel.setText("" + m_balanceDisplayValue);
				// Each half of the display range is scaled onto its own model range. For a
				// negative d the result is LeftBalanceMinValue + (-d) * (LeftBalanceMaxValue -
				// LeftBalanceMinValue) / 50. So d = -10 gives the left minimum plus one fifth of
				// the left span, and d = -50 gives the left maximum. The integer division
				// truncates.
				balanceValue = (MidBalanceDisplayValue - m_balanceDisplayValue) * (ControlModel.LeftBalanceMaxValue - ControlModel.LeftBalanceMinValue) / (MidBalanceDisplayValue - MinBalanceDisplayValue) + ControlModel.LeftBalanceMinValue;
			} else if (m_balanceDisplayValue > 0) {
				// The explicit + marks positive values as signed; negative values already carry
				// their minus sign.
				balanceValueLabel.setText("+" + m_balanceDisplayValue);
				// The right side scales the same way: d = 25 gives RightBalanceMinValue plus half
				// the right span (truncated), and d = 50 gives RightBalanceMaxValue.
				balanceValue = (m_balanceDisplayValue - MidBalanceDisplayValue) * (ControlModel.RightBalanceMaxValue - ControlModel.RightBalanceMinValue) / (MaxBalanceDisplayValue - MidBalanceDisplayValue) + ControlModel.RightBalanceMinValue;
			} else {
				balanceValueLabel.setText("0");
				// Zero maps to 0 itself, not to the minimum of either range.
				balanceValue = 0;
			}
			ControlModel.sharedInstance().setBalance(balanceValue);
		}
	}

	private void resetControlData() {
		// reset direction
		ControlModel.sharedInstance().setSpeedValue(0);
		ControlModel.sharedInstance().setDirection(128, 0);
		
		// reset balance
		ControlModel.sharedInstance().setBalance(0);
		// The counter and label are cleared together with the model so the next step starts from
		// zero.
		m_balanceDisplayValue = 0;
		balanceValueLabel.setText("0");
		
		// reset throttle
		if (!ControlModel.isAutoPullback) {
			m_engineView.resetControlButtonPosition();
		}
	}
	
    /**
     * Hit test in this layout's coordinates, since getLeft and getTop are relative to the parent,
     * which is the space onTouchEvent reports in. Both edges are inclusive, and before layout the
     * view's bounds are all zero.
     */
    private boolean containPoint(int x, int y, View v) {
    	int top = v.getTop();
    	int left = v.getLeft();
    	int width = v.getWidth();
    	int height = v.getHeight();
    	
    	return x >= left && x <= left + width && y >= top && y <= top + height;
    }
    
    public void updateInterface(float xPercent, float yPerCent) {
    	// Passes both values straight to the direction pad, which owns the indicator.
    	m_directionView.updateIndicatorPosition(xPercent, yPerCent);
    }
    
    public void setControlSide(boolean isRightHand) {
    	// switch to right hand mode
    	if (isRightHand) {
    		// background
    		bgView.setImageResource(R.drawable.play9bg9l9r);
    		
    		// switch joy pad location
    		LayoutParams params0 = (LayoutParams) m_engineView.getLayoutParams();
    		// Edits the existing LayoutParams in place to mirror the screen: the pads swap sides,
    		// and the buttons and the balance label move to the other half. Only the right-hand
    		// case is handled; false changes nothing, so the left-hand positions come from the
    		// constructor alone.
    		params0.setMargins(BaseActivity.sm_deviceHeight*505/BaseActivity.sm_virtualHeight, BaseActivity.sm_deviceHeight*100/BaseActivity.sm_virtualHeight, 0, 0);
    		
    		LayoutParams params1 = (LayoutParams) m_directionView.getLayoutParams();
    		params1.setMargins(BaseActivity.sm_deviceHeight*20/BaseActivity.sm_virtualHeight, BaseActivity.sm_deviceHeight*120/BaseActivity.sm_virtualHeight, 0, 0);

    		// switch menu buttons
    		LayoutParams params4 = (LayoutParams) resetButton.getLayoutParams();
    		params4.setMargins(BaseActivity.sm_deviceHeight*330/BaseActivity.sm_virtualHeight, BaseActivity.sm_deviceHeight*370/BaseActivity.sm_virtualHeight, 0, 0);
    		
    		LayoutParams params5 = (LayoutParams) increaseButton.getLayoutParams();
    		params5.setMargins(BaseActivity.sm_deviceHeight*182/BaseActivity.sm_virtualHeight, BaseActivity.sm_deviceHeight*386/BaseActivity.sm_virtualHeight, 0, 0);
    		
    		LayoutParams params6 = (LayoutParams) decreaseButton.getLayoutParams();
    		params6.setMargins(BaseActivity.sm_deviceHeight*38/BaseActivity.sm_virtualHeight, BaseActivity.sm_deviceHeight*386/BaseActivity.sm_virtualHeight, 0, 0);
    		
    		LayoutParams params7 = (LayoutParams) balanceValueLabel.getLayoutParams();
    		params7.setMargins(BaseActivity.sm_deviceHeight*126/BaseActivity.sm_virtualHeight, BaseActivity.sm_deviceHeight*382/BaseActivity.sm_virtualHeight, 0, 0);
    		
    		LayoutParams params2 = (LayoutParams) fireButton.getLayoutParams();
    		params2.setMargins(BaseActivity.sm_deviceHeight*10/BaseActivity.sm_virtualHeight, BaseActivity.sm_deviceHeight*100/BaseActivity.sm_virtualHeight, 0, 0);
    		
    		LayoutParams params3 = (LayoutParams) helpButton.getLayoutParams();
    		params3.setMargins(BaseActivity.sm_deviceHeight*120/BaseActivity.sm_virtualHeight, BaseActivity.sm_deviceHeight*1/BaseActivity.sm_virtualHeight, 0, 0);
    	} 
    }
}
