/*
 * Handles picking a user filter from the sheet: it logs an analytics event, switches the main view
 * model to the filter's list id, and dismisses the sheet.
 */
package com.evtazo.tasks.ui.fragments

import app.analytics.Analytics
import android.content.Context
import android.view.View
import com.evtazo.tasks.entities.UserFilter
import app.ui.sheets.UserFiltersSheet
import app.core.AppUtils

class UserFilterSelectAction(
    private val context: Context,
    private val fragment: MainFragment,
    private val sheet: UserFiltersSheet
) : (UserFilter, View) -> Unit {
    override fun invoke(filter: UserFilter, v: View) {
        Analytics.logEvent(context, "general", AppUtils.buildBundle("actions", "user_filter_used_app"))
        fragment.mainViewModel.setListId(filter.id)
        sheet.dismiss()
    }
}
