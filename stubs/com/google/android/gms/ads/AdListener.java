// Stand-in for Google Mobile Ads' AdListener: callbacks of an interstitial, no-ops unless overridden.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
