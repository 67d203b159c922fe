// Stand-in for the Appodeal ads SDK, which no registry here serves: it keeps what it is given,
// shows the banner view of the activity and reports what it shows; it fetches and shows no real ad.
package com.appodeal.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class Appodeal {
    public static final int INTERSTITIAL = 1;
    public static final int BANNER = 2;
    public static final int BANNER_VIEW = 4;

    private static int initialized;
    private static int bannerViewId;
    private static BannerCallbacks bannerCallbacks;
    private static InterstitialCallbacks interstitialCallbacks;

    public static void initialize(Activity activity, String appKey, int adTypes) {
        initialized |= adTypes;
    }

    public static boolean isInitialized(int adType) {
        return (initialized & adType) == adType;
    }

    /**
     * Reports a type as loaded as soon as it is initialized, whereas the real SDK answers true
     * only once an ad of that type has been fetched.
     */
    public static boolean isLoaded(int adType) {
        return isInitialized(adType);
    }

    /**
     * Ignores the placement, unlike the real SDK.
     */
    public static boolean canShow(int adType, String placement) {
        return isInitialized(adType);
    }

    public static void setBannerViewId(int id) {
        bannerViewId = id;
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
        bannerCallbacks = callbacks;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static boolean show(Activity activity, int adType, String placement) {
        if (adType == BANNER_VIEW) {
            View banner = activity.findViewById(bannerViewId);
            if (banner == null) return false;
            banner.setVisibility(View.VISIBLE);
            if (bannerCallbacks != null) bannerCallbacks.onBannerShown();
        } else if (adType == INTERSTITIAL) {
            Log.i("Appodeal", "interstitial shown for placement " + placement);
            if (interstitialCallbacks != null) interstitialCallbacks.onInterstitialShown();
        }
        return true;
    }
}
