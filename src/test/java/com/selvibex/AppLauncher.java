/*
 * Launches MainActivity through the test helpers, with the optional callVal property. It then
 * prints the root layout tag, the last loaded page, banner visibility and whether the ringtone
 * plays.
 */
package com.selvibex;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The start, not a test: starts MainActivity in Robolectric as Android starts it and prints what the screen shows.
// mvn -q test -Dtest=AppLauncher [-DcallVal=<caller>]
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() {
		// Registered before start, so the player for a call screen finds media for the ringtone
		// URI during launch.
		MainActivityTest.ringtoneOnDevice();
		MainActivity activity = MainActivityTest.start(System.getProperty("callVal"));

		System.out.println("layout:         " + MainActivityTest.layout(activity));
		System.out.println("page:           " + MainActivityTest.page(activity));
		System.out.println("banner shows:   " + (activity.findViewById(R.id.appodealBannerView).getVisibility() == View.VISIBLE));
		System.out.println("ringtone plays: " + (activity.ringtonPlayer != null && activity.ringtonPlayer.isPlaying()));
	}
}
