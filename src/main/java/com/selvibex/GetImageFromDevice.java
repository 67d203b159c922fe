/*
 * Lets the user pick any image and copies it into app storage. StartChooser opens a system chooser
 * under request code 81. The activity hands its result to onActivityResult, which checks that code
 * before streaming the content into one fixed file and returning its path.
 */
package com.selvibex;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetImageFromDevice {

	static final int PICK_IMAGE_REQUEST = 81;

	public static void StartChooser(Activity act)
	{
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		act.startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
	}

	// Copies the chosen picture into the app's own files and returns that file's path
	public static String onActivityResult(int requestCode, int resultCode, Intent data, Activity act) throws IOException
	{
		if (requestCode != PICK_IMAGE_REQUEST || resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
			throw new IOException("no picture chosen");

		// Every pick overwrites this same file, so a path returned earlier now holds the newest
		// picture.
		File file = new File(act.getFilesDir(), "chosen_image");
		InputStream in = act.getContentResolver().openInputStream(data.getData());
		if (in == null)
			throw new IOException("can't read " + data.getData());
		// Because `from` is declared first, the input stream is still closed if creating the
		// output file throws.
		try (InputStream from = in; OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = from.read(buffer)) > 0; )
				out.write(buffer, 0, n);
		}
		return file.getPath();
	}
}
