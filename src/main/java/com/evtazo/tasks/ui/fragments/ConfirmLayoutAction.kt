/*
 * Looks up the fragment's expandable page and calls forceCollapse; requireView throws if the
 * fragment has no view yet.
 */
package com.evtazo.tasks.ui.fragments

import com.evtazo.tasks.R
import com.evtazo.tasks.ui.views.ConfirmableExpandLayout

class ConfirmLayoutAction(
    private val fragment: MainFragment
) : () -> Unit {
    override fun invoke() {
        val confirmableExpandLayout = fragment.requireView().findViewById<ConfirmableExpandLayout>(R.id.expandablePage)
        confirmableExpandLayout.forceCollapse()
    }
}
