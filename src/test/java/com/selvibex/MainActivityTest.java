package com.selvibex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;

import com.appodeal.ads.Appodeal;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;

import gamesdata.GamesDataServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static final String MAP = "file:///android_asset/gameMap.html";

	static MainActivity start(String callVal) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
		if (callVal != null) intent.putExtra("callVal", callVal);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	// The device's part: a default ringtone that the media player can play
	static void ringtoneOnDevice() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Settings.System.DEFAULT_RINGTONE_URI),
				new ShadowMediaPlayer.MediaInfo(30000, 0));
	}

	static Object layout(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getTag();
	}

	static String page(MainActivity activity) {
		return shadowOf(activity.webView).getLastLoadedUrl();
	}

	@Test
	public void startShowsTheMapWithTheBridgeAndTheBanner() {
		MainActivity activity = start(null);
		assertEquals("activity_main", layout(activity));
		assertEquals(MAP, page(activity));
		WebSettings settings = activity.webView.getSettings();
		assertTrue(settings.getJavaScriptEnabled() && settings.getDomStorageEnabled() && settings.getAllowFileAccess());
		assertTrue(shadowOf(activity.webView).getJavascriptInterface("JsInterface") instanceof JsInterface);
		assertTrue(Appodeal.isInitialized(Appodeal.INTERSTITIAL | Appodeal.BANNER));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.appodealBannerView).getVisibility());
	}

	@Test
	public void incomingCallRingsUntilBack() {
		ringtoneOnDevice();
		MainActivity activity = start("Mom");
		assertEquals("activity_call", layout(activity));
		assertEquals("file:///android_asset/call.html", page(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.appodealBannerView).getVisibility());
		assertTrue(activity.ringtonPlayer.isPlaying());

		activity.onBackPressed();
		assertFalse(activity.ringtonPlayer.isPlaying());
		assertTrue(activity.isFinishing());

		assertEquals("activity_main", layout(start("")));
	}

	@Test
	public void linksStayInTheWebViewAndAGameEndsWithOneInterstitial() {
		MainActivity activity = start(null);
		WebViewClient client = shadowOf(activity.webView).getWebViewClient();
		ShadowLog.clear();
		for (String url : new String[] {"file:///android_asset/singleGamePuzzle/game.html", MAP, MAP}) {
			assertTrue(client.shouldOverrideUrlLoading(activity.webView, url));
			assertEquals(url, page(activity));
		}
		assertEquals(1, ShadowLog.getLogsForTag("Appodeal").size());

		// the package name lacks the expected fragments, so the check sends the page back to the start
		activity.isNetworkAvailable();
		assertEquals("file:///android_asset/index.html", page(activity));
	}

	@Test
	public void backKeyFollowsThePages() {
		MainActivity activity = start(null);
		String[][] steps = {{"index.html", "index.html"}, {"setup.html", "gameMap.html"}, {"game.html", "gameMap.html"}};
		for (String[] step : steps) {
			activity.webView.loadUrl("file:///android_asset/" + step[0]);
			activity.onBackPressed();
			assertEquals("file:///android_asset/" + step[1], page(activity));
			assertFalse(activity.isFinishing());
		}
		activity.onBackPressed();
		assertEquals("file:///android_asset/index.html", page(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuCloseEndsTheProcess() {
		MainActivity activity = start(null);
		Menu menu = new PopupMenu(activity, activity.webView).getMenu();
		assertTrue(activity.onCreateOptionsMenu(menu));
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
		assertTrue(activity.closeApp);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void picturesFromTheCameraAndTheDevice() throws Exception {
		MainActivity activity = start(null);
		ShadowActivity shadow = shadowOf(activity);

		activity.jsInterface.TakePicture();
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		shadow.receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertEquals(photo, MainActivity.workImage);

		activity.jsInterface.PickImage();
		Intent picker = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(picker, Activity.RESULT_CANCELED, null);
		assertEquals(MAP, page(activity));

		Uri picked = Uri.parse("content://media/external/images/7");
		byte[] bytes = {1, 2, 3};
		shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(bytes));
		shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
		String path = page(activity).replaceAll("javascript:changeImageCover\\('(.*)'\\);", "$1");
		assertArrayEquals(bytes, Files.readAllBytes(Paths.get(path)));
	}

	@Test
	public void pageValuesAreSavedAndLoaded() {
		JsInterface bridge = start(null).jsInterface;
		bridge.Save_pref("level", "3");
		assertEquals("3", bridge.Load_pref("level"));
		assertEquals("", bridge.Load_pref("never saved"));
	}

	// Asks for the new game through the bridge while a games data server answers from the given file
	static String promotedPage(MainActivity activity, Path games) throws Exception {
		HttpServer server = GamesDataServer.start(0, games);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			activity.jsInterface.GetUrlOfNew();
		} finally {
			server.stop(0);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return page(activity);
	}

	@Test
	public void newGamePromotionComesFromTheGamesDataServer() throws Exception {
		MainActivity activity = start(null);
		assertEquals("javascript:setImageAndHtml('images/spacerace.png','https://games-data.example/spacerace.html','Space Race')",
				promotedPage(activity, Paths.get("stubs/games.txt")));

		// the reply is data for the page, never script: a name with an apostrophe stays one string
		Path games = Files.write(Files.createTempFile("games", ".txt"), "x\t'a.png'\t'b.html'\t'Tom's Race'".getBytes());
		assertEquals("javascript:setImageAndHtml('a.png','b.html','Tom\\u0027s Race')", promotedPage(activity, games));

		activity.webView.loadUrl(MAP);
		activity.jsInterface.GetUrlOfNew();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MAP, page(activity));
	}

	@Test
	public void thePageStartsTheCallScreen() {
		MainActivity activity = start(null);
		activity.jsInterface.StartCall("Mom");
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("Mom", call.getStringExtra("callVal"));
	}
}
