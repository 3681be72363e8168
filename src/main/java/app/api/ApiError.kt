package app.api

import android.content.Context
import com.evtazo.tasks.R

/** A failed call: the HTTP status, or -1 (no answer / unsuccessful) and -2 (refused). */
class ApiError(val code: Int, val msg: String? = null) {
    fun getMessage(context: Context): String = context.getString(
        when (code) {
            401, 403 -> R.string.error_auth_wrong_credentials
            404 -> R.string.error_auth_no_user
            409 -> R.string.error_auth_user_exists
            else -> R.string.error_general
        }
    )
}
