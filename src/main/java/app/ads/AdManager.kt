/*
 * Shows interstitial, rewarded and adaptive banner ads and reports their events to handlers built
 * by AdCallbackBuilder. Each show function configures a new builder, stores it in the shared
 * current, then works on a local copy. The full-screen paths ask TranslateCounter to load an ad,
 * report finished when its load callback runs, then either attach a full-screen callback, set the
 * showing flag and display the ad, or report failed. The banner path sizes an AdView to its
 * container and forwards loaded, clicked and closed events.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import app.util.ActivityTracker
import app.util.logPrint
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd

/**
 * Shared by every show function, so each call replaces it. Each call also keeps its own in a local
 * of the same name, so callbacks from an earlier ad that is still pending reach its own caller.
 */
var current: AdCallbackBuilder? = null;
/**
 * Order of handlers: started before the load request, finished once the load callback runs,
 * whether or not loading worked, then loaded just before show, or failed if loading failed or the
 * ad could not show, and closed on dismissal; every handler receives true.
 */
fun showInterstitial(activity: Activity, callBack: AdCallbackBuilder.Callbacks.() -> Unit) {
    current = AdCallbackBuilder().apply { configure(callBack) }
    val current = current
    current?.build?.started?.invoke(true)
    // Loading uses the application context; the activity is needed only to show the ad.
    TranslateCounter.loadInterstitialAd(ActivityTracker.getAppContext().applicationContext) {
        current?.build?.finished?.invoke(true)
        if (it) {
            // The loaded ad is read back from TranslateCounter's interstitial holder rather than
            // passed to this callback.
            val interstitialAd: InterstitialAd? = TranslateCounter.interstitialAd().value
            interstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    current?.build?.closed?.invoke(true)
                    // Clearing the holder and the showing flag here and in the failure path below
                    // keeps both in step once the ad leaves the screen.
                    TranslateCounter.interstitialAd().setValue(null)
                    TranslateCounter.setAdShowing(false)
                }

                override fun onAdFailedToShowFullScreenContent(error: AdError) {
                    super.onAdFailedToShowFullScreenContent(error)
                    current?.build?.failed?.invoke(true)
                    TranslateCounter.interstitialAd().setValue(null)
                    TranslateCounter.setAdShowing(false)
                }

            })
            // The showing flag is set before show is called and is cleared again by either
            // full-screen callback above.
            current?.build?.loaded?.invoke(true)
            TranslateCounter.setAdShowing(true)
            interstitialAd?.show(activity)
        } else {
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
    TranslateCounter.loadRewardedAd(ActivityTracker.getAppContext().applicationContext) {
        current?.build?.finished?.invoke(true)
        if (it) {
            // The rewarded slot is typed InterstitialAd, so the same callback and show calls as
            // the interstitial path apply.
            val rewardedAd: InterstitialAd? = TranslateCounter.rewardedAd().value
            rewardedAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    current?.build?.closed?.invoke(true)
                    TranslateCounter.rewardedAd().setValue(null)
                    TranslateCounter.setAdShowing(false)
                }

                override fun onAdFailedToShowFullScreenContent(error: AdError) {
                    super.onAdFailedToShowFullScreenContent(error)
                    current?.build?.failed?.invoke(true)
                    TranslateCounter.rewardedAd().setValue(null)
                    TranslateCounter.setAdShowing(false)
                }
            })
            current?.build?.loaded?.invoke(true)
            TranslateCounter.setAdShowing(true)
            rewardedAd?.show(activity)
        } else {
            current?.build?.failed?.invoke(true)
        }
    }
}

/**
 * Banner events skip started, finished and failed; a failed load only hides the container and logs
 * the error.
 */
fun showBanner(container: FrameLayout, callBack: AdCallbackBuilder.Callbacks.() -> Unit) {
    current = AdCallbackBuilder().apply { configure(callBack) }
    val current = current
    val context = ActivityTracker.getAppContext()
    val display =
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
    val outMetrics = DisplayMetrics()
    display.getMetrics(outMetrics)
    val density = outMetrics.density
    // Example: a container 1080 px wide at density 2.75 gives an ad width of 392 dp; a container
    // not yet laid out reports 0 and falls back to the screen width.
    var adWidthPixels = container.width.toFloat()
    // 如果宽度为零，则回退到屏幕宽度...
    if (adWidthPixels == 0f) {
        adWidthPixels = outMetrics.widthPixels.toFloat()
    }
    val adWidth = (adWidthPixels / density).toInt()

    // 构建带有正确广告大小的 AdView。
    val adSize: AdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
    val adView = AdView(context)
    // The AdView joins the container before loading; the listener below makes the container
    // visible or gone by the result.
    container.addView(adView)
    adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
    adView.setAdSize(adSize)
    val adRequest: AdRequest = AdRequest.Builder().build()
    adView.loadAd(adRequest)
    adView.setAdListener(object : AdListener() {
        override fun onAdLoaded() {
            container.visibility = View.VISIBLE
            logPrint("onAdLoaded", "banner")
            current?.build?.loaded?.invoke(true)
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            container.visibility = View.GONE
            logPrint("banner error code=${adError.code} message=${adError.message}", "banner")
            // Only a no-fill error destroys the AdView; it stays in the container either way.
            if (adError.code == AdRequest.ERROR_CODE_NO_FILL) {
                adView.destroy()
            }
        }

        override fun onAdOpened() {
            logPrint("onAdOpened", "banner")
        }

        override fun onAdClicked() {
            logPrint("onAdClicked", "banner")
            current?.build?.clicked?.invoke(true)
        }

        override fun onAdClosed() {
            logPrint("onAdClosed", "banner")
            current?.build?.closed?.invoke(true)
        }
    })
}
