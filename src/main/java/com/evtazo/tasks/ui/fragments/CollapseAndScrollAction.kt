/*
 * Collapses the expandable editing page: it marks the page as collapsing, then has the recycler
 * view expand back into the edited task's row by id, or from the top when there is no id.
 */
package com.evtazo.tasks.ui.fragments

import com.evtazo.tasks.R
import com.evtazo.tasks.ui.views.ConfirmableExpandLayout
import me.saket.inboxrecyclerview.InboxRecyclerView
import me.saket.inboxrecyclerview.page.ExpandablePageLayout

class CollapseAndScrollAction(
    private val fragment: MainFragment
) : () -> Unit {
    override fun invoke() {
        val confirmableExpandLayout =
            fragment.requireView().findViewById<ConfirmableExpandLayout>(R.id.expandablePage)
        confirmableExpandLayout.currentState = ExpandablePageLayout.PageState.COLLAPSING

        // getTask may return null, and a null task takes the same path as a missing id.
        val item = fragment.taskEditController.getTask()
        val recyclerView =
            fragment.requireView().findViewById<InboxRecyclerView>(R.id.recyclerView)
        val uuid = item?.id
        // A task without an id has no row to collapse into
        if (uuid == null) {
            recyclerView.expandFromTop(true)
        } else {
            recyclerView.expandItem(uuid, true)
        }
    }
}
