/*
 * Turns taps on clickable spans into calls to a registered OnLinkClickListener, passing the link's
 * URL. The custom LinkMovementMethod set in init reacts on finger lift. It finds the span under
 * the touch with findClickableSpan and builds the URL through ClickInfo. dispatchTouchEvent runs
 * the same hit test on ACTION_DOWN to decide whether this view takes the gesture at all.
 */
package com.evtazo.tasks.ui.views

import android.content.Context
import android.graphics.RectF
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView
import appearance.ThemedTextView
import java.util.regex.Pattern

class LinkTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ThemedTextView(context, attrs, defStyle) {

    private var linkClickListener: OnLinkClickListener? = null

    interface OnLinkClickListener {
        fun onLinkClick(view: TextView, url: String): Boolean
    }

    init {
        // Only ACTION_UP is handled, and LinkMovementMethod's own handling is never called, so a
        // span's onClick does not run from here. The tap counts as consumed when a span is hit and
        // a listener is set, whatever the listener returns.
        movementMethod = object : LinkMovementMethod() {

            override fun onTouchEvent(widget: TextView, spannable: Spannable, event: MotionEvent): Boolean {
                return when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        val string = SpannableString.valueOf(this@LinkTextView.text)

                        findClickableSpan(widget, string, event)?.let { span ->
                            linkClickListener?.let { listener ->
                                with(ClickInfo.create(widget, span)) {
                                    listener.onLinkClick(widget, url)
                                }
                                return@onTouchEvent true
                            }
                        }
                        false
                    }
                    else -> false
                }
            }
        }
    }


    companion object {
        /**
         * One RectF shared by every instance and overwritten on each hit test, so no rectangle is
         * allocated per touch.
         */
        private val hitRect = RectF()
    }

    private fun findClickableSpan(tv: TextView, spannable: Spannable, event: MotionEvent): ClickableSpan? {
        // Converts view coordinates to layout coordinates by removing the padding and adding the
        // scroll offset.
        val x = event.x.toInt() - tv.totalPaddingLeft + tv.scrollX
        val y = event.y.toInt() - tv.totalPaddingTop + tv.scrollY

        val layout = tv.layout

        val line = layout.getLineForVertical(y)
        val off = layout.getOffsetForHorizontal(line, x.toFloat())

        hitRect.left = layout.getLineLeft(line)
        hitRect.top = layout.getLineTop(line).toFloat()
        hitRect.right = hitRect.left + layout.getLineWidth(line)
        hitRect.bottom = layout.getLineBottom(line).toFloat()

        if (hitRect.contains(x.toFloat(), y.toFloat())) {
            // Spans that start or end exactly at the offset also match; the first non-null one
            // wins.
            val spans = spannable.getSpans(off, off, ClickableSpan::class.java)
            for (span in spans) {
                if (span != null)
                    return span
            }
        }
        return null
    }

    fun linkify(pattern: Pattern) {
        // Each match of pattern becomes a URLSpan whose URL is the matched text, because no scheme
        // is prepended.
        Linkify.addLinks(this, pattern, null)
    }

    fun setOnLinkClickListener(listener: OnLinkClickListener?) {
        linkClickListener = listener
    }

    /**
     * Scroll requests are ignored, so these calls never move the text content.
     */
    override fun scrollTo(x: Int, y: Int) {
    }

    override fun scrollBy(x: Int, y: Int) {
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val dispatched = super.dispatchTouchEvent(event)
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Claim the gesture only when it starts on a link
            val string = SpannableString.valueOf(text)
            return findClickableSpan(this, string, event) != null
        }

        return dispatched
    }

    class ClickInfo private constructor(private val span: ClickableSpan, val url: String) {

        companion object {
            fun create(tv: TextView, span: ClickableSpan) =
                    ((tv.text as Spanned)
                            .let {
                                // A URLSpan supplies its own URL; any other ClickableSpan yields
                                // the text it covers. The view's text must be Spanned, or the cast
                                // fails.
                                ClickInfo(span, if (span is URLSpan) span.getURL() else it.subSequence(it.getSpanStart(span), it.getSpanEnd(span)).toString())
                            })
        }
    }
}
