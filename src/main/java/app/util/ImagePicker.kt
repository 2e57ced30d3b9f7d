/*
 * Starts camera and gallery activities to get a picture, and crops pictures into new JPEG files,
 * reporting each outcome to a callback as uri, success flag and message. Activity results come
 * back through a ResultFragment that is added under the caller's child fragment manager; it
 * forwards the result code and data, then removes itself. Photos are written to a FileProvider URI
 * of a new cache file, crops go into new cache files too, and cleanup empties that folder.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import java.io.File
import java.io.FileOutputStream
import kotlin.math.roundToInt

/** Takes, picks and crops pictures; every file it makes lives in cacheDir/images. */
class ImagePicker private constructor() {

    companion object {
        val picker = ImagePicker()
        private const val AUTHORITY = "com.syvinor.sekai.translator.fileprovider"
        private const val REQUEST = 0x1A1

        /**
         * createTempFile adds a unique part to the name, such as img_123.jpg, so a new picture
         * never overwrites an earlier one.
         */
        private fun newFile(context: Context) =
            File(context.cacheDir, "images").apply { mkdirs() }.let { File.createTempFile("img_", ".jpg", it) }
    }

    fun takePhoto(fragment: Fragment, callback: (Uri?, Boolean, String) -> Unit) {
        // The authority must match a FileProvider declared for the cache images folder, or
        // getUriForFile throws.
        val uri = FileProvider.getUriForFile(fragment.requireContext(), AUTHORITY, newFile(fragment.requireContext()))
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startForResult(fragment, intent) { code, _ ->
            if (code == Activity.RESULT_OK) callback(uri, true, "") else callback(null, false, "photo not taken")
        }
    }

    fun pickImage(fragment: Fragment, callback: (Uri?, Boolean, String) -> Unit) {
        // ACTION_GET_CONTENT returns the chosen picture's URI in the result data; a missing URI
        // counts as failure.
        startForResult(fragment, Intent(Intent.ACTION_GET_CONTENT).setType("image/*")) { code, data ->
            val uri = data?.data
            if (code == Activity.RESULT_OK && uri != null) callback(uri, true, "")
            else callback(null, false, "no picture picked")
        }
    }

    fun cropBuilder(fragment: Fragment) = CropBuilder(fragment)

    /** Deletes every picture this picker left in the cache, [uri] among them. */
    fun cleanup(fragment: Fragment, uri: Uri?) {
        // A detached fragment (no context) or a missing folder leaves the files in place.
        fragment.context?.let { File(it.cacheDir, "images").listFiles()?.forEach { f -> FileHelper.deleteSingleFile(f.path) } }
    }

    private fun startForResult(fragment: Fragment, intent: Intent, onResult: (Int, Intent?) -> Unit) {
        val helper = ResultFragment().also { it.onResult = onResult }
        // commitNow attaches the helper at once; startActivityForResult needs an attached fragment
        // and would fail on one still pending.
        fragment.childFragmentManager.beginTransaction().add(helper, "image_picker").commitNow()
        // This request code is how ResultFragment picks out its own result.
        helper.startActivityForResult(intent, REQUEST)
    }

    /** Headless child fragment: hands the result of the activity it started on, then removes itself. */
    class ResultFragment : Fragment() {
        var onResult: ((Int, Intent?) -> Unit)? = null

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode != REQUEST) return
            // commitAllowingStateLoss allows removal even when the result arrives after the host
            // saved its state. The helper is removed before the callback runs.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            onResult?.invoke(resultCode, data)
        }
    }

    /** Cuts the largest centred region of the aspect ratio and scales it down to fit the max size. */
    class CropBuilder(private val fragment: Fragment) {
        /**
         * A value of 0 means no aspect ratio or no size limit.
         */
        private var ratioX = 0
        private var ratioY = 0
        private var maxWidth = 0
        private var maxHeight = 0

        fun withAspectRatio(x: Int, y: Int) = apply { ratioX = x; ratioY = y }

        fun withMaxSize(width: Int, height: Int) = apply { maxWidth = width; maxHeight = height }

        fun start(uri: Uri, callback: (Uri?, Boolean, String) -> Unit) {
            // runCatching turns any failure, such as an undecodable stream or a detached fragment,
            // into a false callback carrying the exception text.
            runCatching { crop(fragment.requireContext(), uri) }
                .onSuccess { callback(it, true, "") }
                .onFailure { callback(null, false, it.toString()) }
        }

        private fun crop(context: Context, uri: Uri): Uri {
            val source = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                ?: error("cannot decode $uri")
            var w = source.width
            var h = source.height
            if (ratioX > 0 && ratioY > 0) {
                // Compares w/h with ratioX/ratioY as cross products in Long so that large sizes
                // can't overflow. Example: 4000x3000 at 1:1 gives 4000 > 3000, so w becomes 3000;
                // 1000x1000 at 16:9 gives 9000 < 16000, so h becomes 562.
                if (w.toLong() * ratioY > h.toLong() * ratioX) {
                    w = h * ratioX / ratioY
                } else {
                    h = w * ratioY / ratioX
                }
            }
            // Never above 1, so pictures are only ever shrunk. Example: maxWidth 1000 with w 3000
            // gives 0.333, and the smallest of the factors wins.
            val scale = minOf(
                1f,
                if (maxWidth > 0) maxWidth / w.toFloat() else 1f,
                if (maxHeight > 0) maxHeight / h.toFloat() else 1f
            )
            // The cut is centred: a 4000-wide source cut to 3000 starts at x = 500.
            val cut = Bitmap.createBitmap(source, (source.width - w) / 2, (source.height - h) / 2, w, h)
            // coerceAtLeast(1) keeps a tiny scale from asking for a zero-sized bitmap.
            val outWidth = (w * scale).roundToInt().coerceAtLeast(1)
            val outHeight = (h * scale).roundToInt().coerceAtLeast(1)
            val out = Bitmap.createScaledBitmap(cut, outWidth, outHeight, true)
            val file = newFile(context)
            FileOutputStream(file).use { out.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            // Returns a file URI, not a FileProvider one.
            return Uri.fromFile(file)
        }
    }
}
