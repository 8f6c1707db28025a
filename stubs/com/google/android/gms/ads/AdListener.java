// Stand-in for AdMob's AdListener: told when a shown interstitial ad is closed.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
