/*
 * Walks the translation screen from the home screen's start button through tabs, the banner, the
 * toolbar menu, the exit interstitial, the rewarded ad before a translation, language selection
 * and swapping, and the language list's search. Languages and the ad counter are held in the
 * shared AppSettings and TranslateCounter, so each test sets the values it relies on before
 * opening a screen. Work is driven by idling the main looper, and sleeps of 510 ms let real time
 * pass where a button ignores a second tap within 500 ms. Language selectors are answered by
 * handing an intent with "resultCode" and "resultString" extras back to the requesting activity.
 */
package app.translate

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ads.TranslateCounter
import app.ads.current
import app.foundation.AppTest
import app.translate.ocr.OcrFragment
import app.translate.ocr.TranslateFragment
import app.ui.binding.DetailBinding
import app.util2.AppSettings
import com.google.android.gms.ads.AdView
import com.syvinor.sekai.translator.R
import com.syvinor.sekai.translator.home.MainActivity
import com.syvinor.sekai.translator.home.SelectLanguageActivity
import com.syvinor.sekai.translator.home.TranslateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class TranslateScreenTest : AppTest() {
    /**
     * A getter, so each use fetches the shadow of the current main looper instead of keeping one.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    /**
     * Runs the tasks that are due now on the main looper; delayed tasks stay queued until the
     * clock moves.
     */
    private fun idle() = looper.idle()


    /** Taps the home screen's start button and starts the screen it asks for. */
    private fun openTranslateScreen(): TranslateActivity {
        // setup() builds, starts and resumes the home activity so its start button can be clicked.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.btn_start).performClick()
        // nextStartedActivity removes the intent from the queue, so a later read sees only newer
        // intents.
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(TranslateActivity::class.java.name, intent.component!!.className)
        // The intent the home screen started is passed to buildActivity, so the screen receives
        // whatever extras the button set; idling afterwards lets its fragments attach.
        return Robolectric.buildActivity(TranslateActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * Binding of the translate page; single() fails unless exactly one TranslateFragment is
     * attached.
     */
    private fun TranslateActivity.page() =
        supportFragmentManager.fragments.filterIsInstance<TranslateFragment>().single().bindingView

    /**
     * Writes all four language settings with each name beside its code; call it before opening the
     * screen, whose hints are expected to show these names.
     */
    private fun setLanguages(first: String, firstCode: String, second: String, secondCode: String) =
        AppSettings.apply { firstLanguage = first; firstLanguageEmp = firstCode; secondLanguage = second; secondLanguageEmp = secondCode }

    @Test
    fun startButtonOpensTabsBannerMenuAndLeavesThroughTheExitAd() {
        val activity = openTranslateScreen()
        val tabs = activity.bindingView.tabs
        // createdFromResId gives the drawable resource id the tab icon was loaded from, so the
        // active and inactive icons are compared by resource.
        fun icon(i: Int) = shadowOf(tabs.getTabAt(i)!!.customView!!.findViewById<ImageView>(R.id.tabIcon).drawable).createdFromResId
        fun title(i: Int) = tabs.getTabAt(i)!!.customView!!.findViewById<TextView>(R.id.tabTitle)
        assertEquals(listOf("Translate", "OCR"), (0..1).map { title(it).text.toString() })
        // At start the Translate tab is selected, so only the OCR icon is inactive.
        assertEquals(listOf(R.drawable.ic_btn_translate, R.drawable.ic_btn_ocr_inactive), (0..1).map { icon(it) })
        assertEquals(activity.getColor(R.color.tabSelectedColor), title(0).currentTextColor)
        val banner = activity.bindingView.container
        assertTrue(banner.getChildAt(0) is AdView)
        assertEquals(View.VISIBLE, banner.visibility)

        val menu = activity.bindingView.toolbar.menu
        val keyboard = activity.getSystemService(InputMethodManager::class.java)!!
        // The keyboard is shown for the input first, so the tab switch can be checked to hide it.
        keyboard.showSoftInput(activity.page().inputTextEt, 0)
        tabs.getTabAt(1)!!.select(); idle()
        assertFalse(shadowOf(keyboard).isSoftInputVisible)
        assertEquals(listOf(R.drawable.ic_btn_translate_inactive, R.drawable.ic_btn_ocr), (0..1).map { icon(it) })
        assertEquals(activity.getColor(R.color.tabUnselectedColor), title(0).currentTextColor)
        // On the OCR tab neither copy nor share is offered.
        assertFalse(menu.findItem(R.id.action_copy).isVisible || menu.findItem(R.id.action_share).isVisible)
        tabs.getTabAt(0)!!.select(); idle()
        assertTrue(menu.findItem(R.id.action_copy).isVisible && menu.findItem(R.id.action_share).isVisible)
        // With both texts empty, copy and share only show their toasts.
        menu.performIdentifierAction(R.id.action_copy, 0); idle()
        assertEquals(activity.getString(R.string.no_text_to_copy), ShadowToast.getTextOfLatestToast())
        menu.performIdentifierAction(R.id.action_share, 0); idle()
        assertEquals(activity.getString(R.string.no_text_to_share), ShadowToast.getTextOfLatestToast())
        val pager = activity.bindingView.pager
        val ocrPage = activity.supportFragmentManager.fragments.filterIsInstance<OcrFragment>().single().requireView()
        // A negative drag moves the content to the left, toward page 1; half the width means half
        // way there.
        pager.beginFakeDrag(); pager.fakeDragBy(-pager.width / 2f) // halfway to the OCR page, which fades in
        assertEquals(0.75f, ocrPage.alpha, 0.01f)
        pager.endFakeDrag(); idle()

        @Suppress("DEPRECATION") activity.onBackPressed() // what the back key calls
        // Back first shows a dialog while the exit ad loads.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        val header = activity.bindingView.headerView
        // Running at most nine single tasks stops as soon as the header turns visible, so the ad
        // state is seen before idle() runs the rest of the queue.
        repeat(9) { if (header.visibility != View.VISIBLE) looper.runOneTask() }
        assertEquals(View.VISIBLE, header.visibility) // the interstitial has loaded and is shown
        assertFalse(activity.isFinishing)
        idle() // and closes at once
        assertEquals(View.GONE, header.visibility)
        // Once the ad closes, the dialog is gone and the activity is finishing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing || !activity.isFinishing)

        // A second screen, built without the home intent, checks that the toolbar's navigation
        // button also exits through the ad.
        val other = Robolectric.buildActivity(TranslateActivity::class.java).setup().get()
        val toolbar = other.bindingView.toolbar
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.single { it is ImageButton }.performClick()
        assertFalse(other.isFinishing)
        idle()
        assertTrue(other.isFinishing) // navigation leaves through the exit ad too
    }

    @Test
    fun picksSpanishAndTranslatesHelloWorldThroughTheAd() {
        setLanguages("English", "en", "Afrikaans", "af")
        // A count of 0 is expected to put an ad before this translation.
        TranslateCounter.count = 0
        val activity = openTranslateScreen()
        val page = activity.page()
        assertEquals("English" to "Afrikaans", page.inputTextEt.hint to page.successfulTranslationTv.hint)

        page.centerLayout.performClick()
        // peek leaves the intent in the queue, so it can be answered below.
        val request = shadowOf(activity).peekNextStartedActivityForResult().intent
        assertEquals(SelectLanguageActivity::class.java.name, request.component!!.className) // second selector
        // Result code 3 is the one the language list sends for a tapped row.
        shadowOf(activity).receiveResult(request, 3, Intent().putExtra("resultCode", "es").putExtra("resultString", "Spanish"))
        idle()
        assertEquals("Spanish" to "es", AppSettings.secondLanguage to AppSettings.secondLanguageEmp)
        assertEquals("Spanish", page.successfulTranslationTv.hint)

        page.inputTextEt.setText("Hello world")
        // Clearing current makes the next assertion see only an ad created by this tap.
        current = null
        page.footerLayout.performClick()
        assertTrue(current != null) // count 0: the rewarded ad runs first, translation after it closes
        @Suppress("DEPRECATION") activity.onBackPressed() // leaving before it loads: each ad keeps its own caller
        idleUntil { page.successfulTranslationTv.text.isNotEmpty() }
        assertEquals("Hola Mundo", page.successfulTranslationTv.text.toString())
        assertTrue(activity.isFinishing)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // The finished translation raises the counter once, from 0 to 1.
        assertEquals(1, TranslateCounter.count)
    }

    @Test
    fun adComesOnTheFirstAndEveryEighthTranslationAndAPairWithNoModelShowsNothing() {
        setLanguages("English", "en", "Spanish", "es")
        val page = openTranslateScreen().page()
        // With the input still empty, the translate button shows the not_ready toast instead of
        // translating.
        page.footerLayout.performClick()
        assertEquals(page.root.context.getString(R.string.not_ready), ShadowToast.getTextOfLatestToast())
        page.inputTextEt.setText("Hello world")
        fun translate() {
            // Clearing the output lets the wait below notice a new result rather than the previous
            // one.
            page.successfulTranslationTv.text = ""
            Thread.sleep(510) // the translate button takes one tap in 500 ms
            page.footerLayout.performClick()
        }
        // Each pair is the counter before a tap and whether an ad is expected: 5 gives none, and 8
        // gives one; either way the tap raises the counter by one.
        for ((count, ad) in listOf(5 to false, 8 to true)) {
            TranslateCounter.count = count
            current = null
            translate()
            assertEquals("count $count", ad, current != null)
            assertEquals(count + 1, TranslateCounter.count)
            idleUntil { page.successfulTranslationTv.text.isNotEmpty() }
            assertEquals("Hola Mundo", page.successfulTranslationTv.text.toString())
        }
        setLanguages("English", "en", "Afrikaans", "af")
        translate()
        // The dialog shown while translating closes once the attempt ends.
        idleUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals("", page.successfulTranslationTv.text.toString()) // apertium has no en-af
    }

    @Test
    fun swapKeepsEachNameWithItsCodeAndCopyShareDeleteActOnTheTexts() {
        setLanguages("English", "en", "Spanish", "es")
        val activity = openTranslateScreen()
        // The cast to DetailBinding exposes the title, subtitle and swap icon.
        val page = activity.page() as DetailBinding
        page.inputTextEt.setText("Hello")
        page.successfulTranslationTv.text = "Hola"
        // The swap exchanges the names and codes as pairs, swaps the two texts and turns the swap
        // icon by 180 degrees.
        page.leftLayout.performClick(); idle()
        assertEquals(listOf("Spanish", "es", "English", "en"),
            AppSettings.run { listOf(firstLanguage, firstLanguageEmp, secondLanguage, secondLanguageEmp) })
        assertEquals("Spanish" to "English", page.titleView.text.toString() to page.subtitleView.text.toString())
        assertEquals("Hola" to "Hello", page.inputTextEt.text.toString() to page.successfulTranslationTv.text.toString())
        assertEquals(180f, page.swapIcon.rotation)

        val menu = activity.bindingView.toolbar.menu
        // Copy takes the input text, "Hello" after the swap, not the translation.
        menu.performIdentifierAction(R.id.action_copy, 0); idle()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Hello", clipboard.primaryClip!!.getItemAt(0).text.toString())
        menu.performIdentifierAction(R.id.action_share, 0); idle()
        // Share starts a chooser from the application, and the intent it wraps, found under
        // EXTRA_INTENT, carries the text.
        val chooser = shadowOf(activity.application).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
        assertEquals("Hello", chooser!!.getStringExtra(Intent.EXTRA_TEXT))

        val keyboard = activity.getSystemService(InputMethodManager::class.java)!!
        keyboard.showSoftInput(page.inputTextEt, 0)
        // A tap on the background and the keyboard's Done action both hide the keyboard.
        page.rootLayout.performClick() // a tap on the background
        assertFalse(shadowOf(keyboard).isSoftInputVisible)
        keyboard.showSoftInput(page.inputTextEt, 0)
        page.inputTextEt.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertFalse(shadowOf(keyboard).isSoftInputVisible)
        // The first tap clears both the input and the translation.
        page.backImage.performClick()
        assertEquals("" to "", page.inputTextEt.text.toString() to page.successfulTranslationTv.text.toString())
        Thread.sleep(510)
        // The second tap, past the 500 ms guard, shows the text_cleared toast.
        page.backImage.performClick()
        assertEquals(activity.getString(R.string.text_cleared), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aLanguageIsTakenOnlyFromResultCodeThreeWithCodeAndName() {
        setLanguages("English", "en", "Afrikaans", "af")
        val activity = openTranslateScreen()
        val page = activity.page()
        // Sleeps past the 500 ms guard, taps the first language's selector and answers its intent,
        // which peek left in the queue, with the given code and data.
        fun answer(code: Int, data: Intent) {
            Thread.sleep(510)
            page.rightLayout.performClick() // the first language's selector
            shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivityForResult().intent, code, data)
            idle()
        }
        // RESULT_OK and a code-3 answer without a name both leave the first language unchanged.
        answer(Activity.RESULT_OK, Intent().putExtra("resultCode", "fr").putExtra("resultString", "French"))
        answer(3, Intent().putExtra("resultCode", "fr"))
        assertEquals("English" to "en", AppSettings.firstLanguage to AppSettings.firstLanguageEmp)
        // Only code 3 with both extras sets the first language, and the second language stays as
        // it was.
        answer(3, Intent().putExtra("resultCode", "fr").putExtra("resultString", "French"))
        assertEquals("French" to "fr", AppSettings.firstLanguage to AppSettings.firstLanguageEmp)
        assertEquals("Afrikaans" to "af", AppSettings.secondLanguage to AppSettings.secondLanguageEmp)
        assertEquals("French", page.inputTextEt.hint)
    }

    /**
     * The language list is built directly, without an intent.
     */
    private fun openLanguageList() = Robolectric.buildActivity(SelectLanguageActivity::class.java).setup().get()

    /** The rows of the list, laid out in full: flag image and name. */
    private fun SelectLanguageActivity.rows(): List<ViewGroup> {
        val list = findViewById<RecyclerView>(R.id.recycler_view)
        // measure(0, 0) passes unspecified sizes, and laying out 1080×100000 px gives the
        // RecyclerView room to bind every row, which the count check below relies on.
        list.measure(0, 0); list.layout(0, 0, 1080, 100000)
        return (0 until list.childCount).map { list.getChildAt(it) as ViewGroup }
    }

    /**
     * Child 1 of a row is its name text and child 0 is its flag image.
     */
    private fun SelectLanguageActivity.names() = rows().map { (it.getChildAt(1) as TextView).text.toString() }

    @Test
    fun languageListShowsFiltersClearsAndReturnsTheTappedLanguage() {
        val activity = openLanguageList()
        val input = activity.findViewById<TextView>(R.id.input_text_et)
        val clear = activity.findViewById<View>(R.id.iv_clear)
        val all = activity.names()
        // Splitting the asset on the text "code" in quotes gives one more piece than there are
        // occurrences, so three entries give four pieces; the list must show one row per entry.
        assertEquals(activity.assets.open("country_list").reader().readText().split("\"code\"").size - 1, all.size)
        assertTrue(activity.rows().all { (it.getChildAt(0) as ImageView).drawable != null }) // the flags
        assertEquals(View.GONE, clear.visibility)
        input.text = "Span"; idle()
        assertEquals(listOf("Spanish"), activity.names())
        // A letter that matches nothing, deleted again, must bring the match back, so a filter
        // cannot work only on the previous result.
        input.text = "Spanx"; idle()
        input.text = "Span"; idle()
        assertEquals(listOf("Spanish"), activity.names()) // a deleted letter matches again
        assertEquals(View.VISIBLE, clear.visibility)
        clear.performClick(); idle()
        assertEquals("", input.text.toString())
        assertEquals(View.GONE, clear.visibility)
        assertEquals(all, activity.names())
        input.text = "an"; idle()
        input.text = ""; idle()
        // After a search and a clear, the full list must come back without repeated rows.
        assertEquals(all, activity.names()) // a search and a clear leave no repeats

        activity.rows()[all.indexOf("Spanish")].performClick()
        // Result code 3 and the code with the name are what the selectors on the translation
        // screen accept.
        assertEquals(3, shadowOf(activity).resultCode)
        val data = shadowOf(activity).resultIntent
        assertEquals("es" to "Spanish", data.getStringExtra("resultCode") to data.getStringExtra("resultString"))
        // Finishing is delayed, so the clock is advanced by 200 ms before the check.
        looper.idleFor(Duration.ofMillis(200))
        assertTrue(activity.isFinishing)
    }

    @Test
    @Config(qualifiers = "zh")
    fun aChineseLocaleFiltersAndAnswersByTheChineseName() {
        val activity = openLanguageList()
        activity.findViewById<TextView>(R.id.input_text_et).text = "西班牙"; idle()
        assertEquals(listOf("Spanish"), activity.names()) // the row shows the name field
        activity.rows().single().performClick()
        assertEquals("es" to "西班牙语", shadowOf(activity).resultIntent.run { getStringExtra("resultCode") to getStringExtra("resultString") })
    }
}
