package app.ads

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import app.util.ActivityTracker
import app.util.logPrint
import c.c.b.b.a.c_2
import c.c.b.b.a.f_2
import c.c.b.b.a.g_2
import c.c.b.b.a.j
import c.c.b.b.a.k
import com.google.android.gms.ads.AdView

/**
 * Shared by every show function, so each call replaces it. Each call also keeps its own in a local
 * of the same name, so callbacks from an earlier ad that is still pending reach its own caller.
 */
var current: AdCallbackBuilder? = null;
fun showInterstitial(activity: Activity, callBack: AdCallbackBuilder.Callbacks.() -> Unit) {
    current = AdCallbackBuilder().apply { configure(callBack) }
    val current = current
    // started fires before loading. finished fires once loading ends, whether it succeeded or not.
    current?.build?.started?.invoke(true)
    TranslateCounter.loadInterstitialAd(ActivityTracker.instance.getAppContext().applicationContext) {
        current?.build?.finished?.invoke(true)
        if (it) {
            val inter_ad: c.c.b.b.a.w.a? = TranslateCounter.interstitialAd().value
            inter_ad?.b(object : j() {
                override fun a() {
                    super.a()
                    current?.build?.closed?.invoke(true)
                    // The stored ad is cleared after closing or failing, so a used ad is not kept.
                    TranslateCounter.interstitialAd().setValue(null)
                    TranslateCounter.setAdShowing(false)
                }

                override fun b(error: c.c.b.b.a.a) {
                    super.b(error)
                    current?.build?.failed?.invoke(true)
                    TranslateCounter.interstitialAd().setValue(null)
                    TranslateCounter.setAdShowing(false)
                }

            })
            // loaded fires and the showing flag is set before the ad is asked to show.
            current?.build?.loaded?.invoke(true)
            TranslateCounter.setAdShowing(true)
            val glEntryAd = TranslateCounter.interstitialAd().value
            glEntryAd?.d(activity)
        } else {
            // If loading fails, only failed fires after finished; closed never does.
            current?.build?.failed?.invoke(true)
        }
    }
}

/**
 * Follows the same flow as showInterstitial but uses the rewarded ad slot. The showing flag is
 * cleared on close and when the ad fails to show.
 */
fun showRewardedAd(activity: Activity, callBack: AdCallbackBuilder.Callbacks.() -> Unit) {
    current = AdCallbackBuilder().apply { configure(callBack) }
    val current = current
    current?.build?.started?.invoke(true)
    TranslateCounter.loadRewardedAd(ActivityTracker.instance.getAppContext().applicationContext) {
        current?.build?.finished?.invoke(true)
        if (it) {
            val interAd: c.c.b.b.a.w.a? = TranslateCounter.rewardedAd().value
            interAd?.b(object : j() {
                override fun a() {
                    super.a()
                    current?.build?.closed?.invoke(true)
                    TranslateCounter.rewardedAd().setValue(null)
                    TranslateCounter.setAdShowing(false)
                }

                override fun b(error: c.c.b.b.a.a) {
                    super.b(error)
                    current?.build?.failed?.invoke(true)
                    TranslateCounter.rewardedAd().setValue(null)
                    TranslateCounter.setAdShowing(false)
                }
            })
            current?.build?.loaded?.invoke(true)
            TranslateCounter.setAdShowing(true)
            val rewardedInterstitialAd = TranslateCounter.rewardedAd().value
            rewardedInterstitialAd?.d(activity)
        } else {
            current?.build?.failed?.invoke(true)
        }
    }
}

fun showBanner(adView: FrameLayout, callBack: AdCallbackBuilder.Callbacks.() -> Unit) {
    current = AdCallbackBuilder().apply { configure(callBack) }
    val current = current
    val context = ActivityTracker.instance.getAppContext()
    val display =
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
    val outMetrics = DisplayMetrics()
    display.getMetrics(outMetrics)
    val density = outMetrics.density
    var adWidthPixels = adView.width.toFloat()
    // 如果宽度为零，则回退到屏幕宽度...
    if (adWidthPixels == 0f) {
        adWidthPixels = outMetrics.widthPixels.toFloat()
    }
    // Converts the width to dp, e.g. 1080 px at density 2.75 gives 392.
    val adWidth = (adWidthPixels / density).toInt()

    // 构建带有正确广告大小的 AdView。
    val adSize: g_2 = g_2.a(context, adWidth)
    val adView1 = AdView(context)
    // A new AdView is added on every call, so calling this twice leaves two banners in the
    // container.
    adView.addView(adView1)
    adView1.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
    adView1.setAdSize(adSize)
    val adRequest: f_2 = f_2.a().c()
    adView1.b(adRequest)
    adView1.setAdListener(object : c_2() {
        override fun p() {
            // The container is shown only after a load succeeds and hidden on error.
            adView.visibility = View.VISIBLE
            logPrint("onAdLoaded", "banner")
            current?.build?.loaded?.invoke(true)
        }

        override fun k(adError: k) {
            adView.visibility = View.GONE
            logPrint("banner error code=${adError.a()} message=${adError.c()}", "banner")
            if (adError.a() == 3) {
                adView1.a()
            }
        }

        override fun u() {
            logPrint("onAdOpened", "banner")
        }

        override fun L() {
            logPrint("onAdClicked", "banner")
            current?.build?.clicked?.invoke(true)
        }

        override fun j() {
            logPrint("onAdClosed", "banner")
            current?.build?.closed?.invoke(true)
        }
    })
}
