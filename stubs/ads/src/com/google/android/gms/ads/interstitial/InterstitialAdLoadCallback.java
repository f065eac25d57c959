// Stand-in for the Google Mobile Ads SDK (not the vendor's code): written from this app's calls only.
// Ads never load here: every load reports "no fill" and nothing is ever shown.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {}

    public void onAdFailedToLoad(LoadAdError loadAdError) {}
}
