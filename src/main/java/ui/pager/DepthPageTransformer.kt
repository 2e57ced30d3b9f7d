/*
 * Scales and fades ViewPager pages by their offset from the center: at position 0 a page is full
 * size and opaque, and at ±1 or beyond it sits at half scale and half alpha.
 */
package ui.pager

import android.view.View
import androidx.viewpager.widget.ViewPager

class DepthPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(view: View, position: Float) {
        if (position <= -1.0f) {
            view.scaleX = MIN_SCALE
            view.scaleY = MIN_SCALE
            view.alpha = MIN_ALPHA
        } else if (position <= 1) {
            if (position < 0) {
                // A page to the left, for example position -0.5, gives 0.5 + 0.5 × 0.5 = 0.75 for
                // both scale and alpha.
                val scaleFactor = MIN_SCALE + (1 + position) * (1 - MIN_SCALE)
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor
                view.alpha = scaleFactor
            } else {
                val scaleFactor = MIN_SCALE + (1 - position) * (1 - MIN_SCALE)
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor
                // Alpha uses MIN_ALPHA here, so it equals the scale only while both constants are
                // 0.5.
                view.alpha = MIN_ALPHA + (1 - position) * (1 - MIN_ALPHA)
            }
        } else {
            view.scaleX = MIN_SCALE
            view.scaleY = MIN_SCALE
            view.alpha = MIN_ALPHA
        }
    }

    companion object {
        private const val MIN_SCALE = 0.5f
        private const val MIN_ALPHA = 0.5f
    }
}
