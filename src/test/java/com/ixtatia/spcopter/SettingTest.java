/*
 * Opens SettingActivity from chosen starting settings and checks that its buttons show the current
 * state and change ControlModel's statics. Back must lead to the play screen of the chosen control
 * type. The type changes only when its button is released; on press, only the button images
 * change, and the on/off toggles flip their flag and image on each click.
 */
package com.ixtatia.spcopter;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static com.ixtatia.spcopter.Screens.background;
import static com.ixtatia.spcopter.Screens.field;
import static com.ixtatia.spcopter.Screens.next;
import static com.ixtatia.spcopter.Screens.start;
import static com.ixtatia.spcopter.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest
{
	@Before
	public void setUp()
	{
		Screens.resetModel();
	}

	@Test
	public void settingsChooseTypeAndTogglesThenBackOpensThatPlayScreen()
	{
		SettingActivity settings = start(SettingActivity.class);
		View motion = field(settings, "motionButton");
		View pullback = field(settings, "pullbackButton");
		View rightHand = field(settings, "rightHandButton");
		// resetModel leaves pullback on and right-hand control off, and the images must match.
		assertEquals(R.drawable.on9button, background(pullback));
		assertEquals(R.drawable.off9button, background(rightHand));

		// On press the motion button shows its pressed image and the joystick its plain one, but
		// controlType stays touch until release.
		touch(motion, ACTION_DOWN, 5, 5);
		assertEquals(R.drawable.motion9button9s, background(motion));
		assertEquals(R.drawable.joystick9button, background((View) field(settings, "touchButton")));
		assertEquals(ControlModel.ControlTypeTouch, ControlModel.controlType);
		touch(motion, ACTION_UP, 5, 5);
		assertEquals(ControlModel.ControlTypeMotion, ControlModel.controlType);

		// Each toggle flips its flag and swaps between the on and off images.
		pullback.performClick();
		assertFalse(ControlModel.isAutoPullback);
		assertEquals(R.drawable.off9button, background(pullback));
		rightHand.performClick();
		assertTrue(ControlModel.isRightHandControl);
		assertEquals(R.drawable.on9button, background(rightHand));

		((View) field(settings, "backButton")).performClick();
		// Back follows the type chosen on this screen, so motion leads to MotionPlayActivity.
		assertEquals(MotionPlayActivity.class.getName(), next(settings));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void joystickIsChosenOnReleaseAndBackThenOpensTouchPlay()
	{
		// Starting from motion with pullback off shows that the first images follow the model
		// rather than fixed defaults.
		ControlModel.controlType = ControlModel.ControlTypeMotion;
		ControlModel.isAutoPullback = false;
		SettingActivity settings = start(SettingActivity.class);
		View joystick = field(settings, "touchButton");
		assertEquals(R.drawable.joystick9button, background(joystick));
		assertEquals(R.drawable.off9button, background((View) field(settings, "pullbackButton")));

		touch(joystick, ACTION_DOWN, 5, 5);
		assertEquals(ControlModel.ControlTypeMotion, ControlModel.controlType);
		touch(joystick, ACTION_UP, 5, 5);
		assertEquals(ControlModel.ControlTypeTouch, ControlModel.controlType);

		((View) field(settings, "backButton")).performClick();
		// After touch is chosen, back opens MainActivity, the touch play screen.
		assertEquals(MainActivity.class.getName(), next(settings));
	}
}
