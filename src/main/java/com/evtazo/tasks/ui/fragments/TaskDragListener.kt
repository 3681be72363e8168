/*
 * Handles a task row gesture: starts an ItemTouchHelper drag when the task allows dragging, and
 * selects the row through the fragment if it is not yet selected.
 */
package com.evtazo.tasks.ui.fragments

import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.Task
import me.saket.inboxrecyclerview.InboxRecyclerView

class TaskDragListener(
    private val recyclerView: InboxRecyclerView,
    private val helper: ItemTouchHelper,
    private val fragment: MainFragment
) : (Task, View, Int) -> Unit {
    override fun invoke(item: Task, view: View, position: Int) {
        if (item.canDrag()) {
            // The recycler_view_dragging tag marks that a drag is in progress, for code that reads
            // it.
            recyclerView.setTag(R.id.recycler_view_dragging, true)
            val holder = recyclerView.findViewHolderForAdapterPosition(position)
            // !! throws if no view holder is bound at that position.
            helper.startDrag(holder!!)
        }
        if (!view.isSelected) {
            fragment.onTaskSelectionChanged(item, view)
        }
    }
}
