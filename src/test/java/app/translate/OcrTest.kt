/*
 * Drives the OCR tab of TranslateActivity and IdentificationResultsActivity under Robolectric,
 * using PNG pictures with drawn text and answering the camera, gallery, permission and
 * language-selector intents by hand. Each test builds its screen through ocrTab or results, then
 * idles the main looper so posted work runs before it asserts. The DecodingMedia shadow is
 * installed through @Config for the whole class, so MediaStore decodes the pictures the tests
 * write and recognition sees real pixels. Started intents are taken off the activity's shadow in
 * order, so each step consumes the intent the one before it produced.
 */
package app.translate

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.AlertDialog
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import app.foundation.AppTest
import app.translate.ocr.OcrFragment
import app.ui.binding.InputPanelBindingImpl
import app.util2.AppSettings
import com.syvinor.sekai.translator.R
import com.syvinor.sekai.translator.home.IdentificationResultsActivity
import com.syvinor.sekai.translator.home.SelectLanguageActivity
import com.syvinor.sekai.translator.home.TranslateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * The native graphics mode makes Canvas and Bitmap produce real pixels, which the pictures drawn
 * by picture depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [OcrTest.DecodingMedia::class])
class OcrTest : AppTest() {
    /**
     * The Robolectric application whose contentResolver, filesDir and cacheDir hold the pictures
     * the tests write and read back.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** getBitmap as the framework does it, decoding the stream (Robolectric's own returns a blank 100×100). */
    @Implements(MediaStore.Images.Media::class)
    class DecodingMedia {
        companion object {
            @JvmStatic
            @Implementation
            fun getBitmap(cr: ContentResolver, uri: Uri): Bitmap = cr.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
        }
    }

