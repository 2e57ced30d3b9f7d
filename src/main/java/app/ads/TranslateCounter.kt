package app.ads

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.util.logPrint
import c.c.b.b.a.f_2
import c.c.b.b.a.k
import c.c.b.b.a.w.a

/**
 * Counts translations for the every-eighth ad and keeps the loaded full-screen ads until they are
 * shown.
 */
object TranslateCounter {
    val instance get() = this

    var count = 0

    private val interstitial = MutableLiveData<a?>()
    private val rewarded = MutableLiveData<a?>()
    private var adShowing = false

    /** Preloads both full-screen ads; afterAgreement marks the load that follows the policy agreement. */
    fun load(context: Context, afterAgreement: Boolean = false) {
        loadInterstitialAd(context) {}
        loadRewardedAd(context) {}
    }

    fun loadInterstitialAd(ctx: Context, callback: (Boolean) -> Unit) =
        loadInto(ctx, interstitial, "ca-app-pub-XXXXXXXXXXXXXXXX/interstitial", callback)

    fun loadRewardedAd(ctx: Context, callback: (Boolean) -> Unit) =
        loadInto(ctx, rewarded, "ca-app-pub-XXXXXXXXXXXXXXXX/rewarded", callback)

    fun interstitialAd() = interstitial

    fun rewardedAd() = rewarded

    fun setAdShowing(showing: Boolean) {
        adShowing = showing
    }

    /** An ad already held is reused; otherwise one is loaded into the slot. */
    private fun loadInto(ctx: Context, slot: MutableLiveData<a?>, unitId: String, callback: (Boolean) -> Unit) {
        if (slot.value != null) return callback(true)
        a.load(ctx, unitId, f_2.a().c(), object : a.LoadCallback() {
            override fun onAdLoaded(ad: a) {
                slot.value = ad
                callback(true)
            }

            override fun onAdFailedToLoad(error: k) {
                logPrint("ad failed to load: ${error.c()}", "ads")
                callback(false)
            }
        })
    }
}
