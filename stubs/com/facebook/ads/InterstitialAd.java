// Stand-in for the ad network SDK: no ad server can be reached here, so it serves plain placeholders.
package com.facebook.ads;

import android.content.Context;

/**
 * loadAd() makes an ad ready at once; show() uses it up.
 */
public class InterstitialAd implements Ad {

    private boolean adLoaded = false;

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
        adLoaded = true;
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public void show() {
        adLoaded = false;
    }

    public void destroy() {
        adLoaded = false;
    }
}
