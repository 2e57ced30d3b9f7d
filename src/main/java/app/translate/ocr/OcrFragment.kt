/*
 * Turns a camera photo or a gallery image into recognized text and hands that text to a results
 * screen, or opens instant translation instead. Each click first passes a permission check through
 * XXPermissions. Once the permission is granted, ImagePicker captures or picks an image, and
 * cropImage crops it to a square. recognizeText then runs the ML Kit Latin recognizer on the crop,
 * and displayRecognizedText joins the words and starts IdentificationResultsActivity. Each stage
 * calls the next from a callback, so the steps run strictly in that order, and a failure at any
 * stage ends the chain, sometimes with a "try again" toast.
 */
package app.translate.ocr

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import app.fragment.BaseBindingFragment
import app.ui.binding.ScanResultBinding
import app.util.ImagePicker
import app.util.ToastUtils
import app.util.UiUtils
import app.util.logPrint
import app.util2.showConfirmDialog
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.syvinor.sekai.translator.R
import com.syvinor.sekai.translator.home.IdentificationResultsActivity
import com.syvinor.sekai.translator.home.InstantTranslationActivity
import java.io.IOException
import java.lang.StringBuffer

class OcrFragment : BaseBindingFragment<ScanResultBinding>() {

    companion object {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_ocr
    }

    override fun initView() {
        bindingView.presenter = this
    }

    override fun onUserVisible(isVisible: Boolean) {
    }

    /**
     * The flag picks the action taken once CAMERA is granted: true opens
     * InstantTranslationActivity, and false captures a photo for OCR.
     */
    fun checkCameraPermission(isInstantTranslation: Boolean = false) {
        if (XXPermissions.isGranted(
                requireContext(),
                Manifest.permission.CAMERA,
                )
        ) {
            // The permission is already held here, so the action runs without a request. A failed
            // capture is dropped without any message.
            if (isInstantTranslation) startActivity(
                Intent(
                    requireContext(),
                    InstantTranslationActivity::class.java
                )
            )
            else ImagePicker.picker.takePhoto(this) { photo, success, msg ->
                if (success) cropImage(photo)
            }
        } else {
            // The request result arrives asynchronously in the callback below. Both the granted
            // and the denied branch lead to the same two actions as the check above.
            XXPermissions.with(this).permission(Manifest.permission.CAMERA)
                .request(object : OnPermissionCallback {
                    override fun onGranted(grantedPermissions: List<String?>?, all: Boolean) {
                        // A partial grant ends the flow silently, with no dialog and no retry.
                        if (!all) return
                        if (isInstantTranslation) startActivity(
                            Intent(
                                requireContext(),
                                InstantTranslationActivity::class.java
                            )
                        )
                        else ImagePicker.picker.takePhoto(this@OcrFragment) { photo, success, msg->
                            if (success) cropImage(photo)
                        }
                    }

                    override fun onDenied(deniedPermissions: List<String?>, never: Boolean) {
                        if (never) {
                            // When the user chose never to be asked again, the request cannot be
                            // repeated, so the denied list is handed to the settings page.
                            XXPermissions.startPermissionActivity(requireContext(), deniedPermissions)
                        } else {
                            showConfirmDialog(requireContext(), getString(R.string.access_denied_file)) {
                                // Retrying keeps the path, photo capture or instant translation.
                                checkCameraPermission(isInstantTranslation)
                            }
                        }
                    }
                })
        }
    }

