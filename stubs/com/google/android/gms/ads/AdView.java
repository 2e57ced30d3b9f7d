// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), an ad service not used on this host.
// AdView: a banner that reports loaded (on the main looper) when its unit id and size are set.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context) { super(context); }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public void setAdListener(AdListener listener) { this.listener = listener; }

    /** Loads: the listener, read when the result is delivered, hears onAdLoaded() or onAdFailedToLoad(error). */
    public void loadAd(AdRequest request) {
        boolean ok = request != null && adUnitId != null && !adUnitId.isEmpty() && adSize != null && adSize.width > 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) return;
            if (ok) {
                // Only the ad's height is reserved; unlike the real AdView, no ad content is
                // drawn.
                setMinimumHeight(Math.round(adSize.height * getResources().getDisplayMetrics().density));
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(new LoadAdError(1, "Invalid request: ad unit id and ad size must be set"));
            }
        });
    }

    /** Destroys: results still pending are dropped. */
    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
