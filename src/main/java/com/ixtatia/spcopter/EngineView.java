/*
 * Turns a vertical drag into a speed between ControlModel.MinSpeed and MaxSpeed, sent with
 * setSpeedValue, with the bottom of the track as zero and the top as maximum. An owner passes
 * pointer events to handleTouchEvent and uses containPoint and the touch-index accessors to track
 * the pointer. A down reads the sizes once, and a move drags the button and sends the speed. An up
 * leaves the button where it is, unless ControlModel.isAutoPullback is set, in which case the
 * button drops to the bottom and zero is sent.
 */
package com.ixtatia.spcopter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class EngineView extends RelativeLayout {
    private ImageView enginePanel;
    private CImageView engineButton;
	private int m_centerX = -1;
	private int m_centerY = -1;
	private int m_buttonWidth = -1;
	private int m_buttonHeight = -1;
	private int m_minY = -1;
	private int m_maxY = -1;
	private int m_touchIndex = -1;
	
	public EngineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    /**
     * The button starts 280 virtual units down, scaled to device pixels like the other margins;
     * its left margin is always zero.
     */
    public EngineView(Context context)
    {
        super(context);

        enginePanel = new ImageView(context);
        enginePanel.setBackgroundResource(R.drawable.engine9panel);
        LayoutParams tempParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tempParams.setMargins(0, 0, 0, 0);
        enginePanel.setLayoutParams(tempParams);
        addView(enginePanel);

        engineButton = new CImageView(context);
        engineButton.setBackgroundResource(R.drawable.engine9button);
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.setMargins(0*BaseActivity.sm_deviceHeight/BaseActivity.sm_virtualHeight, 280*BaseActivity.sm_deviceHeight/BaseActivity.sm_virtualHeight, 0, 0);
        engineButton.setLayoutParams(params2);
        addView(engineButton);
    }
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
	
	public boolean handleTouchEvent(MotionEvent event, int touchIndex)
	{
        int tempY;
        int distance, speedValue;
        LayoutParams p;
        
		int action = event.getAction();
		int maskedAction = action & MotionEvent.ACTION_MASK;
		switch (maskedAction)
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				// m_centerY is the sentinel here; sizes wait for the first down because they are
				// only known after layout.
				if (m_centerY == -1)
				{
					m_centerX = getWidth()/2;
					m_centerY = getHeight()/2;
					m_buttonWidth = engineButton.getWidth();
					m_buttonHeight = engineButton.getHeight();
					// The top limit is a third of a button height, the bottom one half a button
					// height above the view's lower edge.
					m_minY = m_buttonHeight/3;
					m_maxY = getHeight() - m_buttonHeight*1/2;
				}

				break;
				
			case MotionEvent.ACTION_MOVE:
                // Only the vertical coordinate is used, made relative to the view by subtracting
                // its top.
                tempY = (int)event.getY(touchIndex) - getTop();

                if (tempY < m_minY)
                    tempY = m_minY;
                else if (tempY > m_maxY)
                    tempY = m_maxY;

                p = (LayoutParams)engineButton.getLayoutParams();
                p.leftMargin = 0*BaseActivity.sm_deviceHeight/BaseActivity.sm_virtualHeight;
                p.topMargin = tempY - m_buttonHeight/2;
                engineButton.setLayoutParams(p);
                
                // Speed is how far the button sits above the bottom limit as a share of the track.
                // Example: height 400 and button 60 give minY 20, maxY 370 and distance 350; a
                // touch at 195 gives yOffset 175 and a speed of half of MaxSpeed.
                distance = m_maxY - m_minY;
                int yOffset = m_maxY - tempY;
                speedValue = yOffset*ControlModel.MaxSpeed / distance;
                
                // Clamping keeps the speed inside the model's range even when MinSpeed is above
                // zero.
                if (speedValue < ControlModel.MinSpeed)
                	speedValue = ControlModel.MinSpeed;
                if (speedValue > ControlModel.MaxSpeed)
                	speedValue = ControlModel.MaxSpeed;
                
                ControlModel.sharedInstance().setSpeedValue(speedValue);
                
				break;
			
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				m_touchIndex = -1;
				
				// Without auto pull-back the button and the last speed sent stay where the finger
				// left them.
				if (ControlModel.isAutoPullback)
				{
					resetControlButton();
				}
				break;
		}
		
		return true;
	}

	private void resetControlButton()
	{
		LayoutParams p = (LayoutParams)engineButton.getLayoutParams();
		p.leftMargin = 0*BaseActivity.sm_deviceHeight/BaseActivity.sm_virtualHeight;
		p.topMargin = m_maxY - m_buttonHeight/2;
		engineButton.setLayoutParams(p);
        ControlModel.sharedInstance().setSpeedValue(0);
	}
	
	/**
	 * Moves the button back to the bottom without sending a speed, unlike resetControlButton.
	 */
	public void resetControlButtonPosition()
	{
		// Before the first touch the bounds are unread and the button still stands at the bottom.
		if (m_maxY == -1)
			return;
		LayoutParams p = (LayoutParams)engineButton.getLayoutParams();
		p.leftMargin = 0*BaseActivity.sm_deviceHeight/BaseActivity.sm_virtualHeight;
		p.topMargin = m_maxY - m_buttonHeight/2;
		engineButton.setLayoutParams(p);
	}
	
    public int getTouchIndex()
    {
        return m_touchIndex;
    }
    public void setTouchIndex(int index)
    {
        m_touchIndex = index;
    }
    /**
     * Inclusive bounds test in the parent's coordinates, the same space as getLeft and getTop.
     */
    public boolean containPoint(int x, int y)
    {
        int top, left, width, height;

        top = getTop();
        left = getLeft();
        width = getWidth();
        height = getHeight();
        if (x>=left && x<=left+width
        		&& y>=top && y<=top+height)
        {
        	return true;
        }
        return false;
    }
}
