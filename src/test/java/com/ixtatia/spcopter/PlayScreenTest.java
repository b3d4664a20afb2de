/*
 * Drives MainActivity, the touch play screen, through its pads, buttons and lifecycle. Each test
 * checks the bytes left in ControlModel.controlData, the audio track and music volume, or the next
 * activity started. Drags go to the whole PlayView, starting at a pad's centre, so the view must
 * route a gesture to the pad where it began. Headset events are real broadcasts, delivered by
 * idling the main looper, and they reach BaseActivity's receiver only while the screen is resumed.
 * Every test resets the model first, since the track, timer and settings are shared statics.
 */
package com.ixtatia.spcopter;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.ixtatia.spcopter.Screens.field;
import static com.ixtatia.spcopter.Screens.next;
import static com.ixtatia.spcopter.Screens.start;
import static com.ixtatia.spcopter.Screens.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 5 to 14: the touch play screen, its pads and buttons, and the headset. */
@RunWith(RobolectricTestRunner.class)
public class PlayScreenTest
{
	private MainActivity main;
	private PlayView play;

	@Before
	public void setUp()
	{
		Screens.resetModel();
	}

	/**
	 * Screens.start takes the screen through resume and idles the looper, so the pads have their
	 * laid-out sizes when drag reads them.
	 */
	private void open()
	{
		main = start(MainActivity.class);
		play = (PlayView) main.mainLayout;
	}

	private View view(String name)
	{
		return field(play, name);
	}

	private static int[] sent()
	{
		return ControlModel.controlData;
	}

	/** Drags on the play view from the centre of a pad to (x, y) given from the pad's own corner. */
	private void drag(View pad, int x, int y)
	{
		// The down event lands on the pad's centre so the gesture starts on that pad; the move
		// then places the finger at (x, y) from the pad's top-left corner.
		touch(play, ACTION_DOWN, pad.getLeft() + pad.getWidth() / 2, pad.getTop() + pad.getHeight() / 2);
		touch(play, ACTION_MOVE, pad.getLeft() + x, pad.getTop() + y);
	}

	private void release()
	{
		// The up event is sent at (0, 0), away from any pad, and the tests still expect it to end
		// whatever drag is in progress.
		touch(play, ACTION_UP, 0, 0);
	}

	private static AudioTrack track()
	{
		// The model's audio track is the private static field at, read by reflection.
		return ReflectionHelpers.getStaticField(ControlModel.class, "at");
	}

