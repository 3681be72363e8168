/*
 * Drives a task editing sheet: it loads a task, or a blank one built from the main list's filters,
 * into a TaskEditorViewModel. Its observers mirror the view model's LiveData into the name,
 * description, due date, project, context, tag, reminder and subtask views, while watchers,
 * pickers and dialogs write edits back through the view model's setters. Each redraw is gated by
 * the active flag that showTask sets. New tasks open in a compact quick mode that expandQuickEdit
 * animates into the full editor, and other tasks open straight in the full editor. save and the
 * overflow menu persist, complete, delete or duplicate the task through the view model and
 * Repository, then call onBackPressed with closing set so hasChanges reports nothing during that
 * exit.
 */
package app.duedate

import android.animation.FloatEvaluator
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.google.android.material.animation.ArgbEvaluatorCompat
import com.google.android.material.chip.ChipGroup
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.Context
import com.evtazo.tasks.entities.Project
import com.evtazo.tasks.entities.Tag
import com.evtazo.tasks.entities.Task
import com.evtazo.tasks.entities.enums.DateRange
import com.evtazo.tasks.logic.db.AppDatabase
import com.evtazo.tasks.logic.schedule.NotifyReceiver
import com.evtazo.tasks.ui.activities.CleanTaskActivity
import com.evtazo.tasks.ui.activities.MainActivity
import app.ui.adapters.SubtaskAdapter
import app.ui.adapters.TextChangeListener
import app.animations.ErrorAnimation
import app.ui.sheets.LinkListBottomSheet
import app.backup.ContextPickerDialog
import app.backup.ProjectPickerDialog
import app.backup.TagSelectDialog
import app.core.AppPrefs
import app.core.AppUtils
import app.core.ColorUtils
import app.core.DateHelper
import app.core.ViewHelper
import app.repository.Repository
import app.filter.TaskEditorViewModel
import app.analytics.Analytics
import livedata.LiveDataObserver
import app.listeners.DoneActionListener
import app.listeners.SimpleTransitionListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.threeten.bp.DateTimeUtils

/**
 * Owns the views under editLayout and acts as the click listener for the overflow menu that
 * showMoreMenu opens. Call showTask before the sheet is used, because the view model observers
 * ignore updates until it sets the active flag.
 */
