/*
 * Shows the tasks chosen by the saved filter, with a header row before each group, and keeps the
 * list in step with that filter. Data flows one way: the saved filter and its stored tags feed the
 * shared FilterViewModel. Then loadTasks swaps the observed task query, and each answer goes
 * through submitTasks into the adapter. A task editor page expands over the list; its state
 * callbacks show or hide the Add button, run a per-row action and reload the list if an edit
 * changed it. Selecting rows switches the list to bulk actions, which load each task's full
 * details before saving. onViewCreated must run before any other member, since most fields are
 * lateinit and set there.
 */
package com.evtazo.tasks.ui.fragments

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import app.backup.FinalWarningDialog
import app.backup.SnoozeDialog
import app.brarivel.DragCallback
import app.brarivel.SwipeActionCallback
import app.core.AppPrefs
import app.core.AppUtils
import app.core.DateHelper
import app.core.StringRange
import app.core.ViewHelper
import app.duedate.CalendarPanel
import app.duedate.EditTaskController
import app.duedate.FilterStatusController
import app.filter.FilterViewModel
import app.filter.TaskEditorViewModel
import app.filter2.FilterForm
import app.navigation.BackPressHandler
import app.remoteconfig.RemoteConfigHelper
import app.repository.Repository
import app.touch.ItemMoveHandler
import app.tasks.holders.TaskHolder
import app.ui.adapters.TasksAdapter
import app.ui.sheets.ContextsSheet
import app.ui.sheets.MenuBottomSheet
import app.ui.sheets.ProjectsSheet
import app.ui.sheets.TagsBottomSheet
import app.ui.sheets.UserFiltersSheet
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.IdEntity
import com.evtazo.tasks.entities.Project
import com.evtazo.tasks.entities.Task
import com.evtazo.tasks.entities.enums.DateRange
import com.evtazo.tasks.entities.enums.GroupBy
import com.evtazo.tasks.entities.enums.SortBy
import com.evtazo.tasks.listeners.SwipeListener
import com.evtazo.tasks.logic.db.AppDatabase
import com.evtazo.tasks.ui.views.ConfirmableExpandLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import me.saket.inboxrecyclerview.InboxRecyclerView
import me.saket.inboxrecyclerview.page.PageStateChangeCallbacks
import java.util.Date
import java.util.Locale
import livedata.LiveDataObserver

/**
 * The main task list: the tasks the saved filter (FilterViewModel's FilterForm) selects, grouped
 * as it says, with the task editor page over the list, quick add, swipe, drag, multi-select and
 * search.
 */
class MainFragment : Fragment(), BackPressHandler, SwipeListener, ItemMoveHandler<Task> {

    /**
     * Set in onViewCreated; isMultiSelectMode reads it, so that property fails before the view
     * exists.
     */
    lateinit var adapter: TasksAdapter
    lateinit var taskEditController: EditTaskController

    /**
     * Scoped to the activity, so every fragment that asks the same provider gets this same filter
     * state.
     */
    val mainViewModel: FilterViewModel by lazy {
        ViewModelProvider(requireActivity()).get(FilterViewModel::class.java)
    }

    /** The saved filter; every change of it reloads the list. */
    val filterData: LiveData<FilterForm?> by lazy { AppDatabase.requireDatabase().filterDao.getFilter() }

    private val repository = Repository()
    private lateinit var recyclerView: InboxRecyclerView
    private lateinit var expandablePage: ConfirmableExpandLayout
    private lateinit var filterStatusController: FilterStatusController
    private lateinit var calendarPanel: CalendarPanel
    /**
     * The task query being observed now; kept so loadTasks can detach it before observing a new
     * one, or the old query would keep overwriting tasks.
     */
    private var tasksData: LiveData<List<Task>>? = null
    private var tasks: List<Task> = emptyList()
    private var projects: List<Project> = emptyList()
    private var contexts: List<com.evtazo.tasks.entities.Context> = emptyList()
    /**
     * Null means no search is applied. Any non-null value, even an empty string, selects the
     * search query and turns grouping off.
     */
    private var searchText: String? = null
    private var showCompleted = false
    /**
     * Set from outside through markListChanged, read when the editor page collapses to decide on a
     * reload, and cleared by every fresh list answer.
     */
    private var listChanged = false
    /**
     * Invoked with false when the page expands and with true when it collapses, then dropped. Set
     * to the clicked row's AdapterRefreshAction, or null when the row has no TaskHolder.
     */
    private var pageStateAction: ((Boolean) -> Unit)? = null
    /** The tags chosen for the list as stored (filter_tags, apart from the filter row); null until read. */
    private var filterTags: List<com.evtazo.tasks.entities.Tag>? = null