	private static void plug(int state)
	{
		// The broadcast is queued on the main looper, so idling is needed before the receiver
		// runs.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void playScreenLoadsTonesHoldsVolumeAndLeavesThroughItsButtons()
	{
		// The activity is only created and started at first, so the volume can be set to 3 before
		// resume. Resume is then expected to raise music volume to its maximum, and pause to
		// restore 3.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
		AudioManager audio = (AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		controller.resume().visible();
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(controller.get().mainLayout instanceof PlayView);
		// A one tone is 320 samples and a zero tone 160, the lengths the frame decoding in
		// ControlModelTest relies on.
		assertEquals(320, ControlModel.bufferOne.length);
		assertEquals(160, ControlModel.bufferZero.length);
		assertEquals(AudioTrack.STATE_INITIALIZED, track().getState());

		controller.pause();
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Stopping and destroying after a plain pause leaves the track uninitialized.
		controller.stop().destroy();
		assertEquals(AudioTrack.STATE_UNINITIALIZED, track().getState());

		// Leaving through the back button is expected to keep the track initialized after destroy,
		// with the volume restored to 3.
		Screens.resetModel();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		((View) field(controller.get(), "backButton")).performClick();
		assertEquals(ControlTypeActivity.class.getName(), next(controller.get()));
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
		assertEquals(AudioTrack.STATE_INITIALIZED, track().getState());
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		open();
		((View) field(main, "settingButton")).performClick();
		assertEquals(SettingActivity.class.getName(), next(main));
		assertTrue(main.isFinishing());
	}

	@Test
	public void throttleDragSetsSpeedAndReleaseWithPullbackDropsIt()
	{
		open();
		View engine = view("m_engineView");
		View knob = ((RelativeLayout) engine).getChildAt(1);
		// Dragging to the pad's top gives full speed, 255. With auto-pullback on, release sends 0
		// and rests the knob at the bottom, where its topMargin is pad height minus knob height.
		drag(engine, 50, 0);
		assertEquals(255, sent()[1]);
		release();
		assertEquals(0, sent()[1]);
		assertEquals(engine.getHeight() - knob.getHeight(), ((RelativeLayout.LayoutParams) knob.getLayoutParams()).topMargin);
	}

	@Test
	public void throttleMapsBottomToZeroAndKeepsSpeedWithoutPullback()
	{
		ControlModel.isAutoPullback = false;
		open();
		View engine = view("m_engineView");
		View knob = ((RelativeLayout) engine).getChildAt(1);
		// Dragging 40 pixels below the pad still gives 0, so the throttle clamps at its bottom.
		drag(engine, 50, engine.getHeight() + 40);
		assertEquals(0, sent()[1]);
		// Half way between the limits, a third of the knob from the top and half of it from the bottom.
		int middle = (knob.getHeight() / 3 + engine.getHeight() - knob.getHeight() / 2) / 2;
		touch(play, ACTION_MOVE, engine.getLeft() + 50, engine.getTop() + middle);
		// The midpoint maps to 127, half of 255 rounded down. Without pullback, the speed and the
		// knob stay where released, with the knob's top half its height above the touch.
		assertEquals(127, sent()[1]);
		release();
		assertEquals(127, sent()[1]);
		assertEquals(middle - knob.getHeight() / 2, ((RelativeLayout.LayoutParams) knob.getLayoutParams()).topMargin);
	}

	@Test
	public void directionDragSendsForwardLeftAndReleaseRecentres()
	{
		open();
		View pad = view("m_directionView");
		// Byte 2 at 195 is forward and byte 3 at 67 is left. Release gives 128 and 0, the same
		// pair the dead zone gives forward-left of the middle.
		drag(pad, 60, 60);
		assertEquals(195, sent()[2]);
		assertEquals(67, sent()[3]);
		release();
		assertEquals(128, sent()[2]);
		assertEquals(0, sent()[3]);
	}

	@Test
	public void directionQuadrantsDeadZoneAndEdgeClamp()
	{
		open();
		View pad = view("m_directionView");
		// Each row is x and y from the pad's corner, then the expected bytes 2 and 3. Per axis,
		// 128..255 covers forward or right and 0..127 covers back or left, so 195 and 67 differ by
		// 128. In the dead zone, each axis sits at the start of the half the finger is in, and far
		// outside the pad the bytes clamp at 255 or 127.
		int[][] moves = {
			{160, 60, 195, 195}, // forward right
			{60, 160, 67, 67}, // back left
			{160, 160, 67, 195}, // back right
			{120, 120, 0, 128}, // dead zone, back right of the middle
			{100, 100, 128, 0}, // dead zone, forward left of the middle
			{900, -900, 255, 255}, // past the edges
			{-900, 900, 127, 127},
		};
		for (int[] move : moves)
		{
			drag(pad, move[0], move[1]);
			assertArrayEquals(new int[] {move[2], move[3]}, new int[] {sent()[2], sent()[3]});
			release();
		}
	}

	@Test
	public void balanceButtonsStepTheLabelAndValue()
	{
		open();
		// Each press moves the label by 1, and byte 4 follows: +1 gives 130, while -1 gives 2.
		TextView label = field(play, "balanceValueLabel");
		view("increaseButton").performClick();
		assertEquals("+1", label.getText().toString());
		assertEquals(130, sent()[4]);
		view("decreaseButton").performClick();
		view("decreaseButton").performClick();
		assertEquals("-1", label.getText().toString());
		assertEquals(2, sent()[4]);

		// A press that starts elsewhere on the play view and lifts over the increase button still
		// counts as one step, taking -1 back to 0.
		View increase = view("increaseButton");
		touch(play, ACTION_DOWN, 300, 30);
		touch(play, ACTION_UP, increase.getLeft() + 5, increase.getTop() + 5);
		assertEquals("0", label.getText().toString());
		assertEquals(0, sent()[4]);
	}

	@Test
	public void balanceStopsAtEachBoundAndMapsEachSide()
	{
		open();
		TextView label = field(play, "balanceValueLabel");
		// The 51st press would pass +50 and is ignored. Positive values land in 128..255 and
		// negative ones in 0..127, so +50 is 255, -25 is 63 and -50 is 127.
		for (int i = 0; i < 51; i++)
		{
			view("increaseButton").performClick();
		}
		assertEquals("+50", label.getText().toString());
		assertEquals(255, sent()[4]);
		for (int i = 0; i < 75; i++)
		{
			view("decreaseButton").performClick();
		}
		assertEquals("-25", label.getText().toString());
		assertEquals(63, sent()[4]);
		for (int i = 0; i < 26; i++)
		{
			view("decreaseButton").performClick();
		}
		assertEquals("-50", label.getText().toString());
		assertEquals(127, sent()[4]);
	}

	@Test
	public void fireSetsChannelBitTwoWhilePressed()
	{
		open();
		// Fire holds bit 2 of the channel byte only while the button is pressed.
		View fire = view("fireButton");
		touch(fire, ACTION_DOWN, 5, 5);
		assertEquals(4, sent()[0] & 4);
		touch(fire, ACTION_UP, 5, 5);
		assertEquals(0, sent()[0] & 4);

		// An up event over the button after a press elsewhere sets the bit briefly, and it is
		// clear again after 200 ms of looper time.
		touch(play, ACTION_DOWN, 300, 30);
		touch(play, ACTION_UP, fire.getLeft() + 5, fire.getTop() + 5);
		assertEquals(4, sent()[0] & 4);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(0, sent()[0] & 4);
	}

	@Test
	public void resetClearsControlsAndDropsThrottleWithoutPullback()
	{
		// Even with pullback off, reset drops the throttle knob to the bottom.
		ControlModel.isAutoPullback = false;
		open();
		View engine = view("m_engineView");
		View knob = ((RelativeLayout) engine).getChildAt(1);
		view("resetButton").performClick();
		assertEquals(engine.getHeight() - knob.getHeight(), ((RelativeLayout.LayoutParams) knob.getLayoutParams()).topMargin);

		// Speed, direction and balance are all moved away from their defaults first, so the reset
		// below has something to clear; after it, direction reads 128 and 0, the same as a
		// release.
		drag(engine, 50, 0);
		release();
		drag(view("m_directionView"), 0, 0);
		view("increaseButton").performClick();
		view("resetButton").performClick();
		assertArrayEquals(new int[] {0, 128, 0, 0}, new int[] {sent()[1], sent()[2], sent()[3], sent()[4]});
		assertEquals("0", ((TextView) field(play, "balanceValueLabel")).getText().toString());
		assertEquals(engine.getHeight() - knob.getHeight(), ((RelativeLayout.LayoutParams) knob.getLayoutParams()).topMargin);
	}

	@Test
	public void helpFromPlayReturnsToThePlayScreenOfTheType()
	{
		open();
		// Pressing help from play finishes the play screen. Help's back then returns to the play
		// screen of the current control type, MainActivity for touch and MotionPlayActivity for
		// motion, and clears sm_isFromPlayView.
		view("helpButton").performClick();
		assertEquals(HelpActivity.class.getName(), next(main));
		assertTrue(main.isFinishing());
		HelpActivity help = start(HelpActivity.class);
		((View) field(help, "backButton")).performClick();
		assertEquals(MainActivity.class.getName(), next(help));
		assertFalse(HelpActivity.sm_isFromPlayView);

		HelpActivity.sm_isFromPlayView = true;
		ControlModel.controlType = ControlModel.ControlTypeMotion;
		help = start(HelpActivity.class);
		((View) field(help, "backButton")).performClick();
		assertEquals(MotionPlayActivity.class.getName(), next(help));
	}

	@Test
	public void headsetPlugStartsTheFramesAndUnplugStopsThem() throws Exception
	{
		open();
		// playBuffer is filled with 1s so the loop can wait, up to two real seconds, for the last
		// sample to become 0, which shows the buffer was rewritten with a frame.
		Arrays.fill(ControlModel.playBuffer, (short) 1);
		plug(1);
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, track().getPlayState());
		long end = System.currentTimeMillis() + 2000;
		while (ControlModel.playBuffer[ControlModel.playBuffer.length - 1] != 0 && System.currentTimeMillis() < end)
		{
			Thread.sleep(10);
		}
		// A rewritten buffer starts with a bufferOne tone, as in the frame test.
		assertArrayEquals(ControlModel.bufferOne, Arrays.copyOf(ControlModel.playBuffer, ControlModel.bufferOne.length));
		assertEquals(0, ControlModel.playBuffer[ControlModel.playBuffer.length - 1]);

		plug(0);
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, track().getPlayState());
	}

