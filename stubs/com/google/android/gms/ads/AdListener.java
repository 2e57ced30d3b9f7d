// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), an ad service not used on this host.
// AdListener of a banner.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(LoadAdError error) {}
    public void onAdOpened() {}
    public void onAdClicked() {}
    public void onAdClosed() {}
}
