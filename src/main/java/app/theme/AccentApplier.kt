package app.theme

import android.content.Context
import app.core.AppUtils

/**
 * Applies a theme or accent change outside the settings screen: the home-screen widgets redraw
 * with the new colours.
 */
object AccentApplier {
    fun apply(context: Context) {
        AppUtils.updateWidgets(context.applicationContext)
    }
}
