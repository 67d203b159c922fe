// Stand-in for the house-ads library, which no registry here serves: it shows no ad.
package com.AndroidLibProject;

import android.app.Activity;

public class InterstitalHouseAds {
    public InterstitalHouseAds(Activity activity) {
    }

    public void EndActivity(Activity activity) {
    }
}
