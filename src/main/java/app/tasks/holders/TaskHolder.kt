/*
 * Binds one Task to a list row and turns checkbox taps into completion. bind stores the task in
 * task and in the row's tag, then sets every view from the task and from the display preferences
 * in AppPrefs. A tap calls complete, which loads the task with its details once, runs the
 * completion through TaskEditorViewModel and saves the task through Repository. onRecycle detaches
 * the checkbox listener that bind attaches.
 */
package app.tasks.holders

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import app.core.AppPrefs
import app.core.AppUtils
import app.core.DateHelper
import app.core.ViewHelper
import app.filter.TaskEditorViewModel
import app.repository.Repository
import app.ui.adapters.TasksAdapter
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.Task
import com.evtazo.tasks.logic.db.AppDatabase
import livedata.LiveDataObserver

/**
 * One task row of TasksAdapter: checkbox, name, note lines, due date and star. The row's tag is
 * the bound task, which the swipe and drag callbacks read.
 */
class TaskHolder(private val adapter: TasksAdapter, itemView: View) : BaseItemHolder<Task>(itemView) {

    private val checkbox = itemView.findViewById<AppCompatCheckBox>(R.id.task_checkbox)
    private val name = itemView.findViewById<TextView>(R.id.task_name)
    private val details = itemView.findViewById<TextView>(R.id.task_details)
    private val due = itemView.findViewById<TextView>(R.id.task_due)
    private val star = itemView.findViewById<ImageView>(R.id.task_star)

    var task: Task? = null
        private set

    override fun bind(item: Task, showChildItemsCount: Boolean) {
        val context = itemView.context
        task = item
        itemView.tag = item
        name.text = item.name
        // Both branches are needed because rows are reused: an open task that takes over a
        // completed task's view must have the strike-through cleared.
        name.paintFlags = if (item.completed) name.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            else name.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        val lines = AppPrefs.getDetailsLines(context)
        details.visibility = if (lines > 0 && !item.description.isNullOrBlank()) View.VISIBLE else View.GONE
        // maxLines stays at least 1 even when the preference is 0; in that case the view is hidden
        // anyway.
        details.maxLines = maxOf(lines, 1)
        details.text = item.description
        val dueDate = item.dueDate
        due.visibility = if (dueDate != null) View.VISIBLE else View.GONE
        due.text = if (dueDate != null) DateHelper.formatRelativeDate(context, dueDate) else ""
        due.setTextColor(ContextCompat.getColor(context, if (item.isOverdue()) R.color.overdue else R.color.gray))
        star.visibility = if (item.starred) View.VISIBLE else View.GONE
        checkbox.visibility = if (AppPrefs.isShowCheckboxes(context)) View.VISIBLE else View.GONE
        checkbox.isChecked = item.completed
        checkbox.isEnabled = !item.archived
        // The listener is attached after isChecked is set, so restoring the bound state does not
        // fire this new listener.
        checkbox.setOnCheckedChangeListener { _, checked -> complete(checked) }
        ViewHelper.tintCheckBox(checkbox)
    }

    /**
     * Completes (or reopens) the bound task with its details loaded, so that its tags, reminders,
     * subtasks and repeat are saved back and a repeating task gets its next occurrence.
     */
    fun complete(completed: Boolean) {
        // With no bound task there is nothing to complete. The id!! below requires a task that has
        // been saved.
        val item = task ?: return
        val context = itemView.context.applicationContext
        LiveDataObserver.observeOnce(AppDatabase.requireDatabase().taskDao.observeTaskWithDetails(item.id!!)) { full ->
            if (full != null) {
                val viewModel = TaskEditorViewModel()
                viewModel.replaceTask(full)
                viewModel.completeTask(completed, context)
                Repository().updateTask(full, context)
                // The task's notification is cancelled only on completion, not when it is
                // reopened.
                if (completed) {
                    AppUtils.cancelNotification(context, full.id!!)
                }
            }
        }
    }

    override fun onRecycle() {
        checkbox.setOnCheckedChangeListener(null)
    }
}
