package com.syvinor.sekai.translator.tools.textdetector

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.google.mlkit.vision.text.Text

/**
 * Draws the box of each recognised line with its text above it.
 */
class TextGraphic(overlay: GraphicOverlay, text: Text) : GraphicOverlay.Graphic(overlay) {
    /**
     * Each line's box in the overlay's coordinates (those of its touch events), with the line's
     * text. Mapped when the graphic is made, for the overlay's size at that time.
     */
    val textBoxes: List<Pair<RectF, String>> = transformationMatrix.let { matrix ->
        text.textBlocks.flatMap { it.lines }.map { line ->
            RectF(line.boundingBox).also { matrix.mapRect(it) } to line.text
        }
    }

    private val boxPaint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = STROKE_WIDTH
    }
    private val labelPaint = Paint().apply { color = Color.WHITE }
    private val textPaint = Paint().apply {
        color = Color.BLACK
        textSize = TEXT_SIZE
    }

    override fun draw(canvas: Canvas) {
        textBoxes.forEach { (box, text) ->
            canvas.drawRect(box, boxPaint)
            // The label band runs from TEXT_SIZE + STROKE_WIDTH above the box down to its top, as
            // wide as the text. Example: a box top of 200 gives a band from 156 to 200.
            canvas.drawRect(
                box.left, box.top - TEXT_SIZE - STROKE_WIDTH,
                box.left + textPaint.measureText(text), box.top, labelPaint
            )
            // The baseline sits 4 px above the box top, inside the band drawn just before, so the
            // band must be drawn first.
            canvas.drawText(text, box.left, box.top - STROKE_WIDTH, textPaint)
        }
    }

    companion object {
        private const val STROKE_WIDTH = 4f
        private const val TEXT_SIZE = 40f
    }
}
