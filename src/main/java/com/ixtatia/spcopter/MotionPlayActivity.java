/*
 * Steers the play screen by tilting the device. Accelerometer readings are smoothed, then turned
 * into two 0-255 direction values for ControlModel and two -1 to 1 ratios for the on-screen
 * display. The listener is registered in onResume and removed in onPause, so readings arrive only
 * while the screen is in front. Both paths mirror their output when ControlModel.isRotated is set
 * by the rotate button inherited from MainActivity.
 */
package com.ixtatia.spcopter;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

public class MotionPlayActivity extends MainActivity implements SensorEventListener
{
	/**
	 * One filtered slot per accelerometer axis: x, y, z.
	 */
	private final int AxisCount = 3;
	
	private SensorManager m_sensorManager;
	private Sensor m_accelerometer;
	private float[] gravity;
	
	/**
	 * Tilt magnitudes are clamped to 2.5..6.5 on each side of zero before being mapped to 128
	 * control steps.
	 */
	public final float MinAxisValueX = 2.5f;
	public final float MaxAxisValueX = 6.5f; 
	public final float MinAxisValueY = 2.5f;
	public final float MaxAxisValueY = 6.5f;
	public final float MaxAccelerationValue = 9.0f;		// accelerometer reading shown as full deflection
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {    	
        super.onCreate(savedInstanceState);        
        
        ((PlayView)mainLayout).setControlType(false);
        
        m_sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        m_accelerometer = m_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        
        // Starting at zero, the first filtered value is 0.9 of the first reading.
        gravity = new float[AxisCount];
        for (int i = 0; i < AxisCount; i++)
        {
        	gravity[i] = 0.0f;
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
		m_sensorManager.unregisterListener(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Paired with unregisterListener in onPause, so no readings are processed while paused.
		m_sensorManager.registerListener(this, m_accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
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
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
		
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
        // Each result is 10% old value and 90% new reading: from 0.0 with a reading of 5.0 the
        // first result is 4.5, and a second 5.0 gives 0.45 + 4.5 = 4.95.
        float alpha = 0.1f;
        
        // Smooth the readings with a low-pass filter.
        gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0];
        gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1];
        gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2];
        
        // Only x and y drive control and display.
        updateControlData(gravity[0], gravity[1]);
        updateInterface(gravity[0], gravity[1]);
	}
	
	private void updateControlData(float xAccelerationValue, float yAccelerationValue)
	{
		// clamp to the accelerometer range used for control
		if (xAccelerationValue >= 0.0f)
		{
			if (xAccelerationValue < MinAxisValueX)
			{
				xAccelerationValue = MinAxisValueX;
			}
			else if (xAccelerationValue > MaxAxisValueX)
			{
				xAccelerationValue = MaxAxisValueX;
			}
		}
		else
		{			
			// Negative values mirror the positive clamp: -1.0 becomes -2.5 and -8.0 becomes -6.5.
			// Zero takes the positive branch and becomes 2.5, so no value between -2.5 and 2.5
			// survives.
			if (xAccelerationValue > -MinAxisValueX)
			{
				xAccelerationValue = -MinAxisValueX;
			}
			else if (xAccelerationValue < -MaxAxisValueX)
			{
				xAccelerationValue = -MaxAxisValueX;
			}
		}
		
		if (yAccelerationValue >= 0.0f)
		{
			if (yAccelerationValue < MinAxisValueY)
			{
				yAccelerationValue = MinAxisValueY;
			}
			else if (yAccelerationValue > MaxAxisValueY)
			{
				yAccelerationValue = MaxAxisValueY;
			}
		}
		else
		{
			if (yAccelerationValue > -MinAxisValueY)
			{
				yAccelerationValue = -MinAxisValueY;
			}
			else if (yAccelerationValue < -MaxAxisValueY)
			{
				yAccelerationValue = -MaxAxisValueY;
			}
		}
				
		// xInterval = 127 / 4 = 31.75 steps per unit. Positive x maps 2.5..6.5 to 0..127 and
		// negative x maps -2.5..-6.5 to 128..255; e.g. 4.5 gives (int)(31.75 * 2.0) = 63 and -4.5
		// gives 128 + 63 = 191. After clamping x is never between -2.5 and 2.5, so the > 0 test
		// agrees with the >= 0 test above.
		float xInterval = (128 - 1) / (MaxAxisValueX - MinAxisValueX);		
		int xValue = 0;
		if (xAccelerationValue > 0.0f)
		{						
			xValue = (int)(0 + xInterval * (xAccelerationValue - MinAxisValueX));
		}
		else
		{			
			xValue = (int)(128 + xInterval * (-MinAxisValueX - xAccelerationValue));
		}
		
		// Y uses the opposite halves: positive y maps to 128..255 and negative y to 0..127.
		float yInterval = (128 - 1) / (MaxAxisValueY - MinAxisValueY);		
		int yValue = 0;
		if (yAccelerationValue > 0.0f)
		{			
			yValue = (int)(128 + yInterval * (yAccelerationValue - MinAxisValueY));
		}
		else
		{			
			yValue = (int)(0 + yInterval * (-MinAxisValueY - yAccelerationValue));
		}
		
		// Rotation swaps the two halves, e.g. 63 becomes 191 and 191 becomes 63.
		if (ControlModel.isRotated)
		{
			if (xValue < 128)
			{
				xValue += 128;
			}
			else
			{
				xValue -= 128;
			}
			
			if (yValue < 128)
			{
				yValue += 128;
			}
			else
			{
				yValue -= 128;
			}
		}
		
		ControlModel.sharedInstance().setDirection(xValue, yValue);
	}

	private void updateInterface(float xAccelerationValue, float yAccelerationValue)
	{
		// clamp to the range shown on screen
		if (xAccelerationValue >= 0.0f)
		{
			// Clamped to ±9.0 so the division below yields -1..1; e.g. 4.5 gives 0.5 and 12.0
			// gives 1.0.
			if (xAccelerationValue > MaxAccelerationValue)
			{
				xAccelerationValue = MaxAccelerationValue;
			}
		}
		else
		{			
			if (xAccelerationValue < -MaxAccelerationValue)
			{
				xAccelerationValue = -MaxAccelerationValue;
			}
		}
		
		if (yAccelerationValue >= 0.0f)
		{		
			if (yAccelerationValue > MaxAccelerationValue)
			{
				yAccelerationValue = MaxAccelerationValue;
			}
		}
		else
		{			
			if (yAccelerationValue < -MaxAccelerationValue)
			{
				yAccelerationValue = -MaxAccelerationValue;
			}
		}
		
		PlayView playView = (PlayView)mainLayout;		
		// Rotated play negates both ratios to match the swapped control halves.
		if (ControlModel.isRotated)
		{
			playView.updateInterface(-xAccelerationValue / MaxAccelerationValue, -yAccelerationValue / MaxAccelerationValue);	
		}
		else
		{
			playView.updateInterface(xAccelerationValue / MaxAccelerationValue, yAccelerationValue / MaxAccelerationValue);
		}
	}
}