	@Test
	public void indicatorShowsOnFirstPlugAfterMenuAndHidesAfterThreeSeconds()
	{
		open();
		View indicator = field(main, "indicatorView");
		assertEquals(View.INVISIBLE, indicator.getVisibility());
		// The indicator shows for exactly 3000 ms after the first plug: it is still visible at
		// 2999 ms and hidden one millisecond later.
		plug(1);
		assertEquals(View.VISIBLE, indicator.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
		assertEquals(View.VISIBLE, indicator.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(View.INVISIBLE, indicator.getVisibility());
		// Replugging on the same screen plays sound again but does not show the indicator.
		plug(0);
		plug(1);
		assertEquals(View.INVISIBLE, indicator.getVisibility());
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, track().getPlayState());

		// Opening the menu lets the indicator show again on the next plug.
		start(MenuActivity.class);
		plug(1);
		assertEquals(View.VISIBLE, indicator.getVisibility());
	}

	@Test
	public void rotateButtonTogglesBetweenTheLandscapes()
	{
		ShadowBuild.setVersionRelease("4.4");
		open();
		View rotate = field(main, "rotateButton");
		// Each click flips between reverse and normal landscape and keeps ControlModel.isRotated
		// in step; MotionPlayTest shows that flag mirroring tilt.
		rotate.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, main.getRequestedOrientation());
		assertTrue(ControlModel.isRotated);
		rotate.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
		assertFalse(ControlModel.isRotated);
	}

	@Test
	public void rightHandControlMovesPadsButtonsAndBackground()
	{
		// With right-hand control the engine pad sits at the right (left 505) and the direction
		// pad at the left (left 20). The fire, back and setting buttons move too, and the
		// background uses a different drawable.
		ControlModel.isRightHandControl = true;
		open();
		assertEquals(R.drawable.play9bg9l9r, Screens.image(play.bgView));
		assertEquals(505, view("m_engineView").getLeft());
		assertEquals(20, view("m_directionView").getLeft());
		assertEquals(10, view("fireButton").getLeft());
		assertEquals(1, ((View) field(main, "backButton")).getLeft());
		assertEquals(330, ((View) field(main, "settingButton")).getLeft());
	}
}
