/*
 * Shows a back-camera preview, runs ML Kit Latin text recognition on the camera frames and draws
 * the results on a graphic overlay; tapping a recognized box opens IdentificationResultsActivity
 * with that box's text. loadData gets the ProcessCameraProvider asynchronously, stores it and
 * calls startCamera, which binds the preview and then the analysis. The cameraStarted flag stops
 * startCamera from binding twice. onPause clears the flag and stops the processor, and onResume
 * calls startCamera again, which does nothing until a provider exists. Frames are analysed on a
 * single-thread executor, and the first frame of each analysis session sends the image size to the
 * overlay. mode_btn switches the torch through setFlashMode, which mirrors the state in
 * viewModel.flashEnabled.
 */
package com.syvinor.sekai.translator.home

import android.content.Intent
import android.util.Size
import android.view.MotionEvent
import android.view.View
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.syvinor.base_lib.activity.BaseActivity
import app.util.UiUtils
import app.util.logPrint
import app.util.showToast
import com.syvinor.sekai.translator.R
import app.ui.binding.CameraPreviewBinding
import com.syvinor.sekai.translator.tools.textdetector.FrameProcessor
import com.syvinor.sekai.translator.tools.textdetector.MlKitProcessor
import com.syvinor.sekai.translator.tools.textdetector.TextGraphic
import app.tools.CameraViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.concurrent.Executors

class InstantTranslationActivity : BaseActivity<CameraPreviewBinding>() {
    /**
     * The analyzer runs here, so frames are handled one at a time off the main thread; the
     * executor is shut down in onDestroy.
     */
    private val executor by lazy { Executors.newSingleThreadExecutor() }

    private val viewModel: CameraViewModel by viewModel()

    /**
     * Null until the future in loadData completes; until then, startCamera, startPreview and
     * startImageAnalysis do nothing.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    private var imageProcessor: FrameProcessor? = null
    private var imageAnalysis: ImageAnalysis? = null
    private var preview: Preview? = null
    /**
     * Only the front lens flips the overlay image, and nothing assigns it, so frames are drawn
     * unflipped.
     */
    private var lensFacing = CameraSelector.LENS_FACING_BACK
    /**
     * Set true when a new analyzer is installed, and cleared once the first frame has passed its
     * size to the overlay.
     */
    private var firstFrame = false
    /**
     * Requested for both preview and analysis; CameraX picks the closest supported resolution.
     */
    private val targetSize = Size(360, 480)
    /**
     * Cleared in onPause so that the next startCamera unbinds and rebinds everything.
     */
    private var cameraStarted = false
    /**
     * Starts true; mode_btn reads viewModel.flashEnabled, not this field, to choose the next mode.
     */
    private var flashEnabled = true
    private var touchHandled = false

