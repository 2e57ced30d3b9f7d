/*
 * Loads a picture from the assets' flag folder through the app context and puts it on the
 * ImageView; an IOException, such as a missing file, is printed and the view is left as it was.
 */
package app.util

import android.graphics.BitmapFactory
import android.widget.ImageView
import java.io.IOException

// 加载 flag 图片
fun loadAssetImage(v: ImageView, url: String) {
    val assetManager = ActivityTracker.getAppContext().assets
    try {
        val inputStream = assetManager.open("flag/$url")
        val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
        v.setImageBitmap(bitmap)
    } catch (e: IOException) {
        e.printStackTrace()
    }
}
