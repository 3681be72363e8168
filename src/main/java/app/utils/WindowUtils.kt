/*
 * Returns the window's soft-input mode, or null when it has no layout attributes.
 */
package app.utils

import android.view.Window

object WindowUtils {
    fun getSoftInputMode(window: Window): Int? = window.attributes?.softInputMode
}