    override fun initView() {
        bindingView.lifecycleOwner = this
        bindingView.viewModel = viewModel
        bindingView.presenter = this
        // Opens the recognized text under the touch point in the results screen
        bindingView.graphicOverlay.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                touchHandled = false
                // The touch point is tested against every box of every TextGraphic, and each box
                // that contains it starts its own results screen, so overlapping boxes open
                // several screens.
                bindingView.graphicOverlay.getOverLay().forEach {
                    if (it is TextGraphic) {
                        if (it.textBoxes.isNotEmpty()) {
                            it.textBoxes.forEach { (boxRect, text) ->
                                touchHandled = if (boxRect.contains(event.x, event.y)) {
                                    "存在匹配的数据 $text".logPrint("DDD")
                                    val intent = Intent(
                                        this@InstantTranslationActivity,
                                        IdentificationResultsActivity::class.java
                                    )
                                    intent.putExtra("identificationResString",text)
                                    startActivity(intent)
                                    false
                                } else {
                                    true
                                }
                            }
                        } else {
                            // Each TextGraphic with no boxes shows its own toast.
                            touchHandled = false
                            "不存在匹配的数据".showToast()
                        }
                    }
                }
            }
            // Returning false leaves the touch unconsumed, so the rest of the gesture's events are
            // not delivered to this listener.
            false
        }
    }

    private fun startCamera() {
        "AAAa".logPrint("AAA")
        cameraProvider?.let { cameraProvider ->
            if (!cameraStarted) {
                // Removes all use cases bound earlier, so the preview and analysis below are the
                // only ones bound.
                cameraProvider.unbindAll()
                startPreview()
                startImageAnalysis()
                cameraStarted = true
            }
        }
    }

    private fun startImageAnalysis() {
        val cameraProvider = this.cameraProvider ?: return
        imageAnalysis?.let {
            // The old analysis use case is unbound before a new one replaces it.
            cameraProvider.unbind(it)
        }
        // Stops the previous processor; a new one is created on every analysis start, including
        // after each resume.
        imageProcessor?.stop()
        try {
            val option =
                TextRecognizerOptions.Builder().build()
            imageProcessor = MlKitProcessor(this, option)
        } catch (e: Exception) {
            "Can not create image processor: ${e.localizedMessage}".showToast()
            // If creation fails, the preview stays bound and no analysis is attached.
            return
        }
        imageAnalysis = ImageAnalysis.Builder().run {
            setTargetResolution(targetSize)
            build()
        }.also {
            firstFrame = true
            it?.setAnalyzer(executor) { imageProxy: ImageProxy ->
                // The overlay needs the source image size once per analysis session
                if (firstFrame) {

                    val isImageFlipped = lensFacing == CameraSelector.LENS_FACING_FRONT
                    val rotationDegrees = imageProxy.imageInfo.rotationDegrees
                    // At 90 or 270 degrees the frame is rotated, so width and height swap: a
                    // 640x480 buffer at rotation 90 is reported as 480 wide and 640 tall.
                    if (rotationDegrees == 0 || rotationDegrees == 180) {
                        bindingView.graphicOverlay
                            .setImageSourceInfo(
                                imageProxy.width, imageProxy.height,
                                isImageFlipped
                            )
                    } else {
                        bindingView.graphicOverlay
                            .setImageSourceInfo(
                                imageProxy.height,
                                imageProxy.width,
                                isImageFlipped
                            )
                    }
                    firstFrame = false
                }
                try {
                    // Only an MlKitException is caught, and it is only logged.
                    imageProcessor!!.process(imageProxy, bindingView.graphicOverlay)
                } catch (e: MlKitException) {
                    "Failed to process image. Error: ${e.localizedMessage}".logPrint()
                }
            }
        }
        // Bound to this activity's lifecycle, so CameraX stops the camera when the activity stops.
        this@InstantTranslationActivity.cameraProvider!!.bindToLifecycle(
            this, CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build(),
            imageAnalysis
        )
    }

    private fun startPreview() {
        val cameraProvider = this.cameraProvider ?: return
        preview?.let { cameraProvider.unbind(it) }
        preview = Preview.Builder()
            .run {
                setTargetResolution(targetSize)
                build()
            }
        preview!!.setSurfaceProvider(bindingView.previewView.surfaceProvider)
        // Binds only the preview; the analysis is bound separately to the same back lens.
        cameraProvider.bindToLifecycle(this, CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build(), preview)
    }

    override fun loadData(isRefresh: Boolean) {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener(
            {
                // get() does not block, because the listener runs after the future completes, on
                // the main executor.
                cameraProvider = cameraProviderFuture.get()
                startCamera()
            },
            ContextCompat.getMainExecutor(this)
        )
    }

    /**
     * Any mode other than 1 or 2 leaves flashEnabled unchanged but still applies it to the torch
     * again.
     */
    private fun setFlashMode(clickMode: Int) {
        when (clickMode) {
            1 -> {
                flashEnabled = true
                viewModel.flashEnabled.value = true
            }

            2 -> {
                flashEnabled = false
                viewModel.flashEnabled.value = false
            }

        }
        // The torch follows flashEnabled: mode 1 turns it on and mode 2 turns it off. Before the
        // preview is bound it is skipped silently.
        preview?.camera?.cameraControl?.enableTorch(flashEnabled)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v != null) {
            UiUtils.throttleClick(v) {
                when (v.id) {
                    R.id.mode_btn -> {
                        // A null LiveData value counts as on, so the first click then chooses mode
                        // 2 and turns the torch off.
                        val clickMode = if (viewModel.flashEnabled.value == false) 1 else 2
                        setFlashMode(clickMode)
                    }

                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_camera_preview

    /**
     * The processor is stopped and the use cases unbound before the analyzer's executor shuts
     * down.
     */
    override fun onDestroy() {
        imageProcessor?.stop()
        cameraProvider?.unbindAll()
        executor.shutdown()
        super.onDestroy()
    }

    override fun onPause() {
        imageProcessor?.stop()
        // CameraX stops the lifecycle-bound camera itself; only the processor and the flag are
        // reset here, so that onResume rebinds with a new processor.
        cameraStarted = false
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // If cameraProvider is still null this does nothing, and the camera is started instead by
        // the listener in loadData.
        startCamera()
    }
}
