package app.ads

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageFormat
import androidx.camera.core.ImageProxy

object ImageConverter {
    /**
     * Converts a YUV_420_888 camera frame to an ARGB bitmap turned upright by the frame's rotation
     * (so at 90 and 270 degrees width and height swap). Other formats give null.
     */
    fun toBitmap(image: ImageProxy): Bitmap? {
        // Only three-plane YUV_420_888 is read. Anything else returns null rather than a wrong
        // picture.
        if (image.format != ImageFormat.YUV_420_888 || image.planes.size < 3) return null
        val (yPlane, uPlane, vPlane) = image.planes
        val yBuffer = yPlane.buffer
        val uBuffer = uPlane.buffer
        val vBuffer = vPlane.buffer
        val width = image.width
        val height = image.height
        val rotation = image.imageInfo.rotationDegrees
        val pixels = IntArray(width * height)
        for (row in 0 until height) {
            for (col in 0 until width) {
                // Bytes are signed, so "and 0xff" gives 0..255. pixelStride covers both packed and
                // interleaved planes.
                val y = yBuffer.get(row * yPlane.rowStride + col * yPlane.pixelStride).toInt() and 0xff
                // One U and one V sample cover each 2x2 block of pixels.
                val u = (uBuffer.get(row / 2 * uPlane.rowStride + col / 2 * uPlane.pixelStride).toInt() and 0xff) - 128
                // Pixel (5, 7) reads chroma sample (2, 3).
                val v = (vBuffer.get(row / 2 * vPlane.rowStride + col / 2 * vPlane.pixelStride).toInt() and 0xff) - 128
                // Full-range BT.601, as camera frames use.
                val r = (y + 1.402f * v).toInt().coerceIn(0, 255)
                val g = (y - 0.344f * u - 0.714f * v).toInt().coerceIn(0, 255)
                val b = (y + 1.772f * u).toInt().coerceIn(0, 255)
                // Each pixel goes straight to its place in the picture turned clockwise by rotation.
                val index = when (rotation) {
                    // At 90 degrees a 640x480 frame becomes 480 wide, and pixel (0, 0) lands at
                    // index 479, the top-right corner. Rotations other than these three count as
                    // 0.
                    90 -> col * height + (height - 1 - row)
                    180 -> (height - 1 - row) * width + (width - 1 - col)
                    270 -> (width - 1 - col) * height + row
                    else -> row * width + col
                }
                pixels[index] = Color.rgb(r, g, b)
            }
        }
        return if (rotation == 90 || rotation == 270) {
            Bitmap.createBitmap(pixels, height, width, Bitmap.Config.ARGB_8888)
        } else {
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        }
    }
}
