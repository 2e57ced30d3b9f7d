package com.syvinor.sekai.translator.tools.textdetector

import androidx.camera.core.ImageProxy

/**
 * Takes camera frames one at a time and draws what it finds in them on the overlay.
 */
interface FrameProcessor {
    /**
     * Takes each frame along with the overlay its results are drawn on.
     */
    fun process(image: ImageProxy, graphicOverlay: GraphicOverlay)

    /**
     * After this, frames handed to process are ignored.
     */
    fun stop()
}
