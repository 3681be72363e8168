/*
 * Shows a mixed list of tasks, date ranges, text headers, projects and contexts in one
 * RecyclerView, and tracks which tasks the user has selected. Each row's runtime type picks a view
 * type, which picks a holder and a binding branch. Task rows call the click callbacks that the
 * host sets. Project and context rows send their id to the activity-scoped FilterViewModel.
 * Selection lives in a private list matched by task id, and every row gets a stable id from
 * getItemId.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ListAdapter
import app.core.AppUtils
import app.core.StringRange
import app.filter.FilterViewModel
import app.filter.TaskEditorViewModel
import app.tasks.holders.BaseItemHolder
import app.tasks.holders.ContextHolder
import app.tasks.holders.DateRangeHolder
import app.tasks.holders.ProjectHolder
import app.tasks.holders.TaskHolder
import app.tasks.holders.TextHeaderHolder
import app.brarivel.TaskDiffCallback
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.Context
import com.evtazo.tasks.entities.IdEntity
import com.evtazo.tasks.entities.Project
import com.evtazo.tasks.entities.Task
import com.evtazo.tasks.entities.TextHeader
import com.evtazo.tasks.entities.enums.DateRange

class TasksAdapter(val activity: FragmentActivity, private val fragment: Fragment) :

    ListAdapter<IdEntity, BaseItemHolder<out IdEntity>>(TaskDiffCallback()) {

    /**
     * View type codes run from 0 to 4. getItemViewType sets them and onCreateViewHolder and
     * onBindViewHolder switch on them, so all three must use the same values.
     */
    private var taskViewType = 0
    private val dateRangeViewType = 1
    private val headerViewType = 2
    private val projectViewType = 3
    private val contextViewType = 4

    init {
        // Stable ids make RecyclerView key rows by getItemId rather than by position, so that
        // method must give each row its own id that does not change.
        setHasStableIds(true)
    }

    var showArchived: Boolean = false
    /**
     * Scoped to the activity, so fragments of the same activity get this same instance.
     */
    val taskViewModel by lazy {
        ViewModelProvider(activity).get(TaskEditorViewModel::class.java)
    }

    private val actionsViewModel by lazy {
        ViewModelProvider(activity).get(FilterViewModel::class.java)
    }

    /**
     * Matched by id rather than by reference, so a Task object loaded again still counts as
     * selected.
     */
    private val selectedTasks: ArrayList<Task> = arrayListOf()
    val selectedCount: Int
        get() = selectedTasks.size

    /**
     * toList makes a copy, so callers cannot change the selection through it.
     */
    val selectedTaskList: List<Task>
        get() = selectedTasks.toList()

    var taskClickListener: ((Task, View, Int) -> Unit)? = null
    var taskLongClickListener: ((Task, View, Int) -> Unit)? = null
    var dateRangeListener: ((DateRange) -> Unit)? = null

    fun clearSelection() {
        selectedTasks.clear()
        // Rebinds every row so that bindTask clears isSelected on rows that were shown as
        // selected.
        notifyDataSetChanged()
    }

    // Toggles the selection: returns false when the task was selected and has been removed.
    fun selectTask(task: Task): Boolean {
        // removeAll drops every entry with this id. This method does not notify the adapter, so
        // the caller has to rebind the row to show the change.
        if (selectedTasks.removeAll { it.id == task.id }) {
            return false
        } else {
            selectedTasks.add(task)
            return true
        }
    }


    /**
     * Gives null when the position is out of range, such as -1, or when the row holds something
     * other than a Task.
     */
    fun getTaskAt(position: Int): Task? {
        return if (position in 0 until itemCount) {
            getItem(position) as? Task
        } else null
    }

    private fun bindTask(holder: TaskHolder, task: Task) {
        // A row is shown selected only when StringRange.isRecoverable accepts its id and that id
        // is in the selection.
        val selected = StringRange.isRecoverable(task.id) && selectedTasks.any { it.id == task.id }
        holder.itemView.isSelected = selected
        holder.bind(task, false)
        // A task whose archived value is not exactly false goes to the else branch and gets no
        // click handling.
        if (task.archived == false) {
            holder.itemView.setOnClickListener {
                // adapterPosition is read when the click happens, not at bind time, so it follows
                // moves made after binding.
                taskClickListener?.invoke(task, it, holder.adapterPosition)
            }
            holder.itemView.setOnLongClickListener {
                taskLongClickListener?.invoke(task, it, holder.adapterPosition)
                AppUtils.performHaptic(it, 0)
                return@setOnLongClickListener true
            }
        } else {
            holder.itemView.isClickable = false
            holder.itemView.isLongClickable = false
        }
    }

    override fun onBindViewHolder(holder: BaseItemHolder<out IdEntity>, position: Int) {
        // Resets the holder through the same hook as onViewRecycled before new data is bound to
        // it.
        holder.onRecycle()

        when (getItemViewType(position)) {

            taskViewType -> {
                val task = getItem(position) as Task
                bindTask(holder as TaskHolder, task)
            }

            dateRangeViewType -> {
                val range = getItem(position) as DateRange
                (holder as DateRangeHolder).bind(range, false)
                holder.itemView.setOnClickListener {
                    dateRangeListener?.invoke(range)
                }
            }

            headerViewType -> {
                val header = getItem(position) as TextHeader
                (holder as TextHeaderHolder).bind(header, false)
                // Header holders set no click action.
                holder.itemView.setOnClickListener(null)
            }

            projectViewType -> {
                val project = getItem(position) as Project
                (holder as ProjectHolder).bind(project, false)
                holder.itemView.setOnClickListener {
                    actionsViewModel.setProject(project.id)
                }
            }

            contextViewType -> {
                val context = getItem(position) as Context
                (holder as ContextHolder).bind(context, false)
                holder.itemView.setOnClickListener { actionsViewModel.setContext(context.id) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemHolder<out IdEntity> {
        return when (viewType) {
            taskViewType -> {
                TaskHolder(this, LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_task, parent, false))
            }
            dateRangeViewType -> {
                DateRangeHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_task_date_range, parent, false))
            }
            headerViewType -> {
                TextHeaderHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_text_header, parent, false))
            }
            projectViewType -> {
                // Project and context rows use the date-range row layout with their own holder
                // classes.
                ProjectHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_task_date_range, parent, false))
            }
            contextViewType -> {
                ContextHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_task_date_range, parent, false))
            }
            else -> throw IllegalArgumentException("Tasks adapter supports only ${3} types of items")
        }
    }

    override fun onViewRecycled(holder: BaseItemHolder<out IdEntity>) {
        holder.onRecycle()
    }

    /**
     * Puts every Task now in the list into the selection, replacing any earlier choice.
     */
    fun refreshSelectedTasks() {
        selectedTasks.clear()
        selectedTasks.addAll(currentList.filterIsInstance<Task>())
        notifyDataSetChanged()
    }

    // Non-task rows get negative ids so they stay apart from task ids.
    override fun getItemId(position: Int): Long {
        val entity: IdEntity = getItem(position)

        return when (entity) {

            is Task -> entity.id!!
            is Project -> -1000_000L - entity.id!! % 1000_000L
            is Context -> -2000_000L - entity.id!! % 1000_000L
            is TextHeader -> -100L + entity.id!!
            else -> -entity.id!!
        }
    }

    /**
     * The checks run in order. A type that is not listed throws, which matches the else branch in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val entity: Any = getItem(position)

        return when (entity) {
            is Task -> taskViewType
            is DateRange -> dateRangeViewType
            is TextHeader -> headerViewType
            is Project -> projectViewType
            is Context -> contextViewType
            else -> throw IllegalArgumentException("Tasks adapter supports only ${3} types of items")
        }
    }
}
