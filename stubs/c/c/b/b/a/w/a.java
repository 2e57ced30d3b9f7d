// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), an ad service not used on this host.
// InterstitialAd (minified c.c.b.b.a.w.a): load(...) delivers an ad on the main looper; d(activity)
// shows it, which reports dismissed at once (a second show of the same ad fails to show).
package c.c.b.b.a.w;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import c.c.b.b.a.f_2;
import c.c.b.b.a.j;
import c.c.b.b.a.k;

public class a {
    private static final String DOMAIN = "com.google.android.gms.ads";

    public abstract static class LoadCallback {
        public void onAdLoaded(a ad) {}
        public void onAdFailedToLoad(k error) {}
    }

    public final String adUnitId;
    private j callback;
    private boolean shown;

    private a(String adUnitId) { this.adUnitId = adUnitId; }

    public static void load(Context context, String adUnitId, f_2 request, LoadCallback callback) {
        boolean ok = context != null && request != null && adUnitId != null && !adUnitId.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) callback.onAdLoaded(new a(adUnitId));
            else callback.onAdFailedToLoad(new k(1, "Invalid request: context, ad unit id and request must be set", DOMAIN));
        });
    }

    public void b(j callback) { this.callback = callback; }

    public void d(Activity activity) {
        boolean again = shown;
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if (again) callback.b(new c.c.b.b.a.a(1, "The ad has already been shown", DOMAIN));
            else callback.a();
        });
    }
}
