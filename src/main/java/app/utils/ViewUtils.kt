package app.utils

import android.view.View

object ViewUtils {
    /** True while the view is VISIBLE (not INVISIBLE or GONE). */
    @JvmStatic
    fun isVisible(view: View): Boolean = view.visibility == View.VISIBLE
}

fun View.isVisible(): Boolean = ViewUtils.isVisible(this)
