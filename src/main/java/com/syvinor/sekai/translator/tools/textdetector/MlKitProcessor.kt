/*
 * Runs each frame's InputImage through an ML Kit text recognizer built from the given options, and
 * turns each recognition result into one TextGraphic added to the overlay. A failed recognition is
 * only logged as a warning. The other overrides fill BaseFrameProcessor's hooks.
 */
package com.syvinor.sekai.translator.tools.textdetector

import android.content.Context
import android.util.Log
import app.translate.overlay.BaseFrameProcessor
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions

/**
 * Recognises the text of camera frames with ML Kit and draws it on the overlay.
 */
class MlKitProcessor(context: Context, options: TextRecognizerOptions) :
    BaseFrameProcessor<Text>(context) {
    private val recognizer = TextRecognition.getClient(options)

    override fun stop() {
        super.stop()
        // The base processor is stopped before the recognizer is closed, and this is the only
        // place the recognizer is closed.
        recognizer.close()
    }

    override fun detectInImage(image: InputImage): Task<Text> = recognizer.process(image)

    override fun renderResult(result: Text, graphicOverlay: GraphicOverlay) {
        graphicOverlay.add(TextGraphic(graphicOverlay, result))
    }

    override fun onFailure(e: Exception) {
        Log.w(TAG, "Text recognition failed", e)
    }

    companion object {
        private const val TAG = "MlKitProcessor"
    }
}
