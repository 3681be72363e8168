/*
 * One paint, built at construction, serves both drawing and the intrinsic size, so the chip
 * measures the same text it draws.
 */
package app.util

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * Draws a short text, such as a tag's task count, centred in its bounds (used as a chip icon).
 */
class TextDrawable(resources: Resources, private val text: String) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textAlign = Paint.Align.CENTER
        // This is 12 scaled pixels, so the user's font size setting applies.
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    override fun draw(canvas: Canvas) {
        // The baseline sits half of ascent plus descent below the centre: ascent -11 and descent 3
        // put it at the centre plus 4.
        val y = bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2
        canvas.drawText(text, bounds.exactCenterX(), y, paint)
    }

    /**
     * The measured width is truncated to whole pixels.
     */
    override fun getIntrinsicWidth(): Int = paint.measureText(text).toInt()

    override fun getIntrinsicHeight(): Int = (paint.descent() - paint.ascent()).toInt()

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        // Redraws so the new alpha shows.
        invalidateSelf()
    }

    override fun getAlpha(): Int = paint.alpha

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    /**
     * The text leaves the rest of the bounds transparent.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