    /**
     * Returns a white w×h ARGB_8888 bitmap with the text in black at 60 px, centred horizontally,
     * with its baseline 20 px below the middle; for 800×400 the baseline point is (400, 220). With
     * the default empty text the picture is plain white, which the crop test uses as a picture
     * without text.
     */
    private fun picture(w: Int, h: Int, text: String = "") = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 60f; color = Color.BLACK; textAlign = Paint.Align.CENTER }
        Canvas(it).apply { drawColor(Color.WHITE); drawText(text, w / 2f, h / 2f + 20, paint) }
    }

    /**
     * setup() takes the activity through create, start and resume.
     */
    private fun ocrTab(): Pair<TranslateActivity, OcrFragment> {
        val activity = Robolectric.buildActivity(TranslateActivity::class.java).setup().get()
        // Idling lets the pager attach its fragments before they are looked up.
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails the test if the fragment manager holds no OcrFragment or more than one.
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<OcrFragment>().single()
    }

    /** Answers the permission request the activity has made, as the system's permission controller does. */
    private fun answerPermissions(activity: Activity, result: Int) {
        // Idle first so the permission request posted by the click is in the started-activity
        // queue.
        shadowOf(Looper.getMainLooper()).idle()
        // The sequence drains the queue until nextStartedActivity returns null, and last keeps the
        // newest permission request, dropping every intent started before it; it throws
        // NoSuchElementException if no request was made.
        val ask = generateSequence { shadowOf(activity).nextStartedActivity }.last { it.action == PackageManager.ACTION_REQUEST_PERMISSIONS }
        val names = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        // The reply repeats the requested names with the same result for each, so three names and
        // PERMISSION_DENIED give the results array [-1, -1, -1].
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { result }))
        // Idle again so the activity's permission callback and the work it posts run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun photoOrGalleryPictureOfHelloWorldIsCroppedRecognisedAndOpensTheResults() {
        // Permissions are granted before the activity is built, so the clicks below go straight to
        // the camera and the gallery.
        shadowOf(app).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        val (activity, ocr) = ocrTab()
        // Takes the next started intent, checks that it opens IdentificationResultsActivity and
        // returns its recognised-text extra, or null if that extra is absent.
        fun resultsText(): String? {
            idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
            val results = shadowOf(activity).nextStartedActivity
            assertEquals(IdentificationResultsActivity::class.java.name, results.component?.className)
            return results.getStringExtra("identificationResString")
        }
        ocr.requireView().findViewById<View>(R.id.ll_camera).performClick()
        val capture = shadowOf(activity).nextStartedActivity
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // The test writes the 800×400 picture to the EXTRA_OUTPUT uri, as a camera app would, then
        // reports RESULT_OK with no data intent, because capture results arrive through that uri.
        val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        app.contentResolver.openOutputStream(output)!!.use { picture(800, 400, "Hello world").compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null)
        assertEquals("Hello world", resultsText())

        ocr.requireView().findViewById<View>(R.id.ll_photo_library).performClick()
        // Idling lets any work posted by the gallery click run before its intent is read.
        shadowOf(Looper.getMainLooper()).idle()
        val pick = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", pick.action to pick.type)
        val picked = File(app.filesDir, "picked.png")
        picked.outputStream().use { picture(600, 500, "Good day").compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The picked file comes back as the data uri, the way an ACTION_GET_CONTENT answer carries
        // it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        assertEquals("Good day", resultsText())
    }

    @Test
    fun cameraDeniedAsksAgainThenTakesThePhotoAndStorageDeniedForGoodOpensSettings() {
        shadowOf(app).denyPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        val (activity, ocr) = ocrTab()
        val packages = shadowOf(app.packageManager)
        // With the rationale flag set for CAMERA, a denial is expected to lead to the explanation
        // dialog rather than to settings.
        packages.setShouldShowRequestPermissionRationale(CAMERA, true)
        ocr.requireView().findViewById<View>(R.id.ll_camera).performClick()
        answerPermissions(activity, PERMISSION_DENIED)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.access_denied_file), shadowOf(dialog).message)
        // The positive button retries, which issues a new permission request.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        answerPermissions(activity, PERMISSION_GRANTED) // the retry asked again
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, generateSequence { shadowOf(activity).nextStartedActivity }.last().action)

        // Rationale false for both storage permissions makes a denial count as final, which is
        // expected to send the user to the app's settings page.
        packages.setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, false)
        packages.setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, false)
        ocr.requireView().findViewById<View>(R.id.ll_photo_library).performClick()
        answerPermissions(activity, PERMISSION_DENIED)
        // single fails if no ACTION_APPLICATION_DETAILS_SETTINGS intent was started for result, or
        // if more than one was.
        generateSequence { shadowOf(activity).nextStartedActivityForResult }
            .single { it.intent.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS }
    }

    @Test
    fun cropIsSquareWithin333By666AndAPictureWithNoTextToastsTryAgain() {
        val (_, ocr) = ocrTab()
        val images = File(app.cacheDir, "images")
        // Each triple is a blank picture's width and height and the square side expected from
        // cropImage: 800×400 yields 333, and 200×500 yields 200, its width.
        for ((w, h, side) in listOf(Triple(800, 400, 333), Triple(200, 500, 200))) {
            val source = File(app.filesDir, "blank.png")
            source.outputStream().use { picture(w, h).compress(Bitmap.CompressFormat.PNG, 100, it) }
            // Resetting the toasts keeps the try_again toast from the first round from satisfying
            // the wait in the second round.
            ShadowToast.reset()
            ocr.cropImage(Uri.fromFile(source))
            // single also asserts that cropImage leaves exactly one file in cache/images at this
            // point.
            val cropped = BitmapFactory.decodeFile(images.listFiles()!!.single().path)
            assertEquals(side to side, cropped.width to cropped.height)
            // A picture without text ends with the try_again toast.
            idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.try_again) }
            // The crop file must be gone by then, which also lets the single() of the next round
            // see only its own file.
            assertEquals(0, images.listFiles()!!.size)
        }
    }

    /**
     * Starts the results activity directly, with the text under the "identificationResString"
     * extra, the key the OCR flow fills in the first test.
     */
    private fun results(text: String) = Robolectric.buildActivity(IdentificationResultsActivity::class.java,
        Intent(app, IdentificationResultsActivity::class.java).putExtra("identificationResString", text)).setup().get()

    @Test
    fun englishTextIsIdentifiedAndTranslatedToTheThirdLanguage() {
        // The third-language settings are set before the activity is built, because its hint is
        // expected to show threeLanguage.
        AppSettings.threeLanguageEmp = "es"
        AppSettings.threeLanguage = "Spanish"
        val activity = results("Hello world")
        assertEquals("Hello world", activity.bindingView.inputTextEt.text.toString())
        idleUntil { activity.bindingView.translationText.text.isNotEmpty() }
        assertEquals("Hola Mundo", activity.bindingView.translationText.text.toString().trim())
        // targetLanguageText is reached through the InputPanelBindingImpl class, so this cast
        // fails if bindingView has another type.
        val hint = (activity.bindingView as InputPanelBindingImpl).targetLanguageText
        assertEquals("Spanish", hint.text)
        activity.findViewById<View>(R.id.change_target_language_btn).performClick()
        val select = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(SelectLanguageActivity::class.java.name, select.component?.className)
        // The selector answers with a code and a display name, and both are expected in the
        // settings and the hint.
        shadowOf(activity).receiveResult(select, Activity.RESULT_OK, Intent().putExtra("resultCode", "fr").putExtra("resultString", "French"))
        // Advancing the clock by 100 ms lets work delayed after the result run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals("fr" to "French", AppSettings.threeLanguageEmp to hint.text)
    }

    @Test
    fun unidentifiedTextShowsTheDialogAndAnEmptyFieldOnRefreshOnlyToasts() {
        AppSettings.threeLanguageEmp = "es"
        // "Ab" is a text that is expected to stay unidentified, so the numbered_mode dialog
        // appears and nothing is translated.
        val activity = results("Ab")
        idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.numbered_mode), shadowOf(dialog).message)
        assertEquals("", activity.bindingView.translationText.text.toString())
        activity.findViewById<View>(R.id.refresh_translate_btn).performClick() // no source language: no translation
        // getLatestDialog returns a plain Dialog, so it is cast to reach the AlertDialog message.
        val again = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.numbered_mode), shadowOf(again).message)
        Thread.sleep(600) // the button ignores a second press within 500 ms
        activity.bindingView.inputTextEt.setText("")
        // With an empty input, refresh only shows a toast.
        activity.findViewById<View>(R.id.refresh_translate_btn).performClick()
        assertEquals("Text not found yet", ShadowToast.getTextOfLatestToast())
        // assertSame shows that the empty-field refresh opened no new dialog.
        assertSame(again, ShadowDialog.getLatestDialog())
    }
}
