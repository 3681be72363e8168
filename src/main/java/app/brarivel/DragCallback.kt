/*
 * Lets rows be dragged up and down while keeping the list in step at each step, then reports one
 * finished move when the row is dropped. Each step in onMove passes the two current positions to
 * ItemMoveHandler.moveItem. dragFrom and dragTo hold the first start position and the latest
 * target across those steps. clearView uses them to call onItemMoved once and then resets both.
 * Long-press drag and swiping are both off, so a drag must be started with
 * ItemTouchHelper.startDrag.
 */
package app.brarivel

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.BaseEntity
import com.evtazo.tasks.entities.IdEntity
import app.touch.ItemMoveHandler

class DragCallback<T : BaseEntity>(
    private val callback: ItemMoveHandler<T>
) : ItemTouchHelper.Callback() {

    private var dragFrom = -1
    private var dragTo = -1


    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean {

        // A move is refused unless the row under the finger carries an IdEntity tag whose canDrag
        // allows it, so such rows act as fixed barriers.
        val entity = target.itemView.tag
        val idEntity = entity as? IdEntity
            ?: return false

        if (!idEntity.canDrag()) return false


        val from = viewHolder.bindingAdapterPosition
        val to = target.bindingAdapterPosition

        // Only the first step sets dragFrom, so for steps 2→3 then 3→4, dragFrom stays 2 while
        // dragTo ends at 4.
        if (dragFrom == -1) {
            dragFrom = from
        }
        dragTo = to

        callback.moveItem(from, to)

        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun isLongPressDragEnabled(): Boolean = false
    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        recyclerView.setTag(R.id.recycler_view_dragging, false)

        // finished dragging
        // callback move
        val currentPosition = viewHolder.absoluteAdapterPosition

        // onItemMoved fires only if the row ended somewhere other than where it started; a drag
        // 2→3→2 reports nothing.
        if (dragFrom != -1 && dragTo != -1 && dragFrom != currentPosition) {
            val item = viewHolder.itemView.tag as T
            callback.onItemMoved(item, dragFrom, currentPosition)
        }
        // Reset both so the next drag records a fresh start position.
        dragTo = -1
        dragFrom = -1
    }

}
