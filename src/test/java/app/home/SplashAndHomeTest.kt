/*
 * Robolectric tests of app start and the first screens. They check what the Application sets up,
 * and the splash screen's policy agreement and progress bar that lead to the home screen. They
 * also cover the policy web page, and the home screen's buttons and double back press to exit.
 * Main-looper time is advanced by idle, while click throttles and the exit window are waited out
 * with Thread.sleep.
 */
package app.home

import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.widget.ImageButton
import app.ads.TranslateCounter
import app.foundation.AppTest
import app.storage.MmkvStore
import app.ui.binding.ControlBarBinding
import app.ui.binding.DownloadBinding
import app.util.ActivityTracker
import app.util.logPrint
import app.util2.AppSettings
import app.viewmodel.LoadingViewModel
import com.syvinor.sekai.translator.R
import com.syvinor.sekai.translator.SekaiApplication
import com.syvinor.sekai.translator.home.H5Activity
import com.syvinor.sekai.translator.home.MainActivity
import com.syvinor.sekai.translator.home.TranslateActivity
import com.syvinor.sekai.translator.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

class SplashAndHomeTest : AppTest() {
    /**
     * Runs main-looper tasks due within ms of virtual time; with 0, only those due now run.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun splash(): Pair<SplashActivity, DownloadBinding> {
        // setup takes the activity through create, start and resume, and the idle after it runs
        // the work they posted.
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        return activity to activity.bindingView as DownloadBinding
    }

    /**
     * Gives the resource id that the tick icon's background was made from, which tells the ticked
     * state from the unticked one.
     */
    private fun tickDrawable(b: DownloadBinding) = shadowOf(b.mTickIcon.background).createdFromResId

    @Test
    fun appStartRunsEveryInitAndOpensTheLauncherSplash() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is SekaiApplication)
        assertSame(app, ActivityTracker.getAppContext())
        GlobalContext.get().get<LoadingViewModel>() // throws unless Koin started with the app's modules
        // The mmkv directory under filesDir exists once the app has started.
        assertTrue(File(app.filesDir, "mmkv").isDirectory)
        "logger reaches the log".logPrint("start")
        // logPrint output reaches android.util.Log, where ShadowLog records it.
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("logger reaches the log") })
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        // The launcher intent names SplashActivity, and the activity built from that intent is
        // what ActivityTracker reports as the top one.
        val activity = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        assertSame(activity, ActivityTracker.getTopActivity())
    }

    @Test
    fun firstStartAgreementFillsTheBarThenOpensHome() {
        // The test starts with the agreement not accepted. The ad holder is emptied so that the
        // later non-null check shows that agreeing loads the ad.
        AppSettings.isFirstGoApp = false
        TranslateCounter.interstitialAd().value = null
        val (activity, b) = splash()
        // The tick starts on, and the action container is hidden.
        assertEquals(R.drawable.ic_tick_on, tickDrawable(b))
        assertEquals(View.GONE, b.mActionContainer.visibility)

        // A click on the container turns the tick off. With the tick off, the action only shows
        // the please_agree_policy toast and changes nothing.
        b.mContainer.performClick()
        idle()
        assertEquals(R.drawable.ic_tick_off, tickDrawable(b))
        b.mActionText.performClick()
        assertEquals(activity.getString(R.string.please_agree_policy), ShadowToast.getTextOfLatestToast())
        assertFalse(AppSettings.isFirstGoApp)
        assertEquals(View.GONE, b.mActionContainer.visibility)

        Thread.sleep(600) // past the click throttle of both views
        b.mContainer.performClick()
        idle()
        assertEquals(R.drawable.ic_tick_on, tickDrawable(b))
        // With the tick on again, the action saves the agreement in memory and under firstGoApp in
        // MMKV. It also loads an interstitial ad and shows a progress bar whose max is 1500.
        b.mActionText.performClick()
        idle()
        assertTrue(AppSettings.isFirstGoApp)
        assertEquals(true, MmkvStore.get("firstGoApp", false))
        assertNotNull(TranslateCounter.interstitialAd().value)
        assertEquals(View.VISIBLE, b.mActionContainer.visibility)
        assertEquals(1500, b.mProgressBar.max)

        // Idles in steps of 100 ms, up to 600 of them, until the bar is full. The screen stays
        // until another 600 ms have passed, then starts MainActivity and finishes.
        repeat(600) { if (b.mProgressBar.progress < 1500) idle(100) }
        assertEquals(1500, b.mProgressBar.progress)
        assertFalse(activity.isFinishing)
        idle(600)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun laterStartSkipsThePolicyAndStartsTheProgress() {
        // With the agreement already accepted, the footer is hidden and the progress starts
        // without a click, so 100 ms later it is above zero.
        AppSettings.isFirstGoApp = true
        val (_, b) = splash()
        assertEquals(View.GONE, b.mFooter.visibility)
        assertEquals(View.VISIBLE, b.mActionContainer.visibility)
        idle(100)
        assertTrue(b.mProgressBar.progress > 0)
    }

    @Test
    fun policyLinkOpensTheWebPageWhichItsToolbarCloses() {
        AppSettings.isFirstGoApp = false
        val (activity, b) = splash()
        // The status text opens H5Activity, which loads exactly the URL in its h5url extra.
        b.mStatusText.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(H5Activity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(H5Activity::class.java, intent).setup().get()
        idle()
        val web = page.bindingView.webView
        assertEquals(intent.getStringExtra("h5url"), shadowOf(web).lastLoadedUrl)
        var cancelled = false // a page whose certificate is not trusted is not loaded
        // The handler's cancel is overridden to record the call, and the error is SSL_UNTRUSTED
        // for the page's URL.
        web.webViewClient.onReceivedSslError(web, object : SslErrorHandler() { override fun cancel() { cancelled = true } },
            SslError(SslError.SSL_UNTRUSTED, SslCertificate("page", "unknown", "", ""), intent.getStringExtra("h5url")))
        assertTrue(cancelled)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
        val toolbar = page.bindingView.toolbar
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun homeOpensTranslationTheEntriesToastAndBackTwiceWithinTwoSecondsExits() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val b = home.bindingView as ControlBarBinding
        b.actionButton.performClick()
        assertEquals(TranslateActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        // The left icon and the secondary button each show a toast, two in all, with the last one
        // carrying the expected text.
        b.leftIcon.performClick()
        b.secondaryButton.performClick()
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals("正在开发中", ShadowToast.getTextOfLatestToast())

        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first back press is consumed and shows a toast of the exit text followed by the app
        // name.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        val exit = home.getString(R.string.exit) + home.getString(R.string.app_name)
        assertEquals(exit, ShadowToast.getTextOfLatestToast())
        // After more than two seconds on the wall clock, a back press counts as a first one again:
        // a fourth toast appears and the activity does not finish.
        Thread.sleep(2100)
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        assertEquals(4, ShadowToast.shownToastCount())
        assertFalse(home.isFinishing)
        // A back press right after the previous one finishes the activity.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(home.isFinishing)
    }
}
