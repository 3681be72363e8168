package com.evtazo.tasks.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.graphics.ColorUtils
import app.core.ViewHelper
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlin.math.roundToInt

/*
 * Placeholder faces for the icon-only controls (the app's icon art is not here): each shows its word, the
 * android:contentDescription its layout gives it, in readable text. Drawn text only, no art.
 */

private fun wordPaint(view: View) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    textAlign = Paint.Align.CENTER
    textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, view.resources.displayMetrics)
}

private fun word(view: View) = view.contentDescription?.toString() ?: ""

/**
 * Stands where a layout had an ImageView or ImageButton (the code casts to those, sets images and tints them).
 * The image stays as a coloured mark, so the code's tints still tell states apart; the word goes under it in
 * the text colour of the theme setting.
 */
class WordImageButton(context: Context, attrs: AttributeSet?) : AppCompatImageButton(context, attrs, 0) {
    private val paint = wordPaint(this)

    init {
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + paint.fontSpacing.roundToInt())
        minimumWidth = paint.measureText(word(this)).roundToInt() + paint.fontSpacing.roundToInt()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = ViewHelper.textColor(context)
        canvas.drawText(word(this), width / 2f, height - paint.descent(), paint)
    }
}

/** The floating button: its word in place of the image, dark or light as the button's colour asks. */
class WordFab(context: Context, attrs: AttributeSet?) : FloatingActionButton(context, attrs) {
    private val paint = wordPaint(this)

    override fun onDraw(canvas: Canvas) {
        val background = backgroundTintList?.getColorForState(drawableState, Color.WHITE) ?: Color.WHITE
        paint.color = if (ColorUtils.calculateLuminance(background) > 0.18) Color.BLACK else Color.WHITE
        canvas.drawText(word(this), width / 2f, (height - paint.ascent() - paint.descent()) / 2f, paint)
    }
}
