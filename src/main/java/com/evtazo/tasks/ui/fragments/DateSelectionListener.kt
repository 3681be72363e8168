/*
 * Calendar listener that passes a picked date, possibly null, to the fragment's applyDueDate only
 * in multi-select mode, returning true then and false otherwise.
 */
package com.evtazo.tasks.ui.fragments

import app.duedate.CalendarPanel
import java.util.Date

class DateSelectionListener(
    private val fragment: MainFragment
) : CalendarPanel.CalendarListener {
    override fun onDateSelected(date: Date?): Boolean {
        return if (fragment.isMultiSelectMode) {
            fragment.applyDueDate(date)
            true
        } else false
    }

    override fun onExpanded() {}

    override fun onCollapsed() {}
}
