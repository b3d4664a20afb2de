/*
 * An ImageView whose onTouchEvent always returns false, so it never consumes a touch and the touch
 * goes back to its parent.
 */
package com.ixtatia.spcopter;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CImageView  extends ImageView{

	CImageView(Context context){
		super(context);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		return false;
	}
	
}