    /**
     * No separate flag: selection mode lasts exactly as long as the adapter holds at least one
     * selected task.
     */
    val isMultiSelectMode: Boolean
        get() = adapter.selectedCount > 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_main, container, false)

    /**
     * The search is cancelled before the view is torn down.
     */
    override fun onDestroyView() {
        filterStatusController.cancelSearch()
        super.onDestroyView()
    }

    /**
     * Order matters: the adapter and filterStatusController must exist before the observers below,
     * whose callbacks call submitTasks and bindFilter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.recyclerView)
        expandablePage = view.findViewById(R.id.expandablePage)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.expandablePage = expandablePage

        adapter = TasksAdapter(requireActivity(), this)
        recyclerView.adapter = adapter
        // Kept in a val because the long-click listener needs this helper to start drags by hand.
        val dragHelper = ItemTouchHelper(DragCallback(this))
        dragHelper.attachToRecyclerView(recyclerView)
        // defer and complete below are this fragment's SwipeListener callbacks for swiped rows.
        ItemTouchHelper(SwipeActionCallback(this, this)).attachToRecyclerView(recyclerView)
        // In selection mode a tap toggles the row; otherwise it remembers the row's action for the
        // page callbacks and opens the editor.
        adapter.taskClickListener = { task, v, _ ->
            if (isMultiSelectMode) {
                onTaskSelectionChanged(task, v)
            } else {
                pageStateAction = (recyclerView.findContainingViewHolder(v) as? TaskHolder)?.let { AdapterRefreshAction(this, it) }
                editTask(task, false)
            }
        }
        adapter.taskLongClickListener = TaskDragListener(recyclerView, dragHelper, this)
        adapter.dateRangeListener = { range -> mainViewModel.setDateRange(range) }

        taskEditController = EditTaskController(expandablePage, requireActivity() as AppCompatActivity)
        // confirmCollapse answers true when there are no edits; otherwise it shows a discard
        // dialog, answers false and leaves ConfirmLayoutAction to the dialog's confirm button.
        expandablePage.collapseConfirm = { confirmCollapse() }
        expandablePage.addStateChangeCallbacks(object : PageStateChangeCallbacks {
            override fun onPageAboutToExpand(expandAnimDuration: Long) {}

            override fun onPageExpanded() {
                view.findViewById<FloatingActionButton>(R.id.tasks_list_fab_new).hide()
                pageStateAction?.invoke(false)
            }

            override fun onPageAboutToCollapse(collapseAnimDuration: Long) {}

            // Shows the Add button, deactivates the editor, hides the keyboard, runs and clears
            // the row action, and reloads only if an edit marked the list changed.
            override fun onPageCollapsed() {
                view.findViewById<FloatingActionButton>(R.id.tasks_list_fab_new).show()
                taskEditController.setActive(false)
                ViewHelper.hideKeyboardFrom(requireContext(), expandablePage)
                pageStateAction?.invoke(true)
                pageStateAction = null
                if (listChanged) {
                    refresh()
                }
                // A duplicated task is reopened from here.
                taskEditController.reloadSubtasks()
            }
        })

        // The status bar root is shared by the filter status controller and the calendar panel.
        val statusRoot = view.findViewById<View>(R.id.main_status_root)
        filterStatusController = FilterStatusController(statusRoot, view.findViewById(R.id.main_status_shadow), requireActivity())
        calendarPanel = CalendarPanel(requireContext(), view.findViewById(R.id.main_calendar), statusRoot, mainViewModel,
            viewLifecycleOwner, DateSelectionListener(this))
        calendarPanel.setup(recyclerView)

        view.findViewById<FloatingActionButton>(R.id.tasks_list_fab_new).setOnClickListener { editTask(null, false) }
        view.findViewById<View>(R.id.main_menu_button).setOnClickListener {
            MenuBottomSheet().show(parentFragmentManager, MenuBottomSheet::class.java.name)
        }
        view.findViewById<View>(R.id.main_projects_button).setOnClickListener { showProjects() }
        view.findViewById<View>(R.id.main_contexts_button).setOnClickListener { showContexts() }
        view.findViewById<View>(R.id.main_tags_button).setOnClickListener { showTags() }
        view.findViewById<View>(R.id.main_filters_button).setOnClickListener { showUserFilters() }
        view.findViewById<View>(R.id.main_search_button).setOnClickListener {
            recyclerView.setTag(R.id.recycler_view_searching, true)
            filterStatusController.showSearch(showCompleted)
        }
        view.findViewById<View>(R.id.main_selection_close).setOnClickListener { clearSelection() }
        view.findViewById<View>(R.id.main_selection_tags).setOnClickListener { showTags() }
        view.findViewById<View>(R.id.main_selection_move).setOnClickListener { showProjects() }
        view.findViewById<View>(R.id.main_selection_delete).setOnClickListener { deleteSelected() }

        // Projects and contexts only supply header rows, so a change re-groups the current tasks
        // without a new query.
        AppDatabase.requireDatabase().projectDao.activeProjects.observe(viewLifecycleOwner) {
            projects = it ?: emptyList()
            submitTasks()
        }
        AppDatabase.requireDatabase().contextDao.observeAll().observe(viewLifecycleOwner) {
            contexts = it ?: emptyList()
            submitTasks()
        }
        // The tags may answer before or after the filter. If the filter is already present they
        // are applied now; if not, the filter observer applies the stored list when it arrives.
        AppDatabase.requireDatabase().filterDao.filterTags.observe(viewLifecycleOwner) { tags ->
            val chosen = tags ?: emptyList()
            filterTags = chosen
            mainViewModel.getFilter()?.let {
                mainViewModel.setTags(chosen)
                filterStatusController.bindFilter(it)
                loadTasks()
            }
        }
        // Until a filter is saved the default one applies.
        filterData.observe(viewLifecycleOwner) { saved ->
            val form = saved ?: FilterForm()
            mainViewModel.replaceFilter(form)
            // The tags are stored apart from the filter row, so the last tag list read is applied
            // to the new form. Null means the tag query has not answered yet and its own observer
            // will apply it.
            filterTags?.let { mainViewModel.setTags(it) }
            filterStatusController.bindFilter(form)
            loadTasks()
        }
        showFinalWarning(view)
    }

    /** The saved filter's tasks, or the search results while a search is open. */
    private fun loadTasks() {
        // Nothing loads until a filter exists. The tag observer can call this earlier, and then it
        // does nothing.
        val form = mainViewModel.getFilter() ?: return
        // Detaches the previous query so only one source feeds tasks.
        tasksData?.removeObservers(viewLifecycleOwner)
        val text = searchText
        // A search ignores the filter form and uses only the text and showCompleted.
        val data = if (text == null) {
            AppDatabase.requireDatabase().taskDao.observeTasksByFilter(form)
        } else {
            AppDatabase.requireDatabase().taskDao.searchTasks(text, showCompleted, emptyList())
        }
        tasksData = data
        data.observe(viewLifecycleOwner) {
            tasks = it ?: emptyList()
            // Fresh data supersedes any pending edit, so no extra reload is needed on collapse.
            listChanged = false
            submitTasks()
        }
    }

    /** Puts a header row before each group: date ranges, projects or contexts as the filter groups. */
    private fun submitTasks() {
        // Runs on every task, project or context answer, so any of them may arrive first.
        val form = mainViewModel.getFilter() ?: return
        val items = ArrayList<IdEntity>()
        var header: IdEntity? = null
        // A header is added only when a task's group differs from the previous task's group. A
        // null group adds none but still resets the previous one. Example by project: A(p1), B(no
        // project), C(p1) gives [p1, A, B, p1, C].
        for (task in tasks) {
            val group: IdEntity? = when {
                // Search results are shown flat, without headers.
                searchText != null -> null
                form.criteria.groupBy == GroupBy.PROJECT -> projects.firstOrNull { it.id == task.projectId }
                form.criteria.groupBy == GroupBy.CONTEXT -> contexts.firstOrNull { it.id == task.contextId }
                // DEFAULT grouping uses date ranges, the same as DATE.
                form.criteria.groupBy == GroupBy.DATE || form.criteria.groupBy == GroupBy.DEFAULT -> DateHelper.getDateRange(task)
                else -> null
            }
            if (group != null && group != header) {
                items.add(group)
            }
            header = group
            items.add(task)
        }
        adapter.submitList(items)
        // The selection bar is refreshed because the rows and their count may have changed.
        updateSelectionBar()
    }

    /**
     * Any text, even an empty one, keeps the fragment in search mode until back is pressed.
     */
    fun applySearch(text: String, includeCompleted: Boolean) {
        searchText = text
        showCompleted = includeCompleted
        loadTasks()
    }

    /**
     * Back closes the innermost layer first: the editor page, then the selection, then the search.
     * It returns false only when none is open, so the caller can handle it.
     */
    fun handleBack(): Boolean {
        if (expandablePage.isExpanded) {
            expandablePage.onRelease(true)
            return true
        }
        if (isMultiSelectMode) {
            clearSelection()
            return true
        }
        // Search counts as open if a query is applied or if the view tag is set, which happens
        // when the search field opens before any text is applied.
        if (searchText != null || recyclerView.getTag(R.id.recycler_view_searching) == true) {
            searchText = null
            recyclerView.setTag(R.id.recycler_view_searching, false)
            ViewHelper.hideKeyboardFrom(requireContext(), requireView())
            // Rebinding the filter puts the status bar back from search to the filter view.
            mainViewModel.getFilter()?.let { filterStatusController.bindFilter(it) }
            loadTasks()
            return true
        }
        return false
    }

    override fun onBackPressed(): Boolean = handleBack()

    /** Opens the editor page on a task, or on a new task built from the filter when null. */
    fun editTask(task: Task?, duplicated: Boolean) {
        // A duplicated task is not the clicked row, so that row's page action must not run for it.
        if (duplicated) {
            pageStateAction = null
        }
        taskEditController.showTask(task)
        CollapseAndScrollAction(this).invoke()
    }

    /** Asks before dropping unsaved edits when the page is closed. */
    private fun confirmCollapse(): Boolean {
        if (!taskEditController.hasChanges()) {
            return true
        }
        ViewHelper.showConfirmDialog(requireContext(), getString(R.string.edit_task_discard_changes), R.string.dialog_discard) {
            ConfirmLayoutAction(this).invoke()
        }
        return false
    }

    fun markListChanged(changed: Boolean) {
        listChanged = changed
    }

    fun setShowCompleted(show: Boolean) {
        showCompleted = show
    }

    fun refresh() {
        loadTasks()
    }

    /**
     * True only when the filter's date range is TODAY and the sort is manual; a null filter gives
     * false.
     */
    fun isSortingByToday(): Boolean =
        mainViewModel.getFilter()?.criteria?.dateRange == DateRange.TODAY && mainViewModel.getSortBy() == SortBy.MANUALLY

    /**
     * From API 24 the first entry of the configured locale list is used; older versions use the
     * single locale field.
     */
    fun getLocale(context: Context): Locale =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) context.resources.configuration.locales[0]
        else context.resources.configuration.locale

    fun onTaskSelectionChanged(task: Task, view: View) {
        // selectTask returns the row's new selected state, which the view mirrors.
        view.isSelected = adapter.selectTask(task)
        updateSelectionBar()
    }

    private fun clearSelection() {
        adapter.clearSelection()
        updateSelectionBar()
    }

    private fun updateSelectionBar() {
        // Returns quietly when the view is gone, so late callbacks do not crash.
        val bar = view?.findViewById<View>(R.id.main_selection_bar) ?: return
        bar.visibility = if (isMultiSelectMode) View.VISIBLE else View.GONE
        // The Add button would lie over the bar's controls: it stays hidden while tasks are selected.
        val fab = requireView().findViewById<FloatingActionButton>(R.id.tasks_list_fab_new)
        // When the selection ends, the Add button returns only if the editor page is collapsed,
        // since an open page keeps it hidden.
        if (isMultiSelectMode) fab.hide() else if (expandablePage.isCollapsed) fab.show()
        bar.findViewById<TextView>(R.id.main_selection_count).text = adapter.selectedCount.toString()
    }

    /** Runs an edit on each selected task with its details loaded, saves it and ends the selection. */
    private fun editSelected(edit: (TaskEditorViewModel) -> Unit) {
        // The application context is taken up front, so saving does not need the fragment still
        // attached when each load answers.
        val context = requireContext().applicationContext
        // Each task's details load separately. clearSelection below runs at once, before any
        // answer, after this loop has already read every selected task.
        adapter.selectedTaskList.forEach { task ->
            LiveDataObserver.observeOnce(AppDatabase.requireDatabase().taskDao.observeTaskWithDetails(task.id!!)) { full ->
                if (full != null) {
                    // Each task gets its own editor view model holding the loaded task. The edit
                    // runs through it, and then that task is saved.
                    val viewModel = TaskEditorViewModel()
                    viewModel.replaceTask(full)
                    edit(viewModel)
                    repository.updateTask(full, context)
                }
            }
        }
        clearSelection()
    }

    fun applyDueDate(date: Date?) {
        editSelected { it.setDueDate(date) }
    }

    /**
     * The selected tasks with their tags, reminders and subtasks loaded: the list rows hold the bare
     * tasks, and an action that saves them whole would otherwise drop those.
     */
    private fun loadSelected(action: (List<Task>) -> Unit) {
        // Answers are stored by index, so the action sees tasks in selection order whatever order
        // the loads finish in. Example: with 3 selected, left goes 3, 2, 1, 0, and the action runs
        // once, on the third answer. An empty selection never runs the action.
        val selected = adapter.selectedTaskList
        val loaded = arrayOfNulls<Task>(selected.size)
        var left = selected.size
        selected.forEachIndexed { index, task ->
            LiveDataObserver.observeOnce(AppDatabase.requireDatabase().taskDao.observeTaskWithDetails(task.id!!)) { full ->
                loaded[index] = full ?: task
                // A task whose details come back null falls back to its bare row copy rather than
                // being dropped.
                if (--left == 0) action(loaded.filterNotNull())
            }
        }
    }

    /**
     * The tasks are marked deleted at once. The snackbar gets a save action with the loaded tasks
     * and a callback that removes each one through the repository.
     */
    private fun deleteSelected() = loadSelected { selected ->
        repository.markDeleteTasks(selected, true, requireContext())
        clearSelection()
        ViewHelper.showDeletedSnackbar(requireView().findViewById(R.id.snackbar_anchor), requireView().findViewById(R.id.tasks_list_fab_new),
            SaveTasksAction(repository, selected, requireContext().applicationContext),
            { selected.forEach { repository.removeTask(it, requireContext().applicationContext) } })
    }

    private fun showProjects() {
        val sheet = ProjectsSheet()
        sheet.selectionCallback = { project, _ ->
            if (isMultiSelectMode) {
                // In selection mode the chosen project moves the tasks; the empty project entry
                // clears their project. Otherwise the choice filters the list.
                editSelected { it.setProject(if (project.isEmpty) null else project) }
            } else {
                mainViewModel.setProject(project.id)
            }
            sheet.dismiss()
        }
        sheet.show(parentFragmentManager, ProjectsSheet::class.java.name)
    }

    private fun showContexts() {
        val sheet = ContextsSheet()
        sheet.selectionCallback = { context, _ ->
            mainViewModel.setContext(context.id)
            sheet.dismiss()
        }
        sheet.show(parentFragmentManager, ContextsSheet::class.java.name)
    }

    private fun showTags() {
        val sheet = TagsBottomSheet()
        // The sheet needs the loaded tasks, so it is shown from the callback. The early return
        // keeps it from being shown a second time below.
        if (isMultiSelectMode) {
            loadSelected { selected ->
                sheet.tagFilter = AllTasksHaveTagPredicate(selected)
                sheet.tagCheckedCallback = MultiTagAction(requireContext(), selected, this)
                sheet.show(parentFragmentManager, TagsBottomSheet::class.java.name)
            }
            return
        } else {
            // Outside selection mode the sheet reads and edits the filter's tags.
            sheet.tagFilter = { mainViewModel.hasTag(it) }
            sheet.tagCheckedCallback = { tag, checked -> if (checked) mainViewModel.addTag(tag) else mainViewModel.removeTag(tag) }
        }
        sheet.show(parentFragmentManager, TagsBottomSheet::class.java.name)
    }

    private fun showUserFilters() {
        val sheet = UserFiltersSheet()
        sheet.selectionCallback = UserFilterSelectAction(requireContext(), this, sheet)
        sheet.show(parentFragmentManager, UserFiltersSheet::class.java.name)
    }

    /** The final-build notice: a dialog once, then a line in the status bar that opens the page. */
    private fun showFinalWarning(view: View) {
        // With no final-build URL configured, nothing is shown or wired.
        val url = RemoteConfigHelper.instance.finalBuildUrl
        if (url.isNullOrBlank()) {
            return
        }
        val warning = view.findViewById<View>(R.id.main_final_warning_layout)
        warning.setOnClickListener { OpenUrlAction(this, url, warning).invoke() }
        // Once the notice has been handled, only the status line is shown. Before that the dialog
        // is shown, with both the open-page and show-line actions.
        if (AppPrefs.isFinalNotificationHandled(requireContext())) {
            ShowWarningAction(this).invoke()
        } else {
            FinalWarningDialog().showFinalWarning(requireContext(), OpenUrlAction(this, url, warning), ShowWarningAction(this))
        }
    }

    override fun defer(holder: TaskHolder) {
        val task = holder.task ?: return
        // The position is taken now; after a snooze only that row is redrawn.
        val position = holder.adapterPosition
        SnoozeDialog(requireActivity()).setOnSnoozeListener { adapter.notifyItemChanged(position) }.showSnoozeOptions(task)
    }

    override fun complete(holder: TaskHolder) {
        val task = holder.task ?: return
        val context = requireContext().applicationContext
        // The task is loaded with its details, and a copy is taken before the row toggles it, so
        // the undo action restores the state from before the swipe.
        LiveDataObserver.observeOnce(AppDatabase.requireDatabase().taskDao.observeTaskWithDetails(task.id!!)) { full ->
            if (full != null) {
                val original = full.copy()
                holder.complete(!task.completed)
                ViewHelper.createSnackbar(requireView().findViewById(R.id.snackbar_anchor),
                    getString(if (task.completed) R.string.main_task_uncompleted else R.string.main_task_completed),
                    requireView().findViewById(R.id.tasks_list_fab_new), ProcessTasksAction(repository, listOf(original), this), EmptyAction())
            }
        }
    }

    override fun moveItem(from: Int, to: Int) {
        // Runs during a drag. Positions count header rows too. Example: [H, A, B, C] moving 1 to 3
        // removes A, giving [H, B, C], then inserts it at 3, giving [H, B, C, A].
        val items = adapter.currentList.toMutableList()
        items.add(to, items.removeAt(from))
        adapter.submitList(items)
    }

    /** A dropped task keeps its place: the list switches to manual order and the visible ranks are renumbered. */
    override fun onItemMoved(item: Task, fromPosition: Int, toPosition: Int) {
        // A dropped position means nothing under another sort, so the list switches to manual
        // order.
        if (mainViewModel.getSortBy() != SortBy.MANUALLY) {
            mainViewModel.setSortBy(SortBy.MANUALLY)
        }
        // Header rows are skipped; only tasks get ranks.
        val ordered = adapter.currentList.filterIsInstance<Task>()
        // Reversed, so the first visible task gets the sequence's last value. Example: for three
        // tasks and a sequence [r0, r1, r2], the top task gets r2, the next r1 and the last r0.
        val ranks = StringRange.generateSequence(ordered.size).reversed()
        ordered.forEachIndexed { index, task ->
            if (task.rank != ranks[index]) {
                task.rank = ranks[index]
                repository.updateTask(task, requireContext().applicationContext, useUpdate = true, withFlag = true)
            }
        }
    }
}
