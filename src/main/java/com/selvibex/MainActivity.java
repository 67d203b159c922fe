/*
 * Hosts one WebView that shows bundled HTML pages (a game map, game pages, a call page) and
 * surrounds it with Appodeal banner and interstitial ads. onCreate chooses the call layout and
 * page when the launching intent carries a non-empty "callVal" extra, and otherwise the game map.
 * The call path also starts a ringtone, which onBackPressed stops. The page client sets isToShowAd
 * when a game page opens and uses it up on the next navigation to the map, so at most one
 * interstitial is offered per game played.
 */
package com.selvibex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.AndroidLibProject.InterstitalHouseAds;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.appodeal.ads.InterstitialCallbacks;

import java.io.File;
import java.util.Locale;

public class MainActivity extends Activity {

	private static final String TAG = "MainActivity";
	public WebView webView;
	public String callUrl = "file:///android_asset/call.html";
	public boolean closeApp = false;
	/**
	 * Alias of this activity, used as the Context for the ringtone MediaPlayer.
	 */
	public Activity curActivity = this;
	/**
	 * Start page: back handling loads it from the map, and isNetworkAvailable loads it whenever
	 * its package-name check fails.
	 */
	public String curUrl = "file:///android_asset/index.html";
	public Ringtone defaultRingtone = null;
    static Bitmap workImage;
    static Bitmap workImageToSave;
    InterstitalHouseAds intHouseAd; 
    JsInterface jsInterface;
    boolean isBanner = false;
    /**
     * Holds the "callVal" extra or an empty string, never null; a non-empty value selects the call
     * layout and page and makes back press finish at once.
     */
    String isCall = "";
    /**
     * Set when a game page is opened; cleared once the interstitial has been offered on return to
     * the map.
     */
    Boolean isToShowAd = false;
    protected String mapUrl = "file:///android_asset/gameMap.html";
	public MediaPlayer ringtonPlayer = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intHouseAd = new InterstitalHouseAds(MainActivity.this);
        // Both ad types are requested here, before either Load method registers callbacks or shows
        // a banner.
        Appodeal.initialize(this,  getString(R.string.appodeal_app_key), Appodeal.INTERSTITIAL | Appodeal.BANNER);
        
        try{
        // getExtras() is null when the activity starts without extras, so the exception is caught
        // and isCall becomes empty, the same as for a missing key.
        isCall = getIntent().getExtras().getString("callVal");
        if (isCall == null) isCall = "";
     } catch (Exception exx) 
        {
	       isCall = "";
     }
        
        // Both branches load the same ads and differ only in layout; any layout used must contain
        // the webview and appodealBannerView ids used below.
        try{
        if (isCall.length() > 0){
            setContentView(R.layout.activity_call);   
            LoadAppodealBanner();
            LoadAppodealInter(); 
		} else
		{
	        setContentView(R.layout.activity_main);
	        LoadAppodealBanner();
	        LoadAppodealInter(); 
		}
        } catch (Exception exx) 
        {
           setContentView(R.layout.activity_main);
           LoadAppodealBanner();
           LoadAppodealInter(); 
        }
        
        
		CookieManager.getInstance().setAcceptCookie(true);     
        webView = findViewById(R.id.webview); 
   
        webView.getSettings().setDomStorageEnabled(true);

        
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportZoom(true);
        
