// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), an ad service not used on this host.
// InterstitialAd (minified c.c.b.b.a.w.a): load(...) delivers an ad on the main looper; d(activity)
// shows it, which reports dismissed at once.
package c.c.b.b.a.w;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import c.c.b.b.a.f_2;
import c.c.b.b.a.j;
import c.c.b.b.a.k;

public class a {

    public abstract static class LoadCallback {
        public void onAdLoaded(a ad) {}
        public void onAdFailedToLoad(k error) {}
    }

    private j callback;

    private a() {}

    public static void load(Context context, String adUnitId, f_2 request, LoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new a()));
    }

    public void b(j callback) { this.callback = callback; }

    public void d(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.a();
        });
    }
}
