/*
 * resetModel cancels any running sound timer, drops the audio track, and puts every ControlModel
 * setting and both static screen flags back to the values the tests assume. start, touch and the
 * drawable readers then let a test build screens, send touches and check images through
 * Robolectric shadows. Both start and touch idle the main looper afterwards, so posted work has
 * run before the test asserts.
 */
package com.ixtatia.spcopter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.Timer;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Test helpers: ControlModel's statics outlive a test, so each test starts them afresh here. */
final class Screens
{
	static void resetModel()
	{
		// A timer from an earlier test is cancelled and isTimerScheduled is cleared, so the next
		// screen starts with no timer scheduled.
		Timer timer = ReflectionHelpers.getStaticField(ControlModel.class, "soundTimer");
		if (timer != null)
		{
			timer.cancel();
		}
		ReflectionHelpers.setStaticField(ControlModel.class, "at", null);
		ControlModel.isTimerScheduled = false;
		ControlModel.controlType = ControlModel.ControlTypeTouch;
		ControlModel.isAutoPullback = true;
		ControlModel.isRightHandControl = false;
		ControlModel.isRotated = false;
		ControlModel.isFiring = false;
		ControlModel.isSpeedUp = false;
		ControlModel.modelType = 0x05;
		MainActivity.sm_tipsShownCount = 0;
		HelpActivity.sm_isFromPlayView = false;
	}

	static <T extends Activity> T start(Class<T> screen)
	{
		T activity = Robolectric.buildActivity(screen).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static <T> T field(Object owner, String name)
	{
		return ReflectionHelpers.getField(owner, name);
	}

	/** The class of the screen that the activity started last, or null. */
	static String next(Activity activity)
	{
		// getNextStartedActivity removes the intent it returns, so a second call sees the next
		// one, or null.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	static int background(View view)
	{
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	static int image(ImageView view)
	{
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	static void touch(View view, int action, float x, float y)
	{
		// The event uses the view's own coordinates and is recycled after dispatch. Idling then
		// runs work the view posts on release, such as performing a click.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
