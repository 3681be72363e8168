@file:JvmName("ViewUtils")

package app.utils

import android.view.View

/** True while the view is VISIBLE (not INVISIBLE or GONE). */
fun View.isVisible(): Boolean = visibility == View.VISIBLE
