/*
 * Turns a finger drag over a square pad into two control values from 0 to 255 and sends them to
 * ControlModel.setDirection. An owner that tracks pointers passes events to handleTouchEvent,
 * using containPoint to pick this view and the touch-index accessors to remember which pointer it
 * holds, while the view's own onTouchEvent declines everything. A down reads the view and button
 * sizes once into the m_ fields, a move drags the button and computes the values, and an up snaps
 * the button back to centre with the rest value. updateIndicatorPosition moves the same button
 * from outside fractions using those cached bounds.
 */
package com.ixtatia.spcopter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class DirectionView extends RelativeLayout{
    private ImageView directionPanel;
    private CImageView directionButton;
    /**
     * Dead-zone size in pixels around the pad's middle: offsets within it give the neutral value
     * on each axis, and it is also taken off the usable travel.
     */
    private static final int OFFSET=18;
	/**
	 * -1 marks the geometry as not yet read; these fields stay -1 until a down event or
	 * updateIndicatorPosition fills them from the measured sizes.
	 */
	private int m_centerX = -1;
	private int m_centerY = -1;
	private int m_buttonWidth = -1;
	private int m_buttonHeight = -1;
	/**
	 * Allowed range for the button centre, half a button in from each edge so the button never
	 * leaves the pad.
	 */
	private int m_minX = -1;
	private int m_maxX = -1;
	private int m_minY = -1;
	private int m_maxY = -1;
	private int m_touchIndex = -1;
	
	public DirectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    /**
     * Builds the panel and the button in code; the button's start margin is 78 virtual units
     * scaled by device height over virtual height, multiplied first so integer division keeps
     * precision.
     */
    public DirectionView(Context context)
    {
        super(context);

        directionPanel = new ImageView(context);
        directionPanel.setBackgroundResource(R.drawable.direction9panel);
        LayoutParams tempParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tempParams.setMargins(0, 0, 0, 0);
        directionPanel.setLayoutParams(tempParams);
        addView(directionPanel);

        directionButton = new CImageView(context);
        directionButton.setBackgroundResource(R.drawable.direction9button);
        LayoutParams tempParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tempParams1.setMargins(BaseActivity.sm_deviceHeight*78/BaseActivity.sm_virtualHeight, BaseActivity.sm_deviceHeight*78/BaseActivity.sm_virtualHeight, 0, 0);
        directionButton.setLayoutParams(tempParams1);
        addView(directionButton);
    }
	/**
	 * Returning false leaves touches to the owner, which calls handleTouchEvent with the pointer
	 * index instead.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
	
	public boolean handleTouchEvent(MotionEvent event, int touchIndex)
	{
        // A disabled pad still reports the event as handled but neither moves the button nor sends
        // values.
        if (!isEnabled())
			return true;
        
        int tempX, tempY;
        int middleX, middleY, xDistance, yDistance;
        int xOffset, yOffset;
        LayoutParams p;
        int forwardBackward = 0, leftRight = 0;
        
		int action = event.getAction();
		int maskedAction = action & MotionEvent.ACTION_MASK;
		switch (maskedAction)
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				// Sizes are read here rather than in the constructor because width and height are
				// only known after layout.
				if (m_centerX == -1)
				{
					m_centerX = getWidth()/2;
					m_centerY = getHeight()/2;
					m_buttonWidth = directionButton.getWidth();
					m_buttonHeight = directionButton.getHeight();
					m_minX = m_buttonWidth/2;
					m_maxX = getWidth() - m_buttonWidth/2;
					m_minY = m_buttonHeight/2;
					m_maxY = getHeight() - m_buttonHeight/2;
				}

				break;
				
			case MotionEvent.ACTION_MOVE:
                // Pointer coordinates are relative to the parent, so the view's left and top are
                // subtracted to get a position inside the pad; a move must come after a down or
                // updateIndicatorPosition so the bounds are no longer -1.
                tempX = (int)event.getX(touchIndex) - getLeft();
                tempY = (int)event.getY(touchIndex) - getTop();

                if (tempX < m_minX)
                    tempX = m_minX;
                else if (tempX > m_maxX)
                    tempX = m_maxX;
                if (tempY < m_minY)
                    tempY = m_minY;
                else if (tempY > m_maxY)
                    tempY = m_maxY;
                
                p = (LayoutParams)directionButton.getLayoutParams();
                p.leftMargin = tempX - m_buttonWidth/2;
                p.topMargin = tempY - m_buttonHeight/2;
                directionButton.setLayoutParams(p);

                middleX = (m_maxX-m_minX)/2 + m_minX;
                middleY = (m_maxY-m_minY)/2 + m_minY;
                // Half the travel less the dead zone; it maps an offset just past the dead zone to
                // 0 and one at the edge to 127. Example: width 300 and button 60 give minX 30,
                // maxX 270, middleX 150 and xDistance 120-18=102, so a touch at 270 gives xOffset
                // 120 and (120-18)*127/102=127.
                xDistance = (m_maxX-m_minX)/2-OFFSET;
                yDistance = (m_maxY-m_minY)/2-OFFSET;
                
                xOffset = tempX - middleX;
                yOffset = tempY - middleY;
                // Up (negative y offset) gives forwardBackward 128 to 255 and down gives 0 to 127;
                // right gives leftRight 128 to 255 and left gives 0 to 127. Zero offsets take the
                // first matching branch, so the exact middle gives 128 and 0. Example: 60 px up
                // with yDistance 102 gives (60-18)*127/102=52, plus 128 is 180.
                if (yOffset<=0 && xOffset<=0)
                {
                	if (Math.abs(yOffset) > OFFSET)
                	{
                		forwardBackward = (Math.abs(yOffset)-OFFSET)*127/yDistance + 128;
                		// The cap catches an odd travel length, where the edge offset is one pixel
                		// more than half the travel and the formula would reach one past the
                		// range.
                		if (forwardBackward > 255)
                			forwardBackward = 255;
                	}
                	else
                	{
                		forwardBackward = 128;
                	}
                	
                	if (Math.abs(xOffset) > OFFSET)
                	{
                		leftRight = (Math.abs(xOffset)-OFFSET)*127/xDistance + 0;
                		if (leftRight > 127)
                			leftRight = 127;
                	}
                	else
                	{
                		leftRight = 0;
                	}
                }
                else if (yOffset<=0 && xOffset>=0)
                {
                	if (Math.abs(yOffset) > OFFSET)
                	{
                		forwardBackward = (Math.abs(yOffset)-OFFSET)*127/yDistance + 128;
                		if (forwardBackward > 255)
                			forwardBackward = 255;
                	}
                	else
                	{
                		forwardBackward = 128;
                	}
                	
                	if (Math.abs(xOffset) > OFFSET)
                	{
                		leftRight = (Math.abs(xOffset)-OFFSET)*127/xDistance + 128;
                		if (leftRight > 255)
                			leftRight = 255;
                	}
                	else
                	{
                		leftRight = 128;
                	}
                }
                else if (yOffset>=0 && xOffset<=0)
                {
                	if (Math.abs(yOffset) > OFFSET)
                	{
                		forwardBackward = (Math.abs(yOffset)-OFFSET)*127/yDistance + 0;
                		if (forwardBackward > 127)
                			forwardBackward = 127;
                	}
                	else
                	{
                		forwardBackward = 0;
                	}
                	
                	if (Math.abs(xOffset) > OFFSET)
                	{
                		leftRight = (Math.abs(xOffset)-OFFSET)*127/xDistance + 0;
                		if (leftRight > 127)
                			leftRight = 127;
                	}
                	else
                	{
                		leftRight = 0;
                	}
                }
                else if (yOffset>=0 && xOffset>=0)
                {
                	if (Math.abs(yOffset) > OFFSET)
                	{
                		forwardBackward = (Math.abs(yOffset)-OFFSET)*127/yDistance + 0;
                		if (forwardBackward > 127)
                			forwardBackward = 127;
                	}
                	else
                	{
                		forwardBackward = 0;
                	}
                	
                	if (Math.abs(xOffset) > OFFSET)
                	{
                		leftRight = (Math.abs(xOffset)-OFFSET)*127/xDistance + 128;
                		if (leftRight > 255)
                			leftRight = 255;
                	}
                	else
                	{
                		leftRight = 128;
                	}
                }
                // Sent on every move, even when the values have not changed.
                ControlModel.sharedInstance().setDirection(forwardBackward, leftRight);
				break;
			
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Snaps back and sends 128 forward/backward and 0 left/right, the same pair a
				// point inside the up-left dead zone produces.
				resetControlButton();
				
				m_touchIndex = -1;
				break;
		}
		
		return true;
	}

	/**
	 * Centres the button from the cached centre and button size, so the geometry must already have
	 * been read.
	 */
	private void resetControlButton()
	{
		LayoutParams p = (LayoutParams)directionButton.getLayoutParams();
		p.leftMargin = m_centerX - m_buttonWidth/2;
		p.topMargin = m_centerY - m_buttonHeight/2;
		directionButton.setLayoutParams(p);
        ControlModel.sharedInstance().setDirection(128, 0);
	}
	
    public int getTouchIndex()
    {
        return m_touchIndex;
    }
    /**
     * Stored only for the owner; handleTouchEvent takes its pointer index as a parameter and only
     * clears this field on up.
     */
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
    /**
     * Places the button from two fractions without sending any values; the Y fraction moves it
     * horizontally and the X fraction vertically. A fraction of 1 or -1 reaches an edge: with 240
     * pixels of travel, 0.5 puts the centre 240*0.5/2=60 pixels right of centre.
     */
    public void updateIndicatorPosition(float percentValueX, float percentValueY)
    {
        if (m_centerX == -1)
        {
            m_centerX = getWidth()/2;
            m_centerY = getHeight()/2;
            m_buttonWidth = directionButton.getWidth();
            m_buttonHeight = directionButton.getHeight();
            m_minX = m_buttonWidth/2;
            m_maxX = getWidth() - m_buttonWidth/2;
            m_minY = m_buttonHeight/2;
            m_maxY = getHeight() - m_buttonHeight/2;
        }
        
        // A zero centre means the view was not laid out yet; restoring the sentinel makes the next
        // call or down re-read the sizes, while this call still goes on with the values just read.
        if (m_centerX == 0)
        	m_centerX = -1;
        
        int tempX = (int)(m_centerX + (m_maxX-m_minX)*percentValueY/2);
        int tempY = (int)(m_centerY + (m_maxY-m_minY)*percentValueX/2);

        // Clamping keeps fractions beyond plus or minus 1 from pushing the button off the pad.
        if (tempX < m_minX)
            tempX = m_minX;
        else if (tempX > m_maxX)
            tempX = m_maxX;
        if (tempY < m_minY)
            tempY = m_minY;
        else if (tempY > m_maxY)
            tempY = m_maxY;
        
        LayoutParams p = (LayoutParams)directionButton.getLayoutParams();
        p.leftMargin = tempX - m_buttonWidth/2;
        p.topMargin = tempY - m_buttonHeight/2;
        directionButton.setLayoutParams(p);
    }
}
