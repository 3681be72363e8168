/*
 * Hosts one pull-to-collapse page that serves several entry points: a task editor, a reminder
 * snooze dialog, a widget filter sheet and a complete/uncomplete broadcast. onCreate sets up the
 * window, the theme and the page callbacks, then handleIntent picks one branch from the intent's
 * extras, and the activity finishes when no branch matches. onNewIntent runs the same dispatch on
 * the running instance. The editor path goes through openTask, which fades the system bar colors
 * in and hands the task to the EditTaskController, while the snooze and widget paths call
 * hideSheet first so only their dialog shows. Back, the close button and a background tap all go
 * through finish, where unsaved editor changes can bring up a discard prompt.
 */
package com.evtazo.tasks.ui.activities

import app.analytics.Analytics
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.Task
import com.evtazo.tasks.logic.db.AppDatabase
import com.evtazo.tasks.logic.receivers.TaskActionReceiver
import com.evtazo.tasks.logic.sync.SyncWorker
import app.core.AppLogger
import app.core.AppPrefs
import app.core.AppUtils
import app.core.ColorUtils
import app.core.IntentKeys
import app.core.ViewHelper
import app.backup.SnoozeDialog
import app.duedate.EditTaskController
import livedata.LiveDataObserver
import me.saket.inboxrecyclerview.PullCollapsibleActivity
import me.saket.inboxrecyclerview.page.ExpandablePageLayout
import me.saket.inboxrecyclerview.page.InterceptResult
import me.saket.inboxrecyclerview.page.PageStateChangeCallbacks
import me.saket.inboxrecyclerview.page.StandaloneExpandablePageLayout
import app.ui.sheets.WidgetFilterSheet
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

class CleanTaskActivity : PullCollapsibleActivity() {

    /**
     * Created on first access; it looks up R.id.quick_sheet, so it must not be touched before
     * setContentView in onCreate. The same instance backs finish, the collapse callback and
     * openTask.
     */
    private val quickSheet: EditTaskController by lazy {
        EditTaskController(
            findViewById<CoordinatorLayout>(R.id.quick_sheet),
            this
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppUtils.lockOrientationIfPhone(this)
        // These flags let the page show over the lock screen, turn the screen on and keep it on
        // while the activity is visible.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        )
        AppPrefs.initThemeDefaults(this)
        // setTheme has to run before super.onCreate and setContentView, otherwise the views
        // inflate with the default theme.
        if (AppPrefs.isLightTheme(this)) {
            setTheme(R.style.AppThemeLightTransparent)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_edit_task)

        val parentLayout =
            findViewById<CoordinatorLayout>(R.id.quick_sheet).parent as StandaloneExpandablePageLayout
        parentLayout.elevation = 0f

        // Pulling only collapses the page when the content cannot scroll any further
        parentLayout.pullToCollapseInterceptor = { _, _, upwards ->
            val direction = if (upwards) {
                1
            } else {
                -1
            }
            if (findViewById<NestedScrollView>(R.id.scrollView).canScrollVertically(direction)) {
                InterceptResult.INTERCEPTED
            } else {
                InterceptResult.IGNORED
            }
        }
        parentLayout.addStateChangeCallbacks(object : PageStateChangeCallbacks {
            override fun onPageCollapsed() {
                // Collapsing deactivates the controller; nothing here reactivates it, which is
                // left to the controller when a task is shown.
                quickSheet.setActive(false)
            }

            override fun onPageExpanded() {
                findViewById<FloatingActionButton>(R.id.fab).show()
            }

            override fun onPageAboutToExpand(transitionDuration: Long) {
            }

            override fun onPageAboutToCollapse(transitionDuration: Long) {
                // Colors fade out as soon as a collapse starts, the reverse of animateColors(true)
                // in showEditorUi.
                animateColors(false)
            }
        })
        findViewById<ConstraintLayout>(R.id.rootLayout).setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            onBackPressed()
        }
        // When the soft keyboard hides, a focused EditText loses focus; focus on any other kind of
        // view is left alone.
        KeyboardVisibilityEvent.setEventListener(this, KeyboardVisibilityEventListener { visible: Boolean ->
            currentFocus?.let {
                if (!visible && it is EditText) {
                    it.clearFocus()
                }
            }
        })

        findViewById<CoordinatorLayout>(R.id.quick_sheet).requestFocus()
        // A false result means the intent is null, was replayed from recents or matched no branch.
        // Closing then goes through the overridden finish, so the controller's change check still
        // applies.
        if (!handleIntent(intent)) {
            finish()
        }
    }

