// Stand-in for the app's ad network helper. The ad network is not rebuilt: no ad is loaded or
// shown, and the screens run as they would with ads unavailable.
package com.lorsaria.scannerandpdfgenerator.utils;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

public class AdUtils {

    // No banner comes, so the empty container is hidden rather than left as a blank strip.
    public static void loadBannerAd(RelativeLayout container, Activity activity) {
        container.setVisibility(View.GONE);
    }

    public static void loadInterstitialAd(Activity activity) {
    }

    public static void showInterstitialAd(Activity activity) {
    }
}
