/*
 * Opens each menu screen with Screens.start and presses its buttons, by click or by raw touch.
 * Screens.next then shows which activity was started, and isFinishing shows whether the screen
 * closed itself. Each button is tested on a freshly started screen, because next consumes the
 * started intent and a finished screen is not reused. Every test resets ControlModel's statics
 * first, since controlType and the static screen flags carry over between tests.
 */
package com.ixtatia.spcopter;

import static com.ixtatia.spcopter.Screens.background;
import static com.ixtatia.spcopter.Screens.field;
import static com.ixtatia.spcopter.Screens.next;
import static com.ixtatia.spcopter.Screens.start;
import static com.ixtatia.spcopter.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 2, 3, 4, 17 and 18: the menu screens and where their buttons lead. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest
{
	@Before
	public void setUp()
	{
		Screens.resetModel();
	}

	@Test
	public void menuOpensPlayAndHelpAndTheVendorPage()
	{
		// Opening the menu sets the tips counter back to 0, so a nonzero value is set first to
		// make the change visible.
		MainActivity.sm_tipsShownCount = 3;
		MenuActivity menu = start(MenuActivity.class);
		assertEquals(0, MainActivity.sm_tipsShownCount);

		View play = field(menu, "playButton");
		// The play button shows its pressed image while held and its normal image after release;
		// after the full press the menu has started PlayMenuActivity.
		touch(play, MotionEvent.ACTION_DOWN, 5, 5);
		assertEquals(R.drawable.play9button9s, background(play));
		touch(play, MotionEvent.ACTION_UP, 5, 5);
		assertEquals(R.drawable.play9button, background(play));
		assertEquals(PlayMenuActivity.class.getName(), next(menu));
		assertTrue(menu.isFinishing());

		menu = start(MenuActivity.class);
		((View) field(menu, "helpButton")).performClick();
		assertEquals(HelpActivity.class.getName(), next(menu));
		assertTrue(menu.isFinishing());

		menu = start(MenuActivity.class);
		((View) field(menu, "storeButton")).performClick();
		// The store button starts a view intent for a web address and, unlike the other buttons,
		// leaves the menu running.
		Intent store = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://www.vendor.example", store.getDataString());
		assertFalse(menu.isFinishing());
	}

	@Test
	public void playMenuOpensControlTypeMotionOrMenu()
	{
		PlayMenuActivity playMenu = start(PlayMenuActivity.class);
		View motion = field(playMenu, "motionButton");
		// The motion button starts invisible, yet a click still opens MotionPlayActivity, because
		// performClick does not check visibility.
		assertEquals(View.INVISIBLE, motion.getVisibility());
		((View) field(playMenu, "heliButton")).performClick();
		assertEquals(ControlTypeActivity.class.getName(), next(playMenu));
		assertTrue(playMenu.isFinishing());

		playMenu = start(PlayMenuActivity.class);
		((View) field(playMenu, "motionButton")).performClick();
		assertEquals(MotionPlayActivity.class.getName(), next(playMenu));

		playMenu = start(PlayMenuActivity.class);
		((View) field(playMenu, "backButton")).performClick();
		assertEquals(MenuActivity.class.getName(), next(playMenu));
		assertTrue(playMenu.isFinishing());
	}

	@Test
	public void controlTypeSetsTheTypeAndOpensItsPlayScreen()
	{
		// The test starts from motion so that choosing touch shows up as a change in controlType.
		ControlModel.controlType = ControlModel.ControlTypeMotion;
		ControlTypeActivity screen = start(ControlTypeActivity.class);
		((View) field(screen, "touchButton")).performClick();
		assertEquals(ControlModel.ControlTypeTouch, ControlModel.controlType);
		assertEquals(MainActivity.class.getName(), next(screen));
		assertTrue(screen.isFinishing());

		screen = start(ControlTypeActivity.class);
		((View) field(screen, "motionButton")).performClick();
		assertEquals(ControlModel.ControlTypeMotion, ControlModel.controlType);
		assertEquals(MotionPlayActivity.class.getName(), next(screen));

		screen = start(ControlTypeActivity.class);
		((View) field(screen, "backButton")).performClick();
		assertEquals(PlayMenuActivity.class.getName(), next(screen));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void helpFromTheMenuScrollsItsImageAndReturnsToTheMenu()
	{
		HelpActivity help = start(HelpActivity.class);
		ScrollView scroll = field(help, "scrollView");
		// The help image must be taller than its scroll view, so there is something to scroll.
		assertEquals(R.drawable.help, Screens.image((ImageView) scroll.getChildAt(0)));
		assertTrue(scroll.getChildAt(0).getHeight() > scroll.getHeight());
		((View) field(help, "backButton")).performClick();
		assertEquals(MenuActivity.class.getName(), next(help));
		assertTrue(help.isFinishing());
	}

	@Test
	@Config(qualifiers = "w1200dp-h720dp-land-mdpi")
	public void infoShowsTheIntroductionAndReturnsToTheMenu()
	{
		InfoActivity info = start(InfoActivity.class);
		ImageView text = (ImageView) info.mainLayout.getChildAt(3);
		assertEquals(R.drawable.introduction9text, Screens.image(text));
		assertEquals(750, text.getLeft());
		((View) field(info, "backButton")).performClick();
		assertEquals(MenuActivity.class.getName(), next(info));
		assertTrue(info.isFinishing());
	}
}
