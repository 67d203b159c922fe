/*
 * Fetches a reply from a remote endpoint, keyed by the app's package name, and splits it on
 * "_split_". The first three parts go to the page's setImageAndHtml function as quoted literals.
 * The network read runs on the calling thread and the page call is posted to the WebView's thread,
 * so calling this on the main thread raises NetworkOnMainThreadException, which is caught and
 * printed.
 */
package com.selvibex;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyWebRequest
{
	public void GetUrlOfNew(final MainActivity act)
	{
		HttpURLConnection urlConnection = null;
		
			try {
				urlConnection = (HttpURLConnection) new URL(
						"http://games-data.example/games/gameNameNew.asp?appName="+act.getPackageName()).openConnection();
				// A reply with fewer than three parts makes arr[2] throw inside run, where the
				// error is swallowed and no page call happens.
				final String[] arr = getStringFromStream(urlConnection.getInputStream()).split("_split_");
				act.webView.post(new Runnable() {
				    @Override
				    public void run() {
				    	try
				    	{
				    		act.webView.loadUrl("javascript:setImageAndHtml(" + jsString(arr[0]) + "," + jsString(arr[1]) + "," + jsString(arr[2]) + ")");
						} catch (Exception e1) {
						}
				    }
				});	        
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (urlConnection != null)
				    urlConnection.disconnect();
			}
		
	}
	
	// A quoted value of the reply as a JavaScript string literal, so that the reply never runs as script
	static String jsString(String part)
	{
		StringBuilder literal = new StringBuilder("'");
		for (char c : part.trim().replaceAll("(?s)^(['\"])(.*)\\1$", "$2").toCharArray())
			literal.append(Character.isLetterOrDigit(c) || " ./:_-".indexOf(c) >= 0 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		return literal.append("'").toString();
	}
	
	String getStringFromStream(InputStream inStream) {
	    final int bufferSize = 1024;
	    final char[] buffer = new char[bufferSize];
	    final StringBuilder out = new StringBuilder();
	    Reader in = null;
	    try {
	        in = new InputStreamReader(inStream, "UTF-8");
	    } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
	    }
	    // Reads up to 1024 chars per pass until read returns -1; an IOException becomes a
	    // RuntimeException, which GetUrlOfNew catches.
	    for (;;) {
	        int rsz = 0;
	        try {
	            rsz = in.read(buffer, 0, buffer.length);
	        } catch (IOException e) {
	            throw new RuntimeException(e);
	        }
	        if (rsz < 0)
	            break;
	        out.append(buffer, 0, rsz);
	    }
	    return out.toString();
	}

}