    /**
     * Needs both the read and the write storage permission; holding only one of them falls through
     * to a new request.
     */
    fun checkStoragePermission() {
        if (XXPermissions.isGranted(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            // The picked image goes through the same crop-and-recognize chain as a camera photo.
            ImagePicker.picker.pickImage(this) { picked, success, msg ->
                if (success) cropImage(picked)
            }
        } else {
            XXPermissions.with(this).permission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
                .request(object : OnPermissionCallback {
                    override fun onGranted(
                        grantedPermissions: List<String?>?,
                        all: Boolean
                    ) {
                        // Unless both storage permissions were granted, nothing is picked and the
                        // user gets no feedback.
                        if (!all)
                            return

                        ImagePicker.picker.pickImage(this@OcrFragment) { picked, success, msg ->
                            if (success) cropImage(picked)
                        }
                    }

                    override fun onDenied(
                        deniedPermissions: MutableList<String?>,
                        never: Boolean
                    ) {
                        if (never) {
                            XXPermissions.startPermissionActivity(requireContext(), deniedPermissions)
                        } else {
                            // Confirming re-runs the whole check, so a permission granted in the
                            // meantime goes straight to the picker.
                            showConfirmDialog(
                                requireContext(), getString(R.string.access_denied_file)
                            ) { checkStoragePermission() }
                        }
                    }
                })
        }
    }

    fun cropImage(uri: Uri?) {
        // A null uri from the picker or the cropper stops the chain here.
        if (uri == null) return
        // The crop is held to a 1:1 aspect ratio with a size limit of 333 by 666. Only a
        // successful crop moves on to recognition; a failed crop gives no message.
        ImagePicker.picker.cropBuilder(this)
            .withAspectRatio(1, 1)
            .withMaxSize(333, 666)
            .start(uri) { cropped, success, msg ->
                if (success) recognizeText(cropped)
            }

    }

    fun recognizeText(uri: Uri?) {
        // As in cropImage, a null uri ends the chain without feedback.
        if (uri == null) return
        var image: InputImage? = null
        try {
            // If reading the file throws IOException, image stays null and the else branch shows
            // the retry toast.
            image = InputImage.fromFilePath(requireContext(), uri)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        if (image != null) {
            // A new client is created for each call and closed in the complete listener, which
            // runs after the success or the failure listener.
            val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
            // Recognition runs asynchronously; a failure asks the user to try again.
            recognizer.process(image)
                .addOnSuccessListener { visionText ->
                    displayRecognizedText(visionText)
                    // The temporary image is released after recognition, whether it succeeds or fails.
                    ImagePicker.picker.cleanup(this, uri)
                }
                .addOnFailureListener { e ->
                    ToastUtils.show(getString(R.string.try_again))
                    ImagePicker.picker.cleanup(this, uri)
                }
                .addOnCompleteListener { recognizer.close() }
        } else {
            ToastUtils.show(getString(R.string.try_again))
        }
    }

    fun displayRecognizedText(visionText: Text) {
        // Element texts are joined with single spaces, so "Hello" and "world" become "Hello world".
        val builder = StringBuffer()
        val resultText = visionText.text
        // Walks blocks, then lines, then elements in order, so words keep their reading order.
        // Line and block breaks also become single spaces: a block "Good" followed by a block
        // "morning" yields "Good morning".
        for (block in visionText.textBlocks) {
            val blockText = block.text
            block.cornerPoints
            block.boundingBox
            for (line in block.lines) {
                val lineText = line.text
                line.cornerPoints
                line.boundingBox
                for (element in line.elements) {
                    val elementText = element.text
                    element.cornerPoints
                    element.boundingBox
                    // The separator goes in only before a later element, so the result never
                    // starts with a space.
                    if (builder.isNotEmpty()) builder.append(' ')
                    builder.append(elementText)
                }
            }
        }
        // If the recognizer found no elements, the builder is empty, a toast asks for another try
        // and no activity starts.
        if (builder.isNotEmpty()) {
            logPrint("当前识别文本为$builder", "Text")
            val intent = Intent(requireContext(), IdentificationResultsActivity::class.java)
            // The joined text is passed under the extra key "identificationResString".
            intent.putExtra("identificationResString", builder.toString())
            startActivity(intent)
        } else {
            ToastUtils.show(getString(R.string.try_again))
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // Only a non-null view is dispatched, and the dispatch runs inside UiUtils.throttleClick.
        if (v != null) {
            UiUtils.throttleClick(v) {
                when (v.id) {
                    R.id.ll_camera -> {
                        checkCameraPermission()
                    }

                    R.id.ll_photo_library -> {
                        checkStoragePermission()
                    }

                    // Shares the camera permission path with ll_camera and differs only in the
                    // flag.
                    R.id.ll_instant_translation -> {
                        checkCameraPermission(true)
                    }
                }
            }
        }
    }
}
