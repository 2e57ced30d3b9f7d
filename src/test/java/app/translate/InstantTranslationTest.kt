/*
 * End-to-end Robolectric tests of the instant translation screen. Before each test, a back camera
 * is registered with the shadow CameraManager and the camera permission is granted. open starts
 * the screen from the OCR tab and waits until CameraX has bound it. Frames are built from rendered
 * bitmaps as YUV_420_888 buffers and handed straight to the analyzer the activity set. The tests
 * then check the overlay's graphics and drawn pixels, taps on it, pause and resume, the torch, and
 * unbinding.
 */
package app.translate

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.Image
import android.os.Looper
import android.os.SystemClock
import android.util.Size
import android.view.MotionEvent
import android.view.View
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.TorchState
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import androidx.camera.lifecycle.ProcessCameraProvider
import app.foundation.AppTest
import app.translate.ocr.OcrFragment
import app.translate.overlay.BitmapGraphic
import com.syvinor.sekai.translator.R
import com.syvinor.sekai.translator.home.IdentificationResultsActivity
import com.syvinor.sekai.translator.home.InstantTranslationActivity
import com.syvinor.sekai.translator.home.TranslateActivity
import com.syvinor.sekai.translator.tools.textdetector.GraphicOverlay
import com.syvinor.sekai.translator.tools.textdetector.TextGraphic
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.StreamConfigurationMapBuilder
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/**
 * Native graphics mode gives Bitmap and Canvas real pixels, which frame reads and the drawn-pixel
 * checks compare.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InstantTranslationTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()

    /** A YUV_420_888 camera frame of a picture: its luminance, no colour (NV12 layout, rows padded). */
    private class Plane(val buf: ByteBuffer, val row: Int, val pix: Int) : Image.Plane(), ImageProxy.PlaneProxy {
        // One class serves as both Image.Plane and ImageProxy.PlaneProxy, so the same planes back
        // both the proxy and its Image.
        override fun getRowStride() = row; override fun getPixelStride() = pix; override fun getBuffer(): ByteBuffer = buf
    }

    private class Frame(val w: Int, val h: Int, val rot: Int, val p: Array<Plane>) : ImageProxy {
        /**
         * Set when the analyzer closes the frame; the tests wait for it as the sign that
         * processing has finished.
         */
        var closed = false
        /**
         * A media Image over the same planes, for code that reads the frame through getImage.
         */
        private val img = object : Image() {
            override fun getFormat() = ImageFormat.YUV_420_888
            override fun getWidth() = w
            override fun getHeight() = h
            override fun getTimestamp() = 0L
            override fun getTransform() = 0; override fun getScalingMode() = 0
            override fun getPlanes(): Array<Image.Plane> = arrayOf(*p)
            override fun close() {}
        }
        override fun close() { closed = true }
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getWidth() = w
        override fun getHeight() = h
        override fun getCropRect() = Rect(0, 0, w, h)
        override fun setCropRect(r: Rect?) {}
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(*p)
        override fun getImage(): Image = img
        override fun getImageInfo(): ImageInfo = object : ImageInfo {
            override fun getTagBundle() = TagBundle.emptyBundle()
            override fun getTimestamp() = 0L
            override fun getRotationDegrees() = rot
            override fun populateExifData(b: ExifData.Builder) {}
        }
    }

    /** The picture as a sensor turned by [rot] sees it, so that the frame turned by [rot] shows it upright. */
    private fun frame(upright: Bitmap, rot: Int): Frame {
        // The picture is rotated by -rot so that turning the buffer by rot shows it upright. At 90
        // or 270, a 480 by 360 picture gives a 360 by 480 buffer.
        val b = Bitmap.createBitmap(upright, 0, 0, upright.width, upright.height, Matrix().apply { setRotate(-rot.toFloat()) }, false)
        // Each row is padded with 8 bytes past the picture, so readers must step by the row stride
        // rather than by the width.
        val rs = b.width + 8
        val y = ByteArray(rs * b.height)
        // The picture is grey and black, so its red channel serves as the luma value.
        for (r in 0 until b.height) for (c in 0 until b.width) y[r * rs + c] = Color.red(b.getPixel(c, r)).toByte()
        // There are half as many chroma rows as luma rows, and each holds interleaved U and V for
        // half the width. 128 is zero chroma, so the frame has no colour.
        val uv = ByteArray(rs * b.height / 2) { 128.toByte() }
        // The U plane starts at byte 0, and the V plane starts at byte 1 of the same array, sliced
        // so that its position is 0; both use pixel stride 2.
        return Frame(b.width, b.height, rot, arrayOf(Plane(ByteBuffer.wrap(y), rs, 1),
            Plane(ByteBuffer.wrap(uv), rs, 2), Plane(ByteBuffer.wrap(uv, 1, uv.size - 1).slice(), rs, 2)))
    }

    /**
     * A 480 by 360 light-grey picture with black text centred on x 240 at baseline 200; 480 by 360
     * is one of the camera's output sizes.
     */
    private fun picture(text: String) = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888).also {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 60f; color = Color.BLACK; textAlign = Paint.Align.CENTER }
        Canvas(it).apply { drawColor(Color.rgb(200, 200, 200)); drawText(text, 240f, 200f, paint) }
    }


    /**
     * Reads a private field by reflection; c lets it read a field declared in a superclass.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> field(o: Any, name: String, c: Class<*> = o.javaClass): T =
        c.getDeclaredField(name).apply { isAccessible = true }.get(o) as T

    /** Hands the frame to the analyzer that the activity set on its bound ImageAnalysis, on the executor it gave. */
    private fun analyze(a: InstantTranslationActivity, f: Frame) {
        // The subscribed analyzer and its executor are private fields of CameraX's analyzer
        // wrapper, declared in the wrapper's superclass.
        val analysis: ImageAnalysis = field(a, "imageAnalysis")
        val inner: Any = field(analysis, "mImageAnalysisAbstractAnalyzer")
        val base = inner.javaClass.superclass
        val analyzer: ImageAnalysis.Analyzer = field(inner, "mSubscribedAnalyzer", base)
        val called = CountDownLatch(1)
        field<Executor>(inner, "mUserExecutor", base).execute { analyzer.analyze(f); called.countDown() }
        // The latch counts only the return of analyze, so the tests then wait for the frame to be
        // closed.
        assertTrue(called.await(5, TimeUnit.SECONDS))
    }

    /**
     * The upright image size the overlay was last given, read from its private fields.
     */
    private fun overlaySize(o: GraphicOverlay) = Size(field(o, "imageWidth"), field(o, "imageHeight"))

    private fun tap(v: View, x: Float, y: Float) {
        // Only ACTION_DOWN is sent; idling then runs what the tap posted, such as a started
        // activity or a toast.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The device's back camera, as CameraX's camera2 reads it. */
    @Before
    fun backCamera() {
        // Back camera 0 has sensor orientation 90, the LIMITED hardware level, a flash, and
        // YUV_420_888 and PRIVATE outputs at three sizes. With CAMERA granted, the screen binds
        // without asking.
        val ch = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(ch).apply {
            set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
            set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
            set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
            set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder().apply {
                for (s in listOf(Size(320, 240), Size(480, 360), Size(640, 480))) {
                    addOutputSize(ImageFormat.YUV_420_888, s); addOutputSize(ImageFormat.PRIVATE, s)
                }
            }.build())
        }
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", ch)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    /** Opens the screen from the OCR tab's entry and waits until the camera is bound. */
    private fun open(): ActivityController<InstantTranslationActivity> {
        val tabs = Robolectric.buildActivity(TranslateActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val ocr = tabs.supportFragmentManager.fragments.filterIsInstance<OcrFragment>().single()
        // The OCR fragment's instant translation entry starts the screen, and the intent it fires
        // builds the activity under test.
        ocr.requireView().findViewById<View>(R.id.ll_instant_translation).performClick()
        val c = Robolectric.buildActivity(InstantTranslationActivity::class.java, shadowOf(tabs).nextStartedActivity).setup()
        // Binding completes asynchronously, so the looper is run until the activity's
        // ImageAnalysis has a camera.
        idleUntil { field<ImageAnalysis?>(c.get(), "imageAnalysis")?.camera != null }
        return c
    }

    @Test
    fun frameOfTextShowsItsBoxAndATapOpensTheResultsWithItsText() {
        val a = open().get()
        val analysis: ImageAnalysis = field(a, "imageAnalysis")
        assertTrue(field<Preview>(a, "preview").camera === analysis.camera) // preview and analysis on the one back camera
        val f = frame(picture("HELLO WORLD"), 90)
        analyze(a, f)
        idleUntil { f.closed }
        val overlay = a.bindingView.graphicOverlay
        // The overlay holds the frame's BitmapGraphic first and the TextGraphic second.
        val (bitmap, text) = overlay.getOverLay()
        assertTrue(bitmap is BitmapGraphic)
        // The picture has one line of text, so there is exactly one box.
        val (box, line) = (text as TextGraphic).textBoxes.single()
        assertEquals("HELLO WORLD", line)
        // Drawn: the frame under a white box round the line.
        val drawn = Bitmap.createBitmap(overlay.width, overlay.height, Bitmap.Config.ARGB_8888).also { overlay.draw(Canvas(it)) }
        // The box's bottom edge is drawn in white. A point near the top of the view shows the
        // frame's grey background beneath the overlay.
        assertEquals(Color.WHITE, drawn.getPixel(box.centerX().toInt(), box.bottom.toInt()))
        assertEquals(Color.rgb(200, 200, 200), drawn.getPixel(box.centerX().toInt(), 5))
        // The box is where the frame's text is drawn: every dark pixel of the drawn frame lies in it.
        val frameOnly = Bitmap.createBitmap(overlay.width, overlay.height, Bitmap.Config.ARGB_8888).also { bitmap.draw(Canvas(it)) }
        val pixels = IntArray(overlay.width * overlay.height).also { frameOnly.getPixels(it, 0, overlay.width, 0, 0, overlay.width, overlay.height) }
        // Dark pixels are those with red below 60, taken at their centres, half a pixel in.
        val dark = pixels.indices.filter { Color.red(pixels[it]) < 60 }.map { it % overlay.width + 0.5f to it / overlay.width + 0.5f }
        val near = RectF(box).apply { inset(-2f, -2f) }
        // Grown by 2 pixels for antialiased edges, the box holds all of more than 100 dark pixels.
        // So its overlay coordinates match where the rotated and scaled frame shows the text.
        assertTrue(dark.size > 100 && dark.all { (x, y) -> near.contains(x, y) })
        // This point lies outside the box, so the containment checks can fail.
        assertFalse(box.contains(box.centerX(), 5f))
        tap(overlay, box.centerX(), box.centerY())
        val results = shadowOf(a).nextStartedActivity
        assertEquals(IdentificationResultsActivity::class.java.name, results.component?.className)
        // A tap at the box's centre opens the results screen with the line's text under
        // identificationResString.
        assertEquals("HELLO WORLD", results.getStringExtra("identificationResString"))
    }

    @Test
    fun sizeIsTurnedAt270NotAt0AndAStoppedProcessorIgnoresFrames() {
        val c = open()
        val a = c.get()
        val overlay = a.bindingView.graphicOverlay
        val blank = frame(picture(""), 270)
        analyze(a, blank)
        idleUntil { blank.closed }
        // At 270 the buffer is 360 by 480, and the overlay is given the upright size of 480 by
        // 360.
        assertEquals(Size(480, 360), overlaySize(overlay))
        // A tap on an overlay that shows no text only toasts.
        tap(overlay, 100f, 100f)
        // The toast carries the expected no-match text, and no activity is started.
        assertEquals("不存在匹配的数据", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(a).nextStartedActivity)

        c.pause()
        val shown = overlay.getOverLay()
        val late = frame(picture("HELLO"), 90)
        analyze(a, late)
        idleUntil { late.closed }
        // After pause, the late frame is still closed, but the overlay keeps exactly the graphics
        // it showed.
        assertEquals(shown, overlay.getOverLay())

        // Resume binds a new analysis whose first frame sets the size again, unturned at 0°.
        val before: ImageAnalysis = field(a, "imageAnalysis")
        c.resume()
        val after: ImageAnalysis = field(a, "imageAnalysis")
        // The new analysis is a different object, and it is bound in the activity's camera
        // provider.
        assertTrue(after !== before && field<ProcessCameraProvider>(a, "cameraProvider").isBound(after))
        val upright = frame(picture(""), 0)
        analyze(a, upright)
        idleUntil { upright.closed }
        assertEquals(Size(480, 360), overlaySize(overlay))
        assertEquals(2, overlay.getOverLay().size) // cleared before the frame and its text are added
    }

    @Test
    fun modeButtonSwitchesTheTorchAndItsIconAndDestroyUnbinds() {
        val c = open()
        val a = c.get()
        val mode = a.bindingView.flashIcon
        val camera = field<ImageAnalysis>(a, "imageAnalysis").camera!!
        val torch = camera.cameraInfo.torchState
        // Each pass presses the button once: first the torch goes on, then off, each with the icon
        // resource id expected for that state.
        for ((on, icon) in listOf(true to 0x7f0700c3, false to 0x7f0700c2)) {
            Thread.sleep(600) // the button ignores a second press within 500 ms
            mode.performClick()
            // The torch state and the icon change asynchronously, so both are waited for; the view
            // model's flashEnabled follows the torch.
            idleUntil { torch.value == if (on) TorchState.ON else TorchState.OFF }
            assertEquals(on, a.bindingView.viewModel!!.flashEnabled.value)
            idleUntil { shadowOf(mode.drawable).createdFromResId == icon }
        }
        val provider: ProcessCameraProvider = field(a, "cameraProvider")
        c.pause().stop().destroy()
        // Destroying the activity unbinds its analysis from the provider.
        assertFalse(provider.isBound(field<ImageAnalysis>(a, "imageAnalysis")))
    }
}
