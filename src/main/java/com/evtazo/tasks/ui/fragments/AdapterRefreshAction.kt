/*
 * Callback taking a collapsed flag; when it is false, the fragment's adapter redraws the holder's
 * row at its current position.
 */
package com.evtazo.tasks.ui.fragments

import app.tasks.holders.TaskHolder

class AdapterRefreshAction(
    private val fragment: MainFragment,
    private val holder: TaskHolder
) : (Boolean) -> Unit {
    override fun invoke(collapsed: Boolean) {
        if (!collapsed) {
            fragment.adapter.notifyItemChanged(holder.adapterPosition)
        }
    }
}
