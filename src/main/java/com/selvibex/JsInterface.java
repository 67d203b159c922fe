/*
 * Page scripts call these methods, which WebView exposes because of their annotation. Each one
 * forwards to the MainActivity given at construction: saving or loading preferences, fetching a
 * newly promoted game, opening the camera or the image chooser, and starting a call screen.
 */
package com.selvibex;

import android.content.Intent;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;

// The bridge that the pages reach as window.JsInterface
public class JsInterface {

	MainActivity act;

	public JsInterface(MainActivity act)
	{
		this.act = act;
	}

	@JavascriptInterface
	public void Save_pref(String pref, String saver)
	{
		act.Save_pref(pref, saver);
	}

	@JavascriptInterface
	public String Load_pref(String pref)
	{
		return act.Load_pref(pref);
	}

	@JavascriptInterface
	public void GetUrlOfNew()
	{
		new MyWebRequest().GetUrlOfNew(act);
	}

	@JavascriptInterface
	public void TakePicture()
	{
		act.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), MainActivity.CAMERA_REQUEST);
	}

	@JavascriptInterface
	public void PickImage()
	{
		GetImageFromDevice.StartChooser(act);
	}

	@JavascriptInterface
	public void StartCall(String callVal)
	{
		// The callVal extra makes the new MainActivity open its call layout and ringtone rather
		// than the map.
		act.startActivity(new Intent(act, MainActivity.class).putExtra("callVal", callVal));
	}
}
