package app.ads

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.util.logPrint
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Counts translations for the every-eighth ad and keeps the loaded full-screen ads until they are
 * shown.
 */
object TranslateCounter {
    var count = 0

    /**
     * Each kind has its own slot, so loading one never replaces the other.
     */
    private val interstitial = MutableLiveData<InterstitialAd?>()
    private val rewarded = MutableLiveData<InterstitialAd?>()
    private var adShowing = false

    /** Preloads both full-screen ads; afterAgreement marks the load that follows the policy agreement. */
    fun load(context: Context, afterAgreement: Boolean = false) {
        // Both results are ignored, so a failed preload is only logged.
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
    private fun loadInto(ctx: Context, slot: MutableLiveData<InterstitialAd?>, unitId: String, callback: (Boolean) -> Unit) {
        // A held ad answers true at once, with no new request.
        if (slot.value != null) return callback(true)
        InterstitialAd.load(ctx, unitId, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                slot.value = ad
                callback(true)
            }

            // A failed load leaves the slot as it was and reports false. No retry happens here.
            override fun onAdFailedToLoad(error: LoadAdError) {
                logPrint("ad failed to load: ${error.message}", "ads")
                callback(false)
            }
        })
    }
}
