/*
 * Opens url with a lang query parameter taken from the fragment's locale, e.g. "$url?lang=de",
 * handing the view to AppUtils.openUrl.
 */
package com.evtazo.tasks.ui.fragments

import android.view.View
import app.core.AppUtils

class OpenUrlAction(
    private val fragment: MainFragment,
    private val url: String,
    private val view: View
) : () -> Unit {
    override fun invoke() {
        AppUtils.openUrl(
            fragment.requireContext(),
            "$url?lang=${fragment.getLocale(fragment.requireContext()).language}",
            view
        )
    }
}