        webView.setWebViewClient(new myWebViewClient());
        webView.setClickable(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        
         // Registered before JavaScript is enabled and before the first load, so the first page
         // can already see the "JsInterface" object.
         jsInterface = new JsInterface(this);        
        webView.addJavascriptInterface(jsInterface, "JsInterface");
        webView.getSettings().setJavaScriptEnabled(true);
        
        webView.setWebChromeClient(new WebChromeClient() {
        	
        });
        // Replaces myWebViewClient; every navigation loads in this same WebView and is reported as
        // handled, so links never open elsewhere.
        webView.setWebViewClient(new WebViewClient() {


				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Opening any of the three game pages arms the ad flag; contains() still
					// matches when the URL carries a query or fragment.
					if (url.contains("file:///android_asset/singleGamePuzzle/game.html") || url.contains("file:///android_asset/singleGameShooting/game1.html") || url.contains("file:///android_asset/singleGameDail/game1.html"))
					{
						isToShowAd = true;
					}
					// Example: map, then a puzzle game, then map shows the interstitial once; a
					// second map load with no game in between shows none.
					if (url.contains("file:///android_asset/gameMap.html") & isToShowAd)
					{
						showAppodealInter();
						isToShowAd = false;
					}
					// Called mainly for its package-name check, which may load the start page;
					// both branches then load the requested URL the same way.
					if (!isNetworkAvailable()){
						view.loadUrl(url);
						return true;
	        		  } else {
	        			  view.loadUrl(url);
	        			  return true;
	        		  }	
					
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					RelativeLayout.LayoutParams params =		    
					        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				}

        });
        // The page follows the same isCall choice as the layout; only the call page starts the
        // ringtone.
        try{
        if (isCall.length() > 0){
	        webView.loadUrl(callUrl);		
	        StartMusic();
         }else
         {    
            webView.loadUrl(mapUrl);
         }    
        } catch (Exception exx) 
        {
           webView.loadUrl(mapUrl);
        }

        
    }
    
    /**
     * Only registers logging callbacks; showing happens in showAppodealInter.
     */
    private void LoadAppodealInter() {
		Log.d("appoint==","called" );
    	Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
			
			@Override
			public void onInterstitialShown() {
				
				                 
			}
			
			@Override
			public void onInterstitialLoaded(boolean isPrecache) {
				Log.d("appoint==","loaded" ); 
			}
			
			@Override
			public void onInterstitialFailedToLoad() {
				Log.d("appoint==","loaded failed" ); 
			}
			
			@Override
			public void onInterstitialClicked() {
				
			}
			
			@Override
			public void onInterstitialClosed() {
				
			}

			@Override
			public void onInterstitialExpired() {
				                 
			}

			@Override
			public void onInterstitialShowFailed() {
				                   
			}

		});
	}
    
	private void showAppodealInter() {
		Log.d("appoint==","showcall" + Appodeal.isLoaded(Appodeal.INTERSTITIAL)); 
		// canShow checks the "default" placement, so nothing is shown when no interstitial is
		// ready.
		if (Appodeal.canShow(Appodeal.INTERSTITIAL, "default"))
			{
				Appodeal.show(MainActivity.this, Appodeal.INTERSTITIAL, "default");
			}
		
	}

	private void LoadAppodealBanner() {
		Log.d("banner==","call" ); 
		// The view id is set before show so that the banner goes into appodealBannerView of the
		// current layout.
		Appodeal.setBannerViewId(R.id.appodealBannerView);
		Appodeal.show(this, Appodeal.BANNER_VIEW, "default");
		
		Log.d("appo==", Appodeal.isInitialized(Appodeal.BANNER) + "::");
		
		Appodeal.setBannerCallbacks(new BannerCallbacks() {

			@Override
			public void onBannerLoaded(int height, boolean isPrecache) {
				Log.d("banner==","Loaded" ); 
			}

			@Override
			public void onBannerFailedToLoad() {
				Log.d("banner==","Loaded fail" ); 
			}

			@Override
			public void onBannerShown() {
				Log.d("banner==","Shown" ); 
			}

			@Override
			public void onBannerShowFailed() {
				Log.d("banner==","showfail" ); 
			}

			@Override
			public void onBannerClicked() {
				
			}

			@Override
			public void onBannerExpired() {
				Log.d("banner==","expire" ); 
			}
			
		});
	}
    
    public void StartMusic()
    {
		try
		{
			// MediaPlayer.create returns null on failure, so start() then throws and control falls
			// to the Ringtone path; whichever player starts is kept in its field for StopMusic.
			ringtonPlayer = MediaPlayer.create(curActivity, Settings.System.DEFAULT_RINGTONE_URI);
			ringtonPlayer.start();
			
		} catch (Exception ex1) 
		{
			// Fall back to the default ringtone when the media player can't be used
			try
			{
		    defaultRingtone = RingtoneManager.getRingtone(getApplicationContext(), RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE));
		    defaultRingtone.play();
			} catch (Exception ex2) 
			{
				
			}
		}
    } 
    
    public void StopMusic()
    {
    	try
    	{
    		// Each player is stopped in its own try, so one that was never created does not keep
    		// the other from stopping.
    		ringtonPlayer.stop();
    		ringtonPlayer.release();
    	}	catch (Exception ex)
    	{}
    	
    	try
    	{
    		defaultRingtone.stop();
    	}	catch (Exception ex)
    	{}
    }
    
    /**
     * Returns true whenever an active network is reported, even if it is not connected. As a side
     * effect it loads curUrl when the check below fails, and every page navigation runs it again.
     */
    public boolean isNetworkAvailable() {
      ConnectivityManager connectivityManager 
            = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
      
		// Unless the package name contains all expected fragments, go back to the start page
		if (getUrlOfStartGame().contains("cef") && getUrlOfStartGame().contains("eca") && getUrlOfStartGame().contains("ice"))
		{
		
	 
		} else
		{
			webView.loadUrl(curUrl);
		}
      return (activeNetworkInfo != null);
    }
    
    /**
     * Lower-cases the package name with Locale.US so that the check does not depend on the device
     * locale; substring(0) returns the same text.
     */
    private String getUrlOfStartGame(){
		String gamePackageName = getPackageName();    	
		gamePackageName = gamePackageName.toLowerCase(Locale.US);
		
		String urlOfStartGame = gamePackageName.substring(0);
		
		return urlOfStartGame;
	}
    
    static final int CAMERA_REQUEST = 80;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            Bitmap bitmapImage = null;
            // A camera result carries a thumbnail Bitmap in the "data" extra. Any other request
            // code goes to GetImageFromDevice, and the path it returns is passed to the page's
            // changeImageCover function, which leaves workImage null.
            if (requestCode == CAMERA_REQUEST)
            	bitmapImage = (Bitmap) data.getExtras().get("data");
            else
            {
            	String pathUri = GetImageFromDevice.onActivityResult(requestCode, resultCode, data, MainActivity.this);
            	
            	webView.loadUrl("javascript:changeImageCover('" + new File(pathUri).getAbsolutePath() + "');");
            	
            }
            workImage = bitmapImage;
    	}
    	catch (Exception ex) {
    		// A cancelled pick with null data throws here and is only logged.
    		Log.d("fd", ex.getMessage());
    	}
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        String menuItem = item.getTitle().toString();
        // Matches the item by its displayed title, so renaming or translating "Close" breaks this;
        // killProcess ends the app without the usual lifecycle callbacks.
        if (menuItem.equals("Close")) {
        	this.closeApp = true;
        	android.os.Process.killProcess(android.os.Process.myPid());
        }
        
        return true;
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    	
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		intHouseAd.EndActivity(MainActivity.this);
	}
       
    @Override
    public void onBackPressed() {
    	StopMusic();
    	boolean isRing = false;
    	// On the call screen back only finishes. Otherwise setup goes to the map, the map loads
    	// the start page and finishes, and any other non-index page goes to the map; on index,
    	// back does nothing.
    	if (isCall.length() > 0)
    	{
    		    isRing = true;
    			finish();
    	}
    	
    	if (!isRing)
    	{
    	if (!webView.getUrl().contains("/index"))
    	  {
    		
    		if (webView.getUrl().contains("/setup"))
    			webView.loadUrl(mapUrl);
    	    	else
    	    	 if (webView.getUrl().contains("/gameMap"))
     			{
     				webView.loadUrl(curUrl);
     				finish();
     			} else
     			{
     				webView.loadUrl (mapUrl);
     			}
    		
    	  } 
    	    	
    	}
    }
    
    /**
     * Reads this activity's private preferences; a missing key gives an empty string.
     */
    public String Load_pref(String pref)
    {
		// See if this was set..
		SharedPreferences pref2 = this.getPreferences(MODE_PRIVATE);
		return pref2.getString(pref, "");
    }
    
    public void Save_pref(String pref, String saver)
    {
    	SharedPreferences pref2 = this.getPreferences(MODE_PRIVATE);
		// Just set a value..
		SharedPreferences.Editor e = pref2.edit();
		e.putString(pref, saver);
		// commit writes synchronously on the calling thread, and its result is not checked.
		e.commit();
    }
    
    /**
     * Loads every navigation inside the WebView itself; onCreate swaps it for its own client.
     */
    class myWebViewClient extends WebViewClient  {  
    	 
        @Override  
        public boolean shouldOverrideUrlLoading (WebView view, String url)  
        {  
            Log.i (TAG, "shouldOverrideUrlLoading: " + url);  
              
            view.loadUrl (url);  
            return true;  
        }  
    }  
}
