package app.translate

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ads.TranslateCounter
import app.ads.current
import app.foundation.AppTest
import app.translate.ocr.TranslateFragment
import app.util2.AppSettings
import com.google.android.gms.ads.AdView
import com.syvinor.sekai.translator.R
import com.syvinor.sekai.translator.home.MainActivity
import com.syvinor.sekai.translator.home.SelectLanguageActivity
import com.syvinor.sekai.translator.home.TranslateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class TranslateScreenTest : AppTest() {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(done: () -> Boolean) {
        repeat(200) { if (done()) return; Thread.sleep(50); idle() }
        assertTrue(done())
    }

    /** Taps the home screen's start button and starts the screen it asks for. */
    private fun openTranslateScreen(): TranslateActivity {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.btn_start).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(TranslateActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(TranslateActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun TranslateActivity.page() =
        supportFragmentManager.fragments.filterIsInstance<TranslateFragment>().single().bindingView

    private fun setLanguages(first: String, firstCode: String, second: String, secondCode: String) =
        AppSettings.apply { firstLanguage = first; firstLanguageEmp = firstCode; secondLanguage = second; secondLanguageEmp = secondCode }

    @Test
    fun startButtonOpensTabsBannerMenuAndLeavesThroughTheExitAd() {
        val activity = openTranslateScreen()
        val tabs = activity.bindingView.tabs
        fun icon(i: Int) = shadowOf(tabs.getTabAt(i)!!.customView!!.findViewById<ImageView>(R.id.tabIcon).drawable).createdFromResId
        fun title(i: Int) = tabs.getTabAt(i)!!.customView!!.findViewById<TextView>(R.id.tabTitle)
        assertEquals(listOf("Translate", "OCR"), (0..1).map { title(it).text.toString() })
        assertEquals(listOf(R.drawable.ic_btn_translate, R.drawable.ic_btn_ocr_inactive), (0..1).map { icon(it) })
        assertEquals(activity.getColor(R.color.tabSelectedColor), title(0).currentTextColor)
        val banner = activity.bindingView.container
        assertTrue(banner.getChildAt(0) is AdView)
        assertEquals(View.VISIBLE, banner.visibility)

        val menu = activity.bindingView.toolbar.menu
        tabs.getTabAt(1)!!.select(); idle()
        assertEquals(listOf(R.drawable.ic_btn_translate_inactive, R.drawable.ic_btn_ocr), (0..1).map { icon(it) })
        assertEquals(activity.getColor(R.color.tabUnselectedColor), title(0).currentTextColor)
        assertFalse(menu.findItem(R.id.action_copy).isVisible || menu.findItem(R.id.action_share).isVisible)
        tabs.getTabAt(0)!!.select(); idle()
        assertTrue(menu.findItem(R.id.action_copy).isVisible && menu.findItem(R.id.action_share).isVisible)
        menu.performIdentifierAction(R.id.action_copy, 0); idle()
        assertEquals(activity.getString(R.string.no_text_to_copy), ShadowToast.getTextOfLatestToast())
        menu.performIdentifierAction(R.id.action_share, 0); idle()
        assertEquals(activity.getString(R.string.no_text_to_share), ShadowToast.getTextOfLatestToast())

        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        shadowOf(Looper.getMainLooper()).runOneTask() // the interstitial loads and is shown
        assertEquals(View.VISIBLE, activity.bindingView.headerView.visibility)
        assertFalse(activity.isFinishing)
        idle() // and closes at once
        assertEquals(View.GONE, activity.bindingView.headerView.visibility)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun picksSpanishAndTranslatesHelloWorldThroughTheAd() {
        setLanguages("English", "en", "Afrikaans", "af")
        TranslateCounter.count = 0
        val activity = openTranslateScreen()
        val page = activity.page()
        assertEquals("English", page.inputTextEt.hint)
        assertEquals("Afrikaans", page.successfulTranslationTv.hint)

        page.centerLayout.performClick()
        val request = shadowOf(activity).peekNextStartedActivityForResult().intent
        assertEquals(SelectLanguageActivity::class.java.name, request.component!!.className)
        shadowOf(activity).receiveResult(request, 3, Intent().putExtra("resultCode", "es").putExtra("resultString", "Spanish"))
        idle()
        assertEquals("Spanish" to "es", AppSettings.secondLanguage to AppSettings.secondLanguageEmp)
        assertEquals("Spanish", page.successfulTranslationTv.hint)

        page.inputTextEt.setText("Hello world")
        current = null
        page.footerLayout.performClick()
        assertNotNull(current) // count 0: the rewarded ad runs first, translation after it closes
        waitFor { page.successfulTranslationTv.text.isNotEmpty() }
        assertEquals("Hola Mundo", page.successfulTranslationTv.text.toString())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(1, TranslateCounter.count)
    }

    @Test
    fun languageListShowsFiltersClearsAndReturnsTheTappedLanguage() {
        val controller = Robolectric.buildActivity(SelectLanguageActivity::class.java).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val input = activity.findViewById<TextView>(R.id.input_text_et)
        val clear = activity.findViewById<View>(R.id.iv_clear)
        fun names(): List<String> {
            list.measure(0, 0); list.layout(0, 0, 1080, 100000)
            return (0 until list.childCount).map { (list.getChildAt(it) as android.view.ViewGroup).getChildAt(1).let { v -> (v as TextView).text.toString() } }
        }
        val all = names()
        assertEquals(59, all.size)
        assertEquals(View.GONE, clear.visibility)
        input.text = "Span"; idle()
        assertEquals(listOf("Spanish"), names())
        assertEquals(View.VISIBLE, clear.visibility)
        clear.performClick(); idle()
        assertEquals("", input.text.toString())
        assertEquals(View.GONE, clear.visibility)
        assertEquals(all, names())
        input.text = "an"; idle()
        input.text = ""; idle()
        assertEquals(all, names()) // a search and a clear leave no repeats

        list.getChildAt(all.indexOf("Spanish")).performClick()
        assertEquals(3, shadowOf(activity).resultCode)
        val data = shadowOf(activity).resultIntent
        assertEquals("es" to "Spanish", data.getStringExtra("resultCode") to data.getStringExtra("resultString"))
        Thread.sleep(300); idle()
        assertTrue(activity.isFinishing)
    }
}
