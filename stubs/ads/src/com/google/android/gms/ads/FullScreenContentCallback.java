// Stand-in for the Google Mobile Ads SDK (not the vendor's code): written from this app's calls only.
// Ads never load here: every load reports "no fill" and nothing is ever shown.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {}

    public void onAdFailedToShowFullScreenContent(AdError adError) {}

    public void onAdShowedFullScreenContent() {}
}
