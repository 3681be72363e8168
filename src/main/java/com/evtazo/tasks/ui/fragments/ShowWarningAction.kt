/*
 * Marks the final notification as handled in AppPrefs, then finds the warning layout within the
 * main status view and animates it expanding; both steps need the fragment attached to a view.
 */
package com.evtazo.tasks.ui.fragments

import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.evtazo.tasks.R
import app.core.AppPrefs
import app.core.ViewHelper

class ShowWarningAction(
    private val fragment: MainFragment
) : () -> Unit {
    override fun invoke() {
        AppPrefs.setFinalNotificationHandled(fragment.requireContext())
        val finalNotification = fragment.requireView().findViewById<ConstraintLayout>(R.id.main_status_root)
            .findViewById<RelativeLayout>(R.id.main_final_warning_layout)
        ViewHelper.animateExpand(finalNotification)
    }
}
