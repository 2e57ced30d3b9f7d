// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), an ad service not used on this host.
// AdView: a banner that reports loaded (on the main looper) when its unit id and size are set.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import c.c.b.b.a.c_2;
import c.c.b.b.a.f_2;
import c.c.b.b.a.g_2;
import c.c.b.b.a.k;

public final class AdView extends FrameLayout {
    private String adUnitId;
    private g_2 adSize;
    private c_2 listener;
    private boolean destroyed;

    public AdView(Context context) { super(context); }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void setAdSize(g_2 adSize) { this.adSize = adSize; }

    public void setAdListener(c_2 listener) { this.listener = listener; }

    /** Loads: the listener, read when the result is delivered, hears p() or k(error). */
    public void b(f_2 request) {
        boolean ok = request != null && adUnitId != null && !adUnitId.isEmpty() && adSize != null && adSize.width > 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) return;
            if (ok) {
                setMinimumHeight(Math.round(adSize.height * getResources().getDisplayMetrics().density));
                listener.p();
            } else {
                listener.k(new k(1, "Invalid request: ad unit id and ad size must be set"));
            }
        });
    }

    /** Destroys: results still pending are dropped. */
    public void a() {
        destroyed = true;
        removeAllViews();
    }
}