class EditTaskController(
    private val editLayout: View,
    private val activity: AppCompatActivity
) : PopupMenu.OnMenuItemClickListener {
    /**
     * Used by the delete menu action and exposed through getRepositoryRef. It is built when the
     * controller is constructed, so the database must already be available at that point.
     */
    private val repository = Repository(AppDatabase.requireDatabase())
    /**
     * Scoped to the activity, so the controller and anything else that asks the same activity's
     * provider share one editor state. The adapter field below reads it during construction, which
     * forces this lazy value at that point.
     */
    private val viewModel: TaskEditorViewModel by lazy {
        ViewModelProvider(activity).get(TaskEditorViewModel::class.java)
    }
    /**
     * These three flags swallow the first emission of each database list observer. The first
     * emission only reports the current rows; later ones mean a row changed and the selected item
     * must be refreshed.
     */
    private var projectsLoaded = false
    private var contextsLoaded = false
    private var tagsLoaded = false
    /**
     * The task as passed to showTask, kept unedited for comparison. It is null while a new task is
     * being created.
     */
    private var original: Task? = null
    /**
     * Holds a copy made by the duplicate menu action until reloadSubtasks hands it to the main
     * fragment and showTask consumes it.
     */
    private var duplicatedTask: Task? = null
    /**
     * Replaced by reloadSubtasks with a fresh adapter, so code that needs the current adapter must
     * read this field each time instead of caching it.
     */
    private var adapter: SubtaskAdapter = SubtaskAdapter(
        activity,
        viewModel,
        editLayout.findViewById(R.id.task_quick_edit_subtasks),
        true
    )
    /**
     * True once the full editor is shown. It decides the background color, what the IME Done
     * action does, and whether save(false) starts a new blank task.
     */
    private var expanded = false
    /**
     * Set just before the sheet closes after a save or delete, so hasChanges returns false during
     * that exit. showTask resets it.
     */
    private var closing = false
    private val animDuration = 300L
    private var active = false

    /**
     * Forwards name edits to the view model. showTask turns isEnabled off while it fills the
     * field, so filling it from code does not count as a user edit.
     */
    private val nameWatcher = object : TextChangeListener(true) {
        override fun afterTextChanged(s: Editable?) {
            if (!isEnabled) {
                return
            }
            viewModel.setName(s.toString())
        }
    }

    /**
     * Same as the name watcher, for the description field.
     */
    private val descriptionWatcher = object : TextChangeListener(true) {
        override fun afterTextChanged(s: Editable?) {
            if (!isEnabled) {
                return
            }
            viewModel.setDescription(s.toString())
        }
    }

    /**
     * Full-contrast icon and text color, picked from the light-theme preference. It marks controls
     * that hold a value.
     */
    private fun activeTint(): Int =
        ContextCompat.getColor(
            activity,
            if (AppPrefs.isLightTheme(activity)) R.color.black else R.color.white
        )

    /**
     * Dimmed color for controls that are empty, such as a due date field with no text.
     */
    private fun inactiveTint(): Int =
        ContextCompat.getColor(
            activity,
            if (AppPrefs.isLightTheme(activity)) R.color.icon_dark_inactive else R.color.icon_light_inactive
        )

    init {
        // Lets the chip row follow the locale's text direction, so the fixed controls and tag
        // chips flow right-to-left where the locale is RTL.
        editLayout.findViewById<ChipGroup>(R.id.task_quick_edit_control).layoutDirection = View.LAYOUT_DIRECTION_LOCALE
        // The Done action on the name field is handled by DoneActionListener further down.
        editLayout.findViewById<TextInputEditText>(R.id.task_quick_edit_name).imeOptions = EditorInfo.IME_ACTION_DONE
        // Keeps the name multi-line capable while showing the Done action
        editLayout.findViewById<TextInputEditText>(R.id.task_quick_edit_name)
            .setRawInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)

        val database = AppDatabase.requireDatabase()
        // When a project row changes, the selected project is replaced by its fresh row found by
        // id, so a renamed project shows its new name. If the project is no longer in the active
        // list, firstOrNull gives null and the selection is cleared.
        val dbProjects = database.projectDao.activeProjects
        dbProjects.observe(activity, Observer { list ->
            if (!projectsLoaded) {
                projectsLoaded = true
                return@Observer
            }
            if (!isActive()) {
                return@Observer
            }
            val selected = viewModel.projectData.value ?: return@Observer
            viewModel.setProject(list.firstOrNull { p -> p.id == selected.id })
        })

        val dbContexts = AppDatabase.requireDatabase().contextDao.observeAll()
        // Same refresh-by-id rule as for projects, applied to the selected context.
        dbContexts.observe(activity, Observer { list ->
            if (!contextsLoaded) {
                contextsLoaded = true
                return@Observer
            }
            if (!isActive()) {
                return@Observer
            }
            val selected = viewModel.contextData.value ?: return@Observer
            viewModel.setContext(list.firstOrNull { c -> c.id == selected.id })
        })

        val dbTags = AppDatabase.requireDatabase().tagDao.observeAll()
        dbTags.observe(activity, Observer { list ->
            if (!tagsLoaded) {
                tagsLoaded = true
                return@Observer
            }
            if (!isActive()) {
                return@Observer
            }
            val selected = viewModel.tagsData.value ?: return@Observer
            // Keeps only tags that still exist, in the database list's order. A deleted tag
            // therefore drops out of the selection. For example, with 3 tags selected and one
            // deleted, 2 remain.
            val updated = list.filter { t -> selected.any { tag -> tag.id == t.id } }
            viewModel.setTags(updated)
        })

        viewModel.taskData.observe(activity, Observer { t ->
            updateDueDate(t)
        })

        viewModel.projectData.observe(activity, Observer<Project> { project ->
            updateProject(project)
        })

        viewModel.contextData.observe(activity, Observer<Context> { context ->
            updateContext(context)
        })

        viewModel.subtasksData.observe(activity, Observer { subtasks ->
            adapter.setDirty(false)
            if (!isActive()) {
                return@Observer
            }
            // An adapter with at most one item is filled in two steps. With 25 subtasks, 10 rows
            // are added at once and the other 15 are added 400 ms later, but only if the sheet is
            // still active by then. A fuller adapter gets the whole list through submitList
            // instead.
            if (adapter.itemCount <= 1) {
                // Show the first subtasks at once and add the rest a bit later
                adapter.addSubtasks(subtasks.take(10))
                if (subtasks.size > 10) {
                    editLayout.postDelayed({
                        if (isActive()) {
                            // subList copies nothing here; it views the tail from index 10 of a
                            // fresh mutable copy, so later changes to the emitted list do not
                            // affect it.
                            adapter.addSubtasks(subtasks.toMutableList().subList(10, subtasks.size))
                        }
                    }, 400L)
                }
            } else {
                adapter.submitList(subtasks.toList())
            }
        })

        viewModel.remindersData.observe(activity, Observer { updateReminders(it) })

        viewModel.tagsData.observe(activity, Observer { updateTags(it) })

        // Snapshots of the main content's constraints as inflated. fullExpanded additionally pins
        // the controls below the top bar, and expandQuickEdit applies it to reach the full editor.
        val emptySet = ConstraintSet()
        emptySet.clone(editLayout.findViewById<ConstraintLayout>(R.id.main_content))
        val fullExpanded = ConstraintSet()
        fullExpanded.clone(editLayout.findViewById<ConstraintLayout>(R.id.main_content))
        fullExpanded.connect(
            editLayout.findViewById<NestedScrollView>(R.id.edit_task_controls).id,
            ConstraintSet.TOP,
            editLayout.findViewById<ConstraintLayout>(R.id.edit_task_top_bar_view).id,
            ConstraintSet.BOTTOM
        )

        editLayout.findViewById<ImageView>(R.id.edit_task_expand).setOnClickListener { view ->
            expandQuickEdit(view, fullExpanded)
        }

        // On the name field's Done action: in quick mode it saves without closing, and save then
        // opens a fresh blank task for the next entry. In the full editor it only moves focus to
        // the description.
        val addSubtaskClick = {
            if (!expanded) {
                save(false)
            } else {
                editLayout.findViewById<TextInputEditText>(R.id.task_quick_edit_description).requestFocus()
            }
        }
        editLayout.findViewById<TextInputEditText>(R.id.task_quick_edit_name)
            .setOnEditorActionListener(DoneActionListener(addSubtaskClick))

        // The floating button saves and then closes the sheet.
        editLayout.findViewById<FloatingActionButton>(R.id.edit_task_save).setOnClickListener { _ -> save(true) }
        editLayout.findViewById<TextView>(R.id.task_quick_edit_project).setOnClickListener { _ ->
            showProjectPicker()
        }
        editLayout.findViewById<TextView>(R.id.task_quick_edit_context).setOnClickListener { _ ->
            showContextPicker()
        }
        editLayout.findViewById<RecyclerView>(R.id.task_quick_edit_subtasks).adapter = adapter

        editLayout.findViewById<TextView>(R.id.task_quick_edit_due).setOnClickListener {
            showDueDateDialog(false)
        }

        editLayout.findViewById<ImageView>(R.id.task_quick_edit_reminder).setOnClickListener {
            showDueDateDialog(true)
        }

        editLayout.findViewById<ImageView>(R.id.task_quick_edit_tags).setOnClickListener {
            showTagsDialog()
        }

        editLayout.findViewById<ImageView>(R.id.edit_task_toggle).setOnClickListener {
            viewModel.toggleStarred()
        }
        // Ticking the checkbox only marks the task modified. The completion change itself is
        // applied in save by comparing the checkbox with the task's completed flag.
        editLayout.findViewById<AppCompatCheckBox>(R.id.task_quick_edit_checkbox).setOnCheckedChangeListener { _, _ ->
            viewModel.markModified()
        }
        editLayout.findViewById<ImageView>(R.id.edit_task_more).setOnClickListener { showMoreMenu(it) }
        editLayout.findViewById<ImageView>(R.id.edit_task_links).setOnClickListener { showLinksMenu(it) }

        // The watchers are attached last, after all views are set up, so none of the setup above
        // can trigger them.
        editLayout.findViewById<TextInputEditText>(R.id.task_quick_edit_name).addTextChangedListener(nameWatcher)
        editLayout.findViewById<TextInputEditText>(R.id.task_quick_edit_description).addTextChangedListener(descriptionWatcher)
    }

    /**
     * Gates every LiveData-driven redraw. While it is false, view model and database updates leave
     * the views untouched.
     */
    fun setActive(active: Boolean) {
        this.active = active
    }

    /**
     * Reapplies theme and accent colors to every part of the sheet. Whether the accent color is
     * very dark decides between a black and a white save-button icon. The closing
     * notifyDataSetChanged rebinds the subtask rows so they pick up the new colors too.
     */
    fun refreshTheme() {
        val darkMode = AppPrefs.isLightTheme(activity)
        val color = AppPrefs.getAccentColor(activity)
        editLayout.findViewById<FloatingActionButton>(R.id.edit_task_save)
            .backgroundTintList = ColorStateList.valueOf(
            ViewHelper.textColor(activity)
        )
        editLayout.findViewById<FloatingActionButton>(R.id.edit_task_save).drawable.setColorFilter(
            if (ColorUtils.isVeryDark(color)) Color.BLACK else Color.WHITE,
            PorterDuff.Mode.SRC_ATOP
        )
        ViewHelper.tintCursor(editLayout.findViewById<CoordinatorLayout>(R.id.quick_sheet).findViewById<TextInputEditText>(R.id.task_quick_edit_name))
        ViewHelper.tintCursor(editLayout.findViewById<CoordinatorLayout>(R.id.quick_sheet).findViewById<TextInputEditText>(R.id.task_quick_edit_description))
        ViewHelper.tintCheckBox(editLayout.findViewById<AppCompatCheckBox>(R.id.task_quick_edit_checkbox))
        val tint = ViewHelper.tintIconColor(activity)
        ViewHelper.tintImage(editLayout.findViewById<ImageView>(R.id.edit_task_full_view_toggle), tint)
        ViewHelper.tintImage(editLayout.findViewById<ImageView>(R.id.edit_task_more), tint)
        ViewHelper.tintImage(editLayout.findViewById<ImageView>(R.id.edit_task_expand), tint)
        ViewHelper.tintImage(editLayout.findViewById<ImageView>(R.id.edit_task_links), tint)
        editLayout.findViewById<TextInputEditText>(R.id.task_quick_edit_name).setTextColor(
            ContextCompat.getColor(
                activity,
                if (darkMode) R.color.text_dark else R.color.text_light
            )
        )
        editLayout.findViewById<TextInputEditText>(R.id.task_quick_edit_name).setHintTextColor(
            ContextCompat.getColor(activity, R.color.text_light_darker)
        )
        editLayout.findViewById<TextInputEditText>(R.id.task_quick_edit_description).setTextColor(
            ContextCompat.getColor(
                activity,
                if (!darkMode) R.color.text_light else R.color.text_dark
            )
        )
        editLayout.findViewById<TextInputEditText>(R.id.task_quick_edit_description).setHintTextColor(
            ContextCompat.getColor(activity, R.color.text_light_darker)
        )
        val bg = ContextCompat.getColor(
            activity,
            if (darkMode) R.color.colorPrimaryLight else R.color.colorPrimary
        )
        editLayout.findViewById<ConstraintLayout>(R.id.edit_task_top_bar_view).setBackgroundColor(bg)
        editLayout.findViewById<FrameLayout>(R.id.edit_task_controls_frame).setBackgroundColor(bg)
        // The controls' background depends on the expanded state as well as the theme, so it is
        // set through updateBackground instead of the shared bg color.
        updateBackground()
        val taskTextView = arrayOf(
            editLayout.findViewById<TextView>(R.id.task_quick_edit_due),
            editLayout.findViewById<TextView>(R.id.task_quick_edit_project),
            editLayout.findViewById<TextView>(R.id.task_quick_edit_context)
        )
        tintTextViews(taskTextView)
        tintTagsIcon()
        tintRemindersIcon()
        updateStarIcon()
        adapter.notifyDataSetChanged()
    }

    /**
     * Handles the overflow menu. Each known item does its action and returns true; a null item or
     * any other id returns false.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.edit_task_show_notification) {
            Analytics.logEvent(activity, "general", AppUtils.buildBundle("actions", "task_show_notification"))
            // These actions assume the view model already holds a task, which showTask's loadTask
            // provides; otherwise the !! throws.
            val task = viewModel.taskData.value!!
            GlobalScope.launch {
                NotifyReceiver.showTaskNotification(task, null, activity, null, activity)
            }
            return true
        } else if (item?.itemId == R.id.edit_task_duplicate) {
            Analytics.logEvent(activity, "general", AppUtils.buildBundle("actions", "task_duplicate"))
            // The copy is stored and the sheet is closed. reloadSubtasks later opens the copy in a
            // new editor.
            duplicatedTask = viewModel.taskData.value!!.duplicateCopy()
            activity.onBackPressed()
            return true
        } else if (item?.itemId == R.id.edit_task_delete) {
            val task = viewModel.taskData.value!!
            // In the main screen, deletion is only marked at first, and the snackbar offers undo,
            // which unmarks it, or final removal. Elsewhere, a profile leads to a marked delete
            // and no profile leads to immediate removal, followed by a sync in CleanTaskActivity.
            if (activity is MainActivity) {
                (activity as MainActivity).mainFragment.markListChanged(true)
                repository.markDeleteTasks(listOf(task), true, activity)
                ViewHelper.showDeletedSnackbar(activity.findViewById<View>(R.id.snackbar_anchor), activity.findViewById<FloatingActionButton>(R.id.main_fab),
                    { repository.markDeleteTasks(listOf(task), false, activity) },
                    { repository.removeTask(task, activity) },
                )
            } else {
                if (AppPrefs.hasProfile(activity)) {
                    repository.markDeleteTasks(listOf(task), true, activity)
                } else {
                    repository.removeTask(task, activity)
                }
                if (activity is CleanTaskActivity) {
                    (activity as CleanTaskActivity).startSync()
                }
            }
            // Set before onBackPressed so the exit does not report unsaved changes for a task that
            // was just deleted.
            closing = true
            activity.onBackPressed()
            return true
        } else if (item?.itemId == R.id.edit_task_export) {
            val task = viewModel.taskData.value!!
            // Export runs in a coroutine on the main dispatcher, so this method returns before the
            // export finishes.
            CoroutineScope(Dispatchers.Main).launch {
                AppUtils.exportTasks(activity, listOf(task))
            }
            return true
        }
        return false
    }

    fun getTask(): Task? = original

    fun getRepositoryRef(): Repository = repository

    /**
     * True if the view model was modified, the subtask adapter has unsaved row edits, or the due
     * date, reminders or repeat differ from the original. It is always false while the sheet is
     * closing.
     */
    fun hasChanges(): Boolean {
        if (closing) return false
        return viewModel.isModified() || adapter.isDirty() || hasUnsavedChanges()
    }

    /**
     * Swaps in a fresh adapter and clears the checkbox. In the main screen, a pending duplicate is
     * then opened through the main fragment, which is what brings the duplicated task into the
     * editor.
     */
    fun reloadSubtasks() {
        adapter = SubtaskAdapter(activity, viewModel, editLayout.findViewById<RecyclerView>(R.id.task_quick_edit_subtasks), true)
        editLayout.findViewById<RecyclerView>(R.id.task_quick_edit_subtasks).adapter = adapter
        editLayout.findViewById<AppCompatCheckBox>(R.id.task_quick_edit_checkbox).isChecked = false
        val duplicated = duplicatedTask
        if (duplicated != null && activity is MainActivity) {
            (activity as MainActivity).mainFragment.editTask(duplicated, true)
        }
    }

    /**
     * Resets the sheet for a task, or for a new one when task is null. It enables the observers,
     * fills the text fields with their watchers muted, chooses quick or full layout, and loads the
     * task into the view model last, so that load redraws the rest.
     */
    fun showTask(task: Task?) {
        closing = false
        setActive(true)

        // Edits go to the value returned by task.copy(), while original keeps the passed instance
        // for the comparisons in hasUnsavedChanges and save.
        val editedTask = if (task == null) {
            original = null
            createTaskFromFilters()
        } else {
            original = task
            task.copy()
        }

        nameWatcher.isEnabled = false
        editLayout.findViewById<TextInputEditText>(R.id.task_quick_edit_name).setText(editedTask.name)
        nameWatcher.isEnabled = true

        descriptionWatcher.isEnabled = false
        editLayout.findViewById<TextInputEditText>(R.id.task_quick_edit_description).setText(editedTask.description)
        descriptionWatcher.isEnabled = true

        // Re-enables the button that save disables while it stores a task.
        editLayout.findViewById<FloatingActionButton>(R.id.edit_task_save).isEnabled = true

        val hasDuplicated = duplicatedTask != null
        // Only a brand new task that is not a duplicate gets the compact quick mode: no
        // description or subtasks, controls not pinned below the top bar, and the keyboard shown
        // on the name field.
        if (editedTask.isNew && !hasDuplicated) {
            expanded = false
            val controlsParams = editLayout.findViewById<NestedScrollView>(R.id.edit_task_controls).layoutParams as ConstraintLayout.LayoutParams
            editLayout.findViewById<TextInputEditText>(R.id.task_quick_edit_name).requestFocus()

            editLayout.findViewById<TextInputEditText>(R.id.task_quick_edit_description).visibility = View.GONE
            editLayout.findViewById<RecyclerView>(R.id.task_quick_edit_subtasks).visibility = View.GONE
            controlsParams.topToBottom = ConstraintLayout.LayoutParams.UNSET

            updateBackground()

            editLayout.findViewById<View>(R.id.edit_task_quick_view).visibility = View.VISIBLE
            editLayout.findViewById<View>(R.id.edit_task_full_view).visibility = View.GONE

            setControlsPadding(R.dimen.common_padding)
            setFabAnchorMargin(editLayout.findViewById<NestedScrollView>(R.id.edit_task_controls).id)

            editLayout.findViewById<ImageView>(R.id.edit_task_full_view_toggle).setImageResource(R.drawable.icon_close_round)
            // Posted with a short delay so the keyboard is requested after the name field has
            // taken focus and been laid out.
            editLayout.postDelayed({ showKeyboardOnName() }, 10)
        } else {
            expandEditor()
        }

        // A task from the list comes with no parsed links: they are found before the icon is set.
        CoroutineScope(Dispatchers.Main).launch {
            editedTask.parseLinks()
            editLayout.findViewById<ImageView>(R.id.edit_task_links).visibility = if (editedTask.hasLinks()) View.VISIBLE else View.GONE
        }
        editLayout.findViewById<ImageView>(R.id.edit_task_more).visibility = if (editedTask.isNew) View.GONE else View.VISIBLE
        editLayout.findViewById<AppCompatCheckBox>(R.id.task_quick_edit_checkbox).visibility = if (editedTask.isNew) View.GONE else View.VISIBLE
        // The expand button and divider exist only in quick mode, so they use the same condition
        // that chose quick mode above.
        editLayout.findViewById<ImageView>(R.id.edit_task_expand).visibility = if (editedTask.isNew && !hasDuplicated && !expanded) View.VISIBLE else View.GONE
        editLayout.findViewById<ImageView>(R.id.edit_task_divider).visibility = if (editedTask.isNew && !hasDuplicated && !expanded) View.VISIBLE else View.GONE
        editLayout.findViewById<AppCompatCheckBox>(R.id.task_quick_edit_checkbox).isChecked = editedTask.completed
        viewModel.loadTask(editedTask)

        // A duplicate is a new unsaved copy, so it is marked modified. Otherwise closing it
        // unchanged would not report anything to save. Clearing the field makes this happen once.
        if (duplicatedTask != null) {
            viewModel.markModified()
            duplicatedTask = null
        }
    }

    private fun showKeyboardOnName() {
        ViewHelper.toggleKeyboard(activity, editLayout.findViewById<TextInputEditText>(R.id.task_quick_edit_name))
    }

    /**
     * Moves the save button's anchor between the controls view in quick mode and the controls
     * frame in the full editor. Reassigning layoutParams makes the coordinator lay it out again.
     */
    private fun setFabAnchorMargin(anchorId: Int) {
        val fabParams = editLayout.findViewById<FloatingActionButton>(R.id.edit_task_save).layoutParams as CoordinatorLayout.LayoutParams
        fabParams.anchorId = anchorId
        editLayout.findViewById<FloatingActionButton>(R.id.edit_task_save).layoutParams = fabParams
    }

    /**
     * Only the end padding changes; the other sides keep their current values. The relative form
     * makes end mean left in RTL layouts.
     */
    private fun setControlsPadding(dimenResId: Int) {
        val controls = editLayout.findViewById<FrameLayout>(R.id.edit_task_controls_frame)
        controls.setPaddingRelative(
            controls.paddingStart,
            controls.paddingTop,
            activity.resources.getDimensionPixelSize(dimenResId),
            controls.paddingBottom
        )
    }

    /**
     * Quick mode uses the primary color, and the full editor uses the background color. Each has a
     * light and a dark variant chosen from the theme preference.
     */
    private fun updateBackground() {
        val darkMode = AppPrefs.isLightTheme(activity)
        val colorRes = if (expanded) {
            if (darkMode) R.color.backgroundLight else R.color.background
        } else {
            if (darkMode) R.color.colorPrimaryLight else R.color.colorPrimary
        }
        editLayout.findViewById<NestedScrollView>(R.id.edit_task_controls).setBackgroundColor(ContextCompat.getColor(activity, colorRes))
    }

    /**
     * Hides items that cannot apply: duplicate outside MainActivity, and show-notification unless
     * the original task reports isActive. A new task has no original, so show-notification is
     * hidden for it too.
     */
    private fun showMoreMenu(view: View) {
        val remove = mutableListOf<Int>()
        if (activity !is MainActivity) remove.add(R.id.edit_task_duplicate)
        if (original?.isActive() != true) remove.add(R.id.edit_task_show_notification)
        ViewHelper.showMenu(view, this, remove)
    }

    private fun showLinksMenu(view: View) {
        val bottomSheet = LinkListBottomSheet()
        bottomSheet.show(activity.supportFragmentManager, "bottom_sheet_dialog")
    }

    /**
     * One dialog serves both the due date and the reminder controls; the flag tells it which one
     * was tapped.
     */
    private fun showDueDateDialog(reminder: Boolean) {
        val dialog = DueDateDialog(activity)
        dialog.show(reminder)
    }

    /**
     * Redraws the due date field from the task. A repeating task with a due date gets the repeat
     * icon. With no due date the text is emptied, which tintTextViews then dims. A null task
     * changes nothing.
     */
    private fun updateDueDate(task: Task?) {
        if (!isActive()) return
        task?.let { t ->
            var icon = R.drawable.icon_due_date_round
            if (t.dueDate != null) {
                editLayout.findViewById<TextView>(R.id.task_quick_edit_due).text = DateHelper.formatRelativeDate(activity, t.dueDate!!)
                if (t.isRepeat()) icon = R.drawable.icon_repeat_round
            } else {
                editLayout.findViewById<TextView>(R.id.task_quick_edit_due).text = ""
            }
            editLayout.findViewById<TextView>(R.id.task_quick_edit_due).setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
            tintTextViews(arrayOf(editLayout.findViewById<TextView>(R.id.task_quick_edit_due)))
            // The checkbox is set once in showTask; a task update leaves it alone, so the user's
            // pending tick or untick survives.
            updateStarIcon()
        }
    }

    private fun updateProject(project: Project?) {
        if (!isActive()) return
        // A null project shows empty text, which tintTextViews dims.
        editLayout.findViewById<TextView>(R.id.task_quick_edit_project).text = project?.name ?: ""
        tintTextViews(arrayOf(editLayout.findViewById<TextView>(R.id.task_quick_edit_project)))
    }

    private fun updateContext(ctx: Context?) {
        if (!isActive()) return
        editLayout.findViewById<TextView>(R.id.task_quick_edit_context).text = ctx?.name ?: ""
        tintTextViews(arrayOf(editLayout.findViewById<TextView>(R.id.task_quick_edit_context)))
    }

    /**
     * The reminder icon and its tint both depend only on whether the list is empty.
     */
    private fun updateReminders(list: List<*>) {
        if (!isActive()) return
        editLayout.findViewById<ImageView>(R.id.task_quick_edit_reminder)
            .setImageResource(if (list.isNotEmpty()) R.drawable.icon_reminder_round else R.drawable.icon_reminder_no_round)
        tintIcon(editLayout.findViewById<ImageView>(R.id.task_quick_edit_reminder), list.isNotEmpty())
    }

    private fun showProjectPicker() {
        // The dialog is shown first and given its items once the active projects load. observeOnce
        // keeps only a single load, so later database changes do not reach an open dialog.
        val dialog = ProjectPickerDialog().show(activity) { project -> viewModel.setProject(project) }
        LiveDataObserver.observeOnce(AppDatabase.requireDatabase().projectDao.activeProjects) { projects ->
            if (projects != null) {
                val mutable = projects.toMutableList()
                // "No project" entry, sorted last
                mutable.add(Project(id = -1L, name = activity.getString(R.string.common_no_project), rank = "zzzz"))
                dialog.setItems(mutable)
            }
        }
    }

    private fun showContextPicker() {
        // Same as the project picker: the dialog is shown first and filled once from the contexts
        // list.
        val dialog = ContextPickerDialog().show(activity) { ctx -> viewModel.setContext(ctx) }
        LiveDataObserver.observeOnce(AppDatabase.requireDatabase().contextDao.observeAll()) { contexts ->
            if (contexts != null) {
                val mutable = contexts.toMutableList()
                // "No context" entry, sorted last
                mutable.add(Context(id = -1L, name = activity.getString(R.string.common_no_context), position = 2147483646))
                dialog.setItems(mutable)
            }
        }
    }

    private fun showTagsDialog() {
        TagSelectDialog().show(activity, viewModel) { tags -> viewModel.setTags(tags) }
    }

    /**
     * Rebuilds the tag chips from scratch on each emission: it removes old chips, then adds one
     * chip per tag, and each chip's remove action calls removeTag on the view model.
     */
    private fun updateTags(tags: List<Tag>) {
        tintTagsIcon(tags.isNotEmpty())
        // The control group keeps its first four fixed children
        var i = editLayout.findViewById<ChipGroup>(R.id.task_quick_edit_control).childCount - 1
        // Removes from the end so the remaining indexes stay valid. With 7 children, indexes 6, 5
        // and 4 go and the fixed indexes 0 to 3 stay.
        while (i > 3) {
            editLayout.findViewById<ChipGroup>(R.id.task_quick_edit_control).removeViewAt(i)
            i--
        }
        // The first-line group holds only tag chips.
        i = editLayout.findViewById<ChipGroup>(R.id.edit_task_tags_first_line).childCount - 1
        while (i >= 0) {
            editLayout.findViewById<ChipGroup>(R.id.edit_task_tags_first_line).removeViewAt(i)
            i--
        }
        var index = 0
        // The first tag goes on the first line and the rest follow the fixed controls. With 3
        // tags, 1 chip goes on the first line and 2 come after the four fixed children.
        tags.forEach { tag ->
            val group = if (index == 0) editLayout.findViewById<ChipGroup>(R.id.edit_task_tags_first_line) else editLayout.findViewById<ChipGroup>(R.id.task_quick_edit_control)
            ViewHelper.createTagChip(tag, group) { viewModel.removeTag(tag) }
            index++
        }
    }

    /**
     * With no argument, tag presence is read from the view model, as refreshTheme does. updateTags
     * passes it in directly from the emitted list.
     */
    private fun tintTagsIcon(available: Boolean? = null) {
        val tags = available ?: (viewModel.tagsData.value?.isNotEmpty() == true)
        tintIcon(editLayout.findViewById<ImageView>(R.id.task_quick_edit_tags), tags)
    }

    private fun tintRemindersIcon() {
        val available = viewModel.remindersData.value?.isNotEmpty() == true
        tintIcon(editLayout.findViewById<ImageView>(R.id.task_quick_edit_reminder), available)
    }

    private fun tintIcon(view: ImageView, value: Boolean) {
        view.setColorFilter(if (value) activeTint() else inactiveTint())
    }

    /**
     * The star's color and drawable both follow the task's starred flag. A missing task counts as
     * not starred.
     */
    private fun updateStarIcon() {
        val darkMode = AppPrefs.isLightTheme(activity)
        val starredColor = ContextCompat.getColor(
            activity, if (darkMode) R.color.dark_icons else R.color.white)
        ViewHelper.tintImage(
            editLayout.findViewById<ImageView>(R.id.edit_task_toggle),
            if (viewModel.taskData.value?.starred == true) {
                ContextCompat.getColor(activity, R.color.starred)
            } else {
                starredColor
            }
        )
        editLayout.findViewById<ImageView>(R.id.edit_task_toggle).setImageResource(
            if (viewModel.taskData.value?.starred == true) {
                R.drawable.icon_star_round
            } else {
                R.drawable.icon_star_empty
            }
        )
    }

    /**
     * Empty text gets the dim tint and any other text the full tint, so an unset field reads as
     * inactive.
     */
    private fun tintTextViews(views: Array<TextView>) {
        views.forEach {
            if (TextUtils.isEmpty(it.text)) {
                it.setTextColor(inactiveTint())
            } else {
                it.setTextColor(activeTint())
            }
        }
    }

    /**
     * Compares only due date, reminders and repeat between the original and the edited task. For a
     * new task, or before the view model has a task, it returns false.
     */
    private fun hasUnsavedChanges(): Boolean {
        val current = viewModel.taskData.value
        if (original != null && current != null) {
            return !original!!.isDueDateRemindersAndRepeatSameAs(current)
        }
        return false
    }

    /**
     * Animates quick mode into the full editor. Description and subtasks become visible at alpha 0
     * and fade in through onColorAnimate, while the background color is animated over the same 300
     * ms. A delayed transition animates the switch to fullExpanded.
     */
    private fun expandQuickEdit(view: View, fullExpanded: ConstraintSet) {
        expanded = true
        view.visibility = View.GONE
        editLayout.findViewById<ImageView>(R.id.edit_task_divider).visibility = View.GONE
        setFabAnchorMargin(editLayout.findViewById<FrameLayout>(R.id.edit_task_controls_frame).id)

        val checkIcon: AnimatedVectorDrawableCompat? =
            AnimatedVectorDrawableCompat.create(activity, R.drawable.close_to_back_anim)
        editLayout.findViewById<ImageView>(R.id.edit_task_full_view_toggle).setImageDrawable(checkIcon)
        // The animated icon is started right after it is set, so the toggle icon animates along
        // with the layout.
        checkIcon!!.start()
        editLayout.findViewById<TextInputEditText>(R.id.task_quick_edit_description).visibility = View.VISIBLE
        editLayout.findViewById<RecyclerView>(R.id.task_quick_edit_subtasks).visibility = View.VISIBLE
        editLayout.findViewById<TextInputEditText>(R.id.task_quick_edit_description).alpha = 0f
        editLayout.findViewById<RecyclerView>(R.id.task_quick_edit_subtasks).alpha = 0f
        setControlsPadding(R.dimen.task_edit_control_padding)

        val darkMode = AppPrefs.isLightTheme(activity)
        val startColor = ContextCompat.getColor(
            activity, if (darkMode) R.color.backgroundLight else R.color.background)
        val endColor = ContextCompat.getColor(
            activity, if (darkMode) R.color.colorPrimaryLight else R.color.colorPrimary)
        val f = FloatEvaluator()
        editLayout.findViewById<NestedScrollView>(R.id.edit_task_controls).animate().setDuration(animDuration)
            .setUpdateListener { onColorAnimate(endColor, startColor, f, it) }.start()
        val transition = AutoTransition()
        transition.setDuration(animDuration)
        transition.addListener(object : SimpleTransitionListener() {
            // The quick and full headers swap at the start so the new header takes part in the
            // layout animation.
            override fun onTransitionStart(transition: Transition) {
                editLayout.findViewById<View>(R.id.edit_task_quick_view).visibility = View.GONE
                editLayout.findViewById<View>(R.id.edit_task_full_view).visibility = View.VISIBLE
            }

            override fun onTransitionEnd(transition: Transition) {
                // expanded is already true here, so this settles the controls on the full editor's
                // final background color.
                updateBackground()
            }
        })
        // beginDelayedTransition must come before applyTo, so the constraint change is captured
        // and animated instead of applied at once.
        TransitionManager.beginDelayedTransition(editLayout.findViewById<ConstraintLayout>(R.id.main_content), transition)
        fullExpanded.applyTo(editLayout.findViewById<ConstraintLayout>(R.id.main_content))
    }

    /**
     * Runs on each animation frame. It blends the background between the two colors and sets the
     * same fraction as alpha for description and subtasks. Halfway through, alpha is 0.5 and the
     * color is an even blend.
     */
    private fun onColorAnimate(startColor: Int, endColor: Int, f: FloatEvaluator, it: ValueAnimator) {
        editLayout.findViewById<NestedScrollView>(R.id.edit_task_controls).setBackgroundColor(
            ArgbEvaluatorCompat.getInstance().evaluate(it.animatedFraction, startColor, endColor)
        )
        val fraction = f.evaluate(it.animatedFraction, 0f, 1f)
        editLayout.findViewById<TextInputEditText>(R.id.task_quick_edit_description).alpha = fraction
        editLayout.findViewById<RecyclerView>(R.id.task_quick_edit_subtasks).alpha = fraction
    }

    /**
     * Opens the full editor at once with no animation, for existing or duplicated tasks. It sets
     * the same end state that expandQuickEdit animates to, and scrolls the controls back to the
     * top.
     */
    private fun expandEditor() {
        expanded = true
        val controlsParams = editLayout.findViewById<NestedScrollView>(R.id.edit_task_controls).layoutParams as ConstraintLayout.LayoutParams
        editLayout.findViewById<TextInputEditText>(R.id.task_quick_edit_description).visibility = View.VISIBLE
        editLayout.findViewById<RecyclerView>(R.id.task_quick_edit_subtasks).visibility = View.VISIBLE
        setFabAnchorMargin(editLayout.findViewById<FrameLayout>(R.id.edit_task_controls_frame).id)
        editLayout.findViewById<ImageView>(R.id.edit_task_full_view_toggle).setImageResource(R.drawable.icon_back_round)
        editLayout.findViewById<View>(R.id.edit_task_quick_view).visibility = View.GONE
        editLayout.findViewById<View>(R.id.edit_task_full_view).visibility = View.VISIBLE
        setControlsPadding(R.dimen.task_edit_control_padding)
        // Editing the existing params object pins the controls below the top bar, the same link
        // that fullExpanded adds.
        controlsParams.topToBottom = editLayout.findViewById<ConstraintLayout>(R.id.edit_task_top_bar_view).id
        updateBackground()
        editLayout.findViewById<NestedScrollView>(R.id.edit_task_controls).scrollTo(0, 0)
    }

    /**
     * Builds a blank task that matches the main list's current filter, so a new task shows up in
     * the list it was created from. Outside MainActivity it stays blank.
     */
    private fun createTaskFromFilters(): Task {
        val task = Task()
        if (activity is MainActivity) {
            val formObj = (activity as MainActivity).mainFragment.filterData.value
            if (formObj?.attachment != null) {
                // An attached filter date becomes the due date; without one, only a TODAY range
                // sets the due date, to the current time.
                task.dateDue = DateHelper.formatIsoDateTime(DateTimeUtils.toSqlDate(formObj.attachment!!))
            } else {
                val form = (activity as MainActivity).mainFragment.filterData.value
                val range = form?.criteria?.dateRange
                if (range != null && range == DateRange.TODAY) {
                    task.dateDue = DateHelper.currentTimestamp()
                }
            }
            (activity as MainActivity).mainFragment.filterData.value?.criteria?.contextId?.let { task.contextId = it }
            (activity as MainActivity).mainFragment.filterData.value?.criteria?.projectId?.let { task.projectId = it }
            (activity as MainActivity).mainFragment.filterData.value?.selectedTags?.forEach { task.tags.add(it) }
        }
        return task
    }

    private fun isActive(): Boolean = active

    /**
     * Validates the name, applies completion, cancels outdated notifications and saves through the
     * view model. With close, it then exits the sheet; without it, quick mode moves on to a fresh
     * blank task.
     */
    private fun save(close: Boolean) {
        val name = editLayout.findViewById<TextInputEditText>(R.id.task_quick_edit_name).text.toString().trim()
        // The name is trimmed first, so a name of only spaces counts as empty. It is rejected with
        // an error animation and nothing is saved.
        if (TextUtils.isEmpty(name)) {
            editLayout.findViewById<NestedScrollView>(R.id.edit_task_controls).scrollTo(0, 0)
            editLayout.findViewById<NestedScrollView>(R.id.edit_task_controls).requestFocus()
            ErrorAnimation().play(editLayout.findViewById<View>(R.id.task_quick_error))
            return
        }
        // Disabled so the button cannot start another save while this one runs. showTask turns it
        // back on.
        editLayout.findViewById<FloatingActionButton>(R.id.edit_task_save).isEnabled = false
        if (close) {
            ViewHelper.hideKeyboardFrom(activity, editLayout.findViewById<TextInputEditText>(R.id.task_quick_edit_name))
        }
        val savedTask = viewModel.taskData.value
        if (savedTask != null) {
            // A checkbox that no longer matches the task's completed flag flips completion through
            // the view model before the save.
            if (!savedTask.isNew && savedTask.completed != editLayout.findViewById<AppCompatCheckBox>(R.id.task_quick_edit_checkbox).isChecked) {
                viewModel.completeTask(!savedTask.completed, activity)
            }
            val oldTask = original
            // A completed task has its notification cancelled. Otherwise an existing task whose
            // due date, reminders or repeat changed has its old notification cancelled.
            if (!savedTask.isNew && savedTask.completed) {
                AppUtils.cancelNotification(activity, savedTask.id!!)
            } else if (oldTask != null && !oldTask.isNew && !oldTask.isDueDateRemindersAndRepeatSameAs(savedTask)) {
                AppUtils.cancelNotification(activity, oldTask.id!!)
            }
            viewModel.saveTask(activity)
            if (activity is CleanTaskActivity) (activity as CleanTaskActivity).startSync()
        }
        // Without close in quick mode, the sheet resets to a new blank task for the next entry. In
        // the full editor it stays as is. With close, or when there was no task to save, the list
        // is marked changed and the sheet exits with closing set.
        if (!close && savedTask != null) {
            if (!expanded) {
                showTask(null)
            }
        } else {
            if (activity is MainActivity) (activity as MainActivity).mainFragment.markListChanged(true)
            closing = true
            activity.onBackPressed()
        }
    }
}
