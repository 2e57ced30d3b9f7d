package app.translate.overlay

import android.graphics.Bitmap
import android.graphics.Canvas
import com.syvinor.sekai.translator.tools.textdetector.GraphicOverlay

/**
 * Draws the camera frame, upright, scaled and placed on the overlay as the other graphics are.
 */
class BitmapGraphic(overlay: GraphicOverlay, private val bitmap: Bitmap) :
  GraphicOverlay.Graphic(overlay) {
  override fun draw(canvas: Canvas) {
    // A null Paint draws with default settings, and the matrix alone sets size and place.
    canvas.drawBitmap(bitmap, transformationMatrix, null)
  }
}