    override fun finish() {
        // super.finish is wrapped so that both the no-dialog path and the discard callback end the
        // activity without re-entering this override.
        val finishActivity = { super.finish() }
        // When showDiscardDialog returns false the activity closes at once. Otherwise the first
        // lambda is passed as the finish action and the second puts the page back: its state is
        // forced to COLLAPSING and expandFromTop opens it again.
        if (!ViewHelper.showDiscardDialog(this, quickSheet.hasChanges(),
                finishActivity,
                {
                    val childPageLayout =
                        (findViewById<CoordinatorLayout>(R.id.quick_sheet).parent as StandaloneExpandablePageLayout)
                    childPageLayout.currentState = ExpandablePageLayout.PageState.COLLAPSING
                    // The flag is raised only for the expandFromTop() call and lowered right after it.
                    setWasActivityRecreated(true)
                    expandFromTop()
                    setWasActivityRecreated(false)
                }
            )
        ) {
            finishActivity()
        }
    }

    // The flag lives in the superclass and is not accessible, so it is written by reflection
    private fun setWasActivityRecreated(wasCreated: Boolean) {
        // The lookup targets the direct superclass only; a missing field or an access failure is
        // logged rather than thrown.
        try {
            val field = javaClass.superclass.getDeclaredField("wasActivityRecreated")
            field.isAccessible = true
            field[this] = !wasCreated
        } catch (e: Exception) {
            AppLogger.logError(e)
        }
    }

    override fun onBackPressed() {
        // Routing back through finish gives the back key, the background tap and the close button
        // the same unsaved-changes check.
        finish()
    }

    private fun hideSheet() {
        // Turns the page into an empty host for a dialog or sheet: pulling and the entry animation
        // are off, the status bar is clear and the editor is gone, while expandFromTop still opens
        // the page.
        setPullToCollapseEnabled(false)
        setEntryAnimationEnabled(false)
        window.statusBarColor = Color.TRANSPARENT
        findViewById<CoordinatorLayout>(R.id.quick_sheet).visibility = View.GONE
        expandFromTop()
    }

    private fun animateColors(activate: Boolean) {
        val primaryDark = ContextCompat.getColor(
            this,
            if (AppPrefs.isLightTheme(this)) R.color.colorPrimaryDarkLight else R.color.colorPrimaryDark
        )
        val primary = ColorUtils.primaryColor(this)
        // Alpha is reset to its start value first, so the 300 ms fade always runs fully from
        // hidden to shown or the reverse, even after an interrupted fade.
        findViewById<CoordinatorLayout>(R.id.quick_sheet).alpha = if (activate) 0f else 1f
        findViewById<CoordinatorLayout>(R.id.quick_sheet).animate().alpha(if (activate) 1f else 0f).setDuration(300)
            .start()
        // darkAnimation is never started; the listener below seeks it to the primary animation's
        // fraction, so both bars change in step. With activate true at fraction 0.5, the
        // navigation bar is halfway from transparent to the primary color and the status bar
        // halfway to primaryDark.
        val darkAnimation = ValueAnimator.ofObject(
            ArgbEvaluator(),
            if (activate) Color.TRANSPARENT else primaryDark,
            if (activate) primaryDark else Color.TRANSPARENT
        )
        val primaryAnimation = ValueAnimator.ofObject(
            ArgbEvaluator(),
            if (activate) Color.TRANSPARENT else primary,
            if (activate) primary else Color.TRANSPARENT
        )
        primaryAnimation.duration = 300
        primaryAnimation.addUpdateListener { animation: ValueAnimator ->
            window.navigationBarColor = animation.animatedValue as Int
            darkAnimation.setCurrentFraction(animation.animatedFraction)
            window.statusBarColor = darkAnimation.animatedValue as Int
        }
        primaryAnimation.start()
    }

