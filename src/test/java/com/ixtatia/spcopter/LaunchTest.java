/*
 * Resolves the package's launcher intent through the package manager and builds whatever activity
 * it names, so the test follows the manifest rather than a hard-coded class. The activity must be
 * TitleActivity, with its start button and introduction image at children 2 and 3 of mainLayout.
 * Clicking start must open MenuActivity and finish the title screen.
 */
package com.ixtatia.spcopter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: Android starts the launcher activity that the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	@Test
	public void launcherStartsTitleWhoseStartButtonOpensMenu() throws Exception
	{
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.ixtatia.spcopter");
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		assertEquals(TitleActivity.class.getName(), info.activityInfo.name);

		Activity title = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		// The measured shorter side is expected to be 480, the same as sm_virtualHeight, so
		// positions on this screen come out unscaled.
		assertEquals(480, BaseActivity.sm_deviceHeight);
		ImageButton start = (ImageButton) ((BaseActivity) title).mainLayout.getChildAt(2);
		assertEquals(R.drawable.start9button, Screens.background(start));
		assertEquals(R.drawable.introduction9text, Screens.image((android.widget.ImageView) ((BaseActivity) title).mainLayout.getChildAt(3)));
		start.performClick();
		assertEquals(MenuActivity.class.getName(), shadowOf(title).getNextStartedActivity().getComponent().getClassName());
		assertTrue(title.isFinishing());
	}
}
