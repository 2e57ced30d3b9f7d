package com.syvinor.sekai.translator.tools.textdetector

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.View
import kotlin.math.max

/**
 * A view drawn over the camera preview that draws a list of graphics. Graphics work in the
 * coordinates of the source image; the overlay scales it to fill the view, keeping its aspect
 * ratio and centring it, so the part that overflows is cropped as in the preview.
 */
class GraphicOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * lock guards graphics and the image size and flip. These may change off the main thread,
     * hence postInvalidate, and are read in onDraw.
     */
    private val lock = Any()
    private val graphics = ArrayList<Graphic>()
    private var imageWidth = 0
    private var imageHeight = 0
    private var isImageFlipped = false

    /**
     * One item drawn on the overlay.
     */
    abstract class Graphic(private val overlay: GraphicOverlay) {
        abstract fun draw(canvas: Canvas)

        /**
         * Maps the source image's coordinates to the overlay's, for the overlay's current size.
         */
        protected val transformationMatrix: Matrix
            get() = overlay.transformationMatrix()
    }

    fun add(graphic: Graphic) {
        synchronized(lock) { graphics.add(graphic) }
    }

    fun clear() {
        synchronized(lock) { graphics.clear() }
    }

    /**
     * A copy of the graphics, in drawing order.
     */
    fun getOverLay(): List<Graphic> = synchronized(lock) { graphics.toList() }

    /**
     * Sets the size of the images that graphics refer to, upright, and whether they are mirrored.
     */
    fun setImageSourceInfo(imageWidth: Int, imageHeight: Int, isFlipped: Boolean) {
        synchronized(lock) {
            this.imageWidth = imageWidth
            this.imageHeight = imageHeight
            isImageFlipped = isFlipped
        }
        // postInvalidate, unlike invalidate, may be called from any thread.
        postInvalidate()
    }

    private fun transformationMatrix(): Matrix = synchronized(lock) {
        Matrix().apply {
            // Before the image size is known, the mapping is the identity.
            if (imageWidth > 0 && imageHeight > 0) {
                // Example: a 480x640 image in a 1080x1920 view gives scale = max(2.25, 3) = 3, so
                // 1440x1920. That is shifted by (1080 - 1440) / 2 = -180 in x, which crops 180 px
                // on each side.
                val scale = max(width.toFloat() / imageWidth, height.toFloat() / imageHeight)
                setScale(scale, scale)
                postTranslate((width - imageWidth * scale) / 2, (height - imageHeight * scale) / 2)
                if (isImageFlipped) {
                    // Mirrors about the view's centre after scaling, so the cropped image stays
                    // centred.
                    postScale(-1f, 1f, width / 2f, height / 2f)
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Draws from a copy, so add or clear during drawing never touch the list being iterated.
        getOverLay().forEach { it.draw(canvas) }
    }
}
