/*
 * Turns a horizontal swipe on a task row into a task action and draws a coloured strip with an
 * icon behind the row as it slides. onSwiped sends a swipe toward the start edge to
 * SwipeListener.defer and one toward the end edge to SwipeListener.complete, after a haptic pulse.
 * getMovementFlags allows swipes only on TaskHolder rows whose task is not archived.
 * isItemViewSwipeEnabled turns swiping off while the fragment sorts by today, and dragging is
 * never allowed. onChildDraw sets the recycler_view_swiping tag on the RecyclerView while the
 * finger is down, and clearView sets it back to false.
 */
package app.brarivel

import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.evtazo.tasks.R
import app.core.AppUtils
import app.core.ViewHelper
import app.tasks.holders.TaskHolder
import com.evtazo.tasks.entities.Task
import com.evtazo.tasks.listeners.SwipeListener
import com.evtazo.tasks.ui.fragments.MainFragment

class SwipeActionCallback(
    private val mainFragment: MainFragment,
    private val swipeListener: SwipeListener,
) : ItemTouchHelper.Callback() {

    private val background = ColorDrawable()
    /**
     * Colours, icons and the corner radius are read once at construction, so the fragment must
     * already be attached to a context when this callback is built.
     */
    private val completeColor = ContextCompat.getColor(mainFragment.requireContext(), R.color.swipe_task_complete)
    private val deferColor = ContextCompat.getColor(mainFragment.requireContext(), R.color.swipe_task_defer)
    private val dueDateIcon = ContextCompat.getDrawable(mainFragment.requireContext(), R.drawable.icon_due_date_round)!!
    private val applyIcon = ContextCompat.getDrawable(mainFragment.requireContext(), R.drawable.icon_apply_round)!!
    /**
     * This counter is shared by every row, because a single callback serves the whole list.
     */
    private var swipeCount = 0
    /**
     * Both icons are laid out using the due-date icon's size.
     */
    private val iconWidth = dueDateIcon.intrinsicWidth
    private val iconHeight = dueDateIcon.intrinsicHeight
    private val cornerRadius = mainFragment.resources.getDimensionPixelSize(R.dimen.swipe_corner_radius)

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean {
        // Returning false rejects every reorder target.
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        AppUtils.performHaptic(viewHolder.itemView, 6)
        // START and END follow layout direction, so START always means defer, whichever way the
        // finger moves on screen. Other directions are ignored.
        when (direction) {
            ItemTouchHelper.START -> swipeListener.defer(viewHolder as TaskHolder)
            ItemTouchHelper.END -> swipeListener.complete(viewHolder as TaskHolder)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        recyclerView.setTag(R.id.recycler_view_swiping, false)
        super.clearView(recyclerView, viewHolder)
    }


    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
    ): Int {
        if (viewHolder !is TaskHolder) {
            return 0
        }

        // The row tag is cast to Task, so every TaskHolder must carry one.
        val task = viewHolder.itemView.tag as Task
        if (task.archived) {
            return 0
        }

        val dragFlags = 0
        val swipeFlags = ItemTouchHelper.START or ItemTouchHelper.END
        return makeMovementFlags(dragFlags, swipeFlags)
    }


    override fun isItemViewSwipeEnabled(): Boolean = !mainFragment.isSortingByToday()

    override fun isLongPressDragEnabled(): Boolean = false

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean,
    ) {
        // The flag is true only while the finger is down and false during the settle animation
        // that follows.
        recyclerView.setTag(R.id.recycler_view_swiping, isCurrentlyActive)

        val itemView = viewHolder.itemView
        val itemHeight = itemView.bottom - itemView.top

        // Centres the icon vertically: a 100 px row with a 24 px icon gives iconTop = top + 38.
        val iconTop = itemView.top + (itemHeight - iconHeight) / 2
        val iconBottom = iconTop + iconHeight

        val idx = dX.toInt()
        // counts consecutive frames with the item fully swiped out
        swipeCount = if (-idx == itemView.right) {
            swipeCount + 1
        } else {
            0
        }

        // Colours and icons are chosen by screen side. In LTR a leftward swipe is START, which
        // means defer, so it shows the due-date icon. RTL swaps the sides because a leftward swipe
        // is END there.
        val rtl = ViewHelper.isRtl(recyclerView)
        val leftIcon = if (rtl) applyIcon else dueDateIcon
        val rightIcon = if (rtl) dueDateIcon else applyIcon
        val leftColor = if (rtl) completeColor else deferColor
        val rightColor = if (rtl) deferColor else completeColor

        // Draw the swipe background and its action icon
        if (dX < 0) {
            background.color = leftColor
            // The strip runs from the row's trailing edge to cornerRadius beyond it, under the
            // row. After 15 fully-out frames it stops cornerRadius short instead. With right =
            // 1080, dX = −300 and radius 16, the left edge is 764, then 796.
            background.setBounds(
                itemView.right + idx + if (swipeCount >= 15) cornerRadius else -cornerRadius,
                itemView.top,
                itemView.right,
                itemView.bottom,
            )
            background.draw(c)
            // Places the icon one icon width in from the right edge: with right = 1080 and a 48 px
            // icon, it spans 984 to 1032.
            leftIcon.setBounds(
                itemView.right - iconWidth - iconWidth,
                iconTop,
                itemView.right - iconWidth,
                iconBottom,
            )
            leftIcon.draw(c)
        } else if (dX > 0) {
            background.color = rightColor
            // A rightward strip always overlaps the row by cornerRadius, with no frame-count rule.
            background.setBounds(
                itemView.left,
                itemView.top,
                itemView.left + idx + cornerRadius,
                itemView.bottom,
            )
            background.draw(c)
            rightIcon.setBounds(
                itemView.left + iconWidth,
                iconTop,
                itemView.left + iconWidth + iconWidth,
                iconBottom,
            )
            rightIcon.draw(c)
        }

        // The strip is drawn first so that the base call, which shifts the row by dX, leaves the
        // row covering part of it.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
