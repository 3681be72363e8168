package app.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

/**
 * The app's own event log: events are kept on the device (in memory and in the debug log), never
 * sent anywhere. Logging can be switched off in the settings.
 */
object Analytics {
    private const val PREFS = "analytics"
    private const val KEY_ENABLED = "enabled"
    private val events = ArrayList<Pair<String, Bundle>>()

    fun logEvent(context: Context, category: String, params: Bundle) {
        if (!context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, true)) return
        synchronized(events) { events.add(category to Bundle(params)) }
        Log.d("Analytics", "$category: $params")
    }

    fun setEnabled(context: Context, enabled: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, enabled).apply()
    }
}
