// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), an ad service not used on this host.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    public final int width;  // dp
    public final int height; // dp

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Height about width / 6.4 (320 dp gives 50), kept within 50..90 dp and 15% of the screen height. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        int screenHeightDp = (int) (m.heightPixels / m.density);
        int h = Math.min(Math.min(Math.round(widthDp / 6.4f), 90), screenHeightDp * 15 / 100);
        return new AdSize(widthDp, Math.max(h, 50));
    }
}
