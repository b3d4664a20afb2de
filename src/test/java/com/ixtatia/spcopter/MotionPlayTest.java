/*
 * Feeds fake accelerometer readings to MotionPlayActivity through Robolectric's shadow sensor
 * manager and reads the direction bytes 2 and 3 of ControlModel.controlData. setUp adds the
 * accelerometer before any activity opens, so the activity finds the sensor when it subscribes on
 * resume. The activity low-pass filters each reading, so tilt repeats one reading until the output
 * settles, and the tests compare settled values. Each axis uses one half of 0..255 for each
 * direction, and isRotated mirrors the mapping.
 */
package com.ixtatia.spcopter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Job 15: tilting the phone on the motion play screen. */
@RunWith(RobolectricTestRunner.class)
public class MotionPlayTest
{
	private SensorManager sensors;
	private Sensor accelerometer;
	private ActivityController<MotionPlayActivity> controller;

	@Before
	public void setUp()
	{
		Screens.resetModel();
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
	}

	private MotionPlayActivity open()
	{
		controller = Robolectric.buildActivity(MotionPlayActivity.class).setup();
		return controller.get();
	}

	private void reading(float x, float y)
	{
		// z stays at 9.8 for every reading; only x and y vary.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {x, y, 9.8f}).build());
	}

	/** Holds the tilt until the low-pass filter has settled on it. */
	private int[] tilt(float x, float y)
	{
		// With a tenth of the previous output kept each time, fifteen equal readings leave 0.1 to
		// the 15th power of the old value, far below one step.
		for (int i = 0; i < 15; i++)
		{
			reading(x, y);
		}
		return new int[] {ControlModel.controlData[2], ControlModel.controlData[3]};
	}

	@Test
	public void tiltSendsDirectionAndMovesTheIndicatorWhilePadsAreOff()
	{
		MotionPlayActivity motion = open();
		PlayView play = (PlayView) motion.mainLayout;
		assertFalse(((View) Screens.field(play, "m_engineView")).isEnabled());
		assertFalse(((View) Screens.field(play, "m_directionView")).isEnabled());

		// Tilting 4.6 on x and -4.6 on y gives 66 on both axes and puts the direction knob at
		// margins 38 and 117, while both touch pads stay disabled.
		assertArrayEquals(new int[] {66, 66}, tilt(4.6f, -4.6f));
		View knob = ((RelativeLayout) Screens.field(play, "m_directionView")).getChildAt(1);
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) knob.getLayoutParams();
		assertArrayEquals(new int[] {38, 117}, new int[] {place.leftMargin, place.topMargin});

		// The activity is the sensor listener itself, added on resume and removed on pause.
		assertTrue(shadowOf(sensors).hasListener(motion));
		controller.pause();
		assertFalse(shadowOf(sensors).hasListener(motion));
		controller.resume();
		assertTrue(shadowOf(sensors).hasListener(motion));
	}

	@Test
	public void tiltIsFilteredClampedSplitIntoHalvesAndMirroredWhenRotated()
	{
		open();
		reading(5.0f, 5.0f);
		// A tenth of the old reading stays: 4.5 gives 63, where 5.0 unfiltered would give 79.
		assertEquals(63, ControlModel.controlData[2]);
		// Large tilts clamp to the end of a half: 9 on x pins byte 2 at 127, and 9 on y pins byte
		// 3 at 255. The sign picks the half, so the opposite tilt of the 66 pair gives 194, which
		// is 66 + 128.
		assertArrayEquals(new int[] {127, 0}, tilt(9f, -1f));
		assertArrayEquals(new int[] {0, 255}, tilt(1f, 9f));
		assertArrayEquals(new int[] {194, 194}, tilt(-4.6f, 4.6f));
		assertArrayEquals(new int[] {128, 127}, tilt(-0.5f, -9f));

		// With isRotated set, the same tilts swap results, so the mapping is mirrored.
		ControlModel.isRotated = true;
		assertArrayEquals(new int[] {194, 194}, tilt(4.6f, -4.6f));
		assertArrayEquals(new int[] {66, 66}, tilt(-4.6f, 4.6f));
	}
}