    private fun showEditorUi() {
        // Light bar icons are requested only for the light theme; 0 clears all of these flags for
        // the dark theme.
        window.decorView.systemUiVisibility =
            if (AppPrefs.isLightTheme(this)) {
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else 0
        animateColors(true)
        quickSheet.refreshTheme()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // For request code 131 a denied first result shows a dialog unless the activity is
            // closing, in which case the method returns without calling super. An empty result
            // array shows nothing.
            131 -> {
                if (grantResults.isNotEmpty()
                    && grantResults[0] != PackageManager.PERMISSION_GRANTED
                ) {
                    if (isFinishing) {
                        return
                    }
                    AppUtils.showNotificationPermissionDialog(this)
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    private fun showSnoozeSheet(reminders: List<Long>) {
        hideSheet()
        window.navigationBarColor = Color.TRANSPARENT
        // The reminders are observed once, and those whose taskId is null are dropped before the
        // options appear. Choosing a snooze calls super.finish, which skips this class's discard
        // check.
        LiveDataObserver.observeOnce(
            AppDatabase.getInstance().reminderDao.getRemindersByIds(reminders)
        ) {
            Analytics.logEvent(
                this,
                "general", AppUtils.buildBundle("actions", "task_snoozed")
            )
            SnoozeDialog(this)
                .setOnSnoozeListener { super.finish() }
                .showReminderSnoozeOptions(it.filter { item -> item.taskId != null })
        }
    }

    private fun openTask(task: Task?) {
        // showEditorUi runs first so colors and theme are in place before the controller fills in
        // the task; null is passed when no task id came with the intent.
        showEditorUi()
        quickSheet.showTask(task)
    }

    fun startSync() {
        // The application context, not the activity, is passed when the sync is enqueued.
        SyncWorker.scheduler.enqueueSync(this.applicationContext)
    }

    override fun onDestroy() {
        val layout = findViewById<CoordinatorLayout>(R.id.quick_sheet)
        layout
            .removeCallbacks(Runnable {
            findViewById<FloatingActionButton>(
                R.id.fab
            ).show()
        })
        super.onDestroy()
    }

    private fun handleIntent(intent: Intent?): Boolean {
        // Branches are tried in order and the first match wins. For example, an intent with both
        // the edit-mode key and a task id opens the editor rather than completing the task. Each
        // branch removes the extras it read from this intent object. Only onCreate uses the
        // result; onNewIntent ignores it.
        if (intent == null) {
            return false
        }
        // Intents replayed from recents return false, so onCreate closes the activity instead of
        // repeating the action.
        return if (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY != 0) {
            false
        } else if (intent.hasExtra(IntentKeys.getEditModeKey()) ||
            "com.evtazo.tasks.ACTION_NEW_TASK" == intent.action
        ) {
            // -1L is the no-id value; the editor then opens with null.
            val taskId = intent.getLongExtra(IntentKeys.getTaskIdKey(), -1L)
            intent.removeExtra(IntentKeys.getTaskIdKey())
            intent.removeExtra(
                IntentKeys.getEditModeKey()
            )
            expandFromTop()
            if (taskId != -1L) {
                LiveDataObserver.observeOnce(
                    AppDatabase.getInstance().taskDao.observeTaskWithDetails(taskId)
                ) {
                    openTask(it)
                }
            } else {
                openTask(null)
            }
            true
        } else if (intent.hasExtra(IntentKeys.getReminderIdKey())) {
            val reminderId = intent.getLongExtra(IntentKeys.getReminderIdKey(), -1L)
            intent.removeExtra(IntentKeys.getReminderIdKey())
            intent.removeExtra(IntentKeys.getTaskIdKey())
            // A reminder id of -1, like an empty id array below, shows nothing but still returns
            // true, so onCreate does not finish the activity.
            if (reminderId != -1L) {
                showSnoozeSheet(listOf(reminderId))
            }
            true
        } else if (intent.hasExtra(IntentKeys.getRemindersIdsKey())) {
            val remindersIds = intent.getLongArrayExtra(IntentKeys.getRemindersIdsKey())
            intent.removeExtra(IntentKeys.getRemindersIdsKey())
            intent.removeExtra(IntentKeys.getTaskIdKey())
            if (remindersIds != null && remindersIds.isNotEmpty()) {
                showSnoozeSheet(remindersIds.toList())
            }
            true
        } else if (intent.hasExtra(IntentKeys.getSelectDateRangeKey()) &&
            intent.hasExtra(IntentKeys.getWidgetIdKey())
        ) {
            hideSheet()
            val appWidgetId = intent.getIntExtra(IntentKeys.getWidgetIdKey(), -1)
            val rescheduleMoveSheet = WidgetFilterSheet()
            rescheduleMoveSheet.setArguments(
                AppUtils.buildBundle(
                    IntentKeys.getWidgetIdKey(),
                    appWidgetId
                )
            )
            // Dismissing the sheet runs this class's finish.
            rescheduleMoveSheet.dismissCallback = {
                finish()
            }
            rescheduleMoveSheet.show(supportFragmentManager, "bottom_sheet_dialog")

            intent.removeExtra(IntentKeys.getSelectDateRangeKey())
            intent.removeExtra(IntentKeys.getWidgetIdKey())
            true
        } else if (intent.hasExtra(IntentKeys.getTaskIdKey())) {
            val clickableIntent = Intent()
            // The uncomplete flag picks the broadcast action, and without it the task is
            // completed. The id is copied before the extras are removed, then the broadcast goes
            // to TaskActionReceiver and the activity finishes without showing the editor.
            clickableIntent.action =
                if (intent.getBooleanExtra(IntentKeys.getUncompleteTaskKey(), false)) {
                    "com.evtazo.tasks.UNCOMPLETE_TASK"
                } else {
                    "com.evtazo.tasks.COMPLETE_TASK"
                }
            clickableIntent.setClass(this, TaskActionReceiver::class.java)
            clickableIntent.putExtra(
                IntentKeys.getTaskIdKey(),
                intent.getLongExtra(IntentKeys.getTaskIdKey(), -1L)
            )
            intent.removeExtra(IntentKeys.getTaskIdKey())
            intent.removeExtra(IntentKeys.getUncompleteTaskKey())
            sendBroadcast(clickableIntent)
            finish()
            true
        } else false
    }
}
