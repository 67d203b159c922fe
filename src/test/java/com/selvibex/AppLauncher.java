package com.selvibex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

// The start, not a test: starts MainActivity in Robolectric as Android starts it and prints what the screen shows.
// mvn -q test -Dtest=AppLauncher [-DcallVal=<caller>]
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() {
		// The device's part: a default ringtone that the media player can play
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Settings.System.DEFAULT_RINGTONE_URI),
				new ShadowMediaPlayer.MediaInfo(30000, 0));
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
		if (System.getProperty("callVal") != null)
			intent.putExtra("callVal", System.getProperty("callVal"));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

		View layout = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("layout:        " + layout.getTag());
		System.out.println("page:          " + shadowOf(activity.webView).getLastLoadedUrl());
		System.out.println("banner shows:  " + (activity.findViewById(R.id.appodealBannerView).getVisibility() == View.VISIBLE));
		System.out.println("ringtone plays: " + (activity.ringtonPlayer != null && activity.ringtonPlayer.isPlaying()));
	}
}
