/*
 * Moves writes to the app database off the caller's path: single rows and lists go through
 * DbAsyncTask or AsyncListTask, and multi-step soft deletes and sync resets go through GlobalScope
 * coroutines. Task and reminder writes that pass an onDone then enqueue a BackgroundWorker with
 * the application context, while project, context and user filter changes refresh widgets instead.
 * The markDelete methods set the entity's deleted field; on delete they write a flag by id and
 * clear that id from saved filter criteria, and on restore they write the whole entity back. Every
 * DAO comes from one AppDatabase, by default the shared instance.
 */
package app.repository

import android.content.Context
import app.background.BackgroundWorker
import app.core.AppPrefs
import app.core.AppUtils
import app.filter2.FilterCriteria
import app.tasks.dao.ProjectDao
import com.evtazo.tasks.entities.Project
import com.evtazo.tasks.entities.Reminder
import com.evtazo.tasks.entities.Tag
import com.evtazo.tasks.entities.Task
import com.evtazo.tasks.entities.UserFilter
import com.evtazo.tasks.logic.db.AppDatabase
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Wraps database operations
 */
class Repository(private val database: AppDatabase = AppDatabase.getInstance()) {

    /**
     * Read from the database on each access, so it always reflects the injected instance.
     */
    val projectDao: ProjectDao
        get() = database.projectDao

    /**
     * JvmOverloads creates Java overloads for the trailing defaults. The caller's onDone runs
     * before the BackgroundWorker is enqueued, and only after the task body has finished.
     */
    @JvmOverloads
    fun updateTask(task: Task, context: Context, useUpdate: Boolean = false, withFlag: Boolean = false, onDone: (() -> Unit)? = null) {
        DbAsyncTask<Task>(onDone = {
            onDone?.invoke()
            BackgroundWorker().enqueue(context.applicationContext)
        }) {
            // useUpdate picks the update path, which also passes withFlag; otherwise saveTask is
            // used and withFlag is ignored.
            if (useUpdate)
                database.taskDao.updateTask(it, withFlag)
            else
                database.taskDao.saveTask(it)
        }.execute(task)
    }

    /**
     * The whole list goes to a single saveTasks call, and one worker is enqueued afterwards, not
     * one per task.
     */
    fun updateTasks(tasks: List<Task>, context: Context) {
        AsyncListTask<Task>(onDone = {
            BackgroundWorker().enqueue(context.applicationContext)
        }) {
            database.taskDao.saveTasks(it)
        }.execute(tasks)
    }

    /**
     * No onDone is given, so the widget refresh and the runnable both run inside the task body,
     * after saveAndSync returns.
     */
    fun updateUserFilter(userFilter: UserFilter, context: Context, runnable: Runnable? = null) {
        val task: DbAsyncTask<UserFilter> = DbAsyncTask(onDone = null) {
            database.userFilterDao.saveAndSync(it)
            AppUtils.updateWidgets(context.applicationContext)
            runnable?.run()
        }
        task.execute(userFilter)
    }

    /**
     * GlobalScope.launch with no dispatcher runs on Dispatchers.Default, so action runs there
     * after markAllForSync, not on the main thread.
     */
    fun allNeedSync(action: Runnable) {
        GlobalScope.launch {
            database.markAllForSync()
            action.run()
        }
    }

    fun archiveProject(project: Project, archive: Boolean) {
        DbAsyncTask<Project>(onDone = null) {
            // Set on the captured project, which is the same object passed as it, so the update
            // writes the new value.
            project.archived = archive
            database.projectDao.update(it)
            // Tasks in the project get an archived state equal to archive. A null project id
            // throws here, after the project row is already written.
            database.taskDao.updateCompleted(it.id!!, archive)
            // Only archiving removes the project from filter criteria; unarchiving leaves filters
            // as they are.
            if (archive) {
                database.filterDao.clearProject(project.id!!)
            }
        }.execute(project)
    }

    /**
     * Fire-and-forget, with no callback to tell the caller when it finishes.
     */
    fun cleanDeleted() {
        GlobalScope.launch {
            database.clearSyncState()
        }
    }

    fun cleanDoNotNeedSync(action: Runnable) {
        GlobalScope.launch {
            // Action runs only after resetSyncData returns, on the same coroutine.
            database.resetSyncData()
            action.run()
        }
    }

    /**
     * A hard delete, with no widget refresh or worker enqueue, unlike markDeleteContext.
     */
    fun deleteContext(context: com.evtazo.tasks.entities.Context) {
        DbAsyncTask<com.evtazo.tasks.entities.Context>(onDone = null) {
            database.contextDao.delete(it)
        }.execute(context)
    }

    fun deleteProject(project: Project) {
        DbAsyncTask<Project>(onDone = null) {
            database.projectDao.delete(it)
        }.execute(project)
    }

    fun deleteTag(tag: Tag) {
        DbAsyncTask<Tag>(onDone = null) {
            database.tagDao.delete(it)
        }.execute(tag)
    }

    fun removeTask(task: Task, context: Context) {
        DbAsyncTask<Task>(onDone = {
            BackgroundWorker().enqueue(context.applicationContext)
        }) {
            // A null task id throws here, before the row is deleted.
            AppUtils.cancelNotification(context, task.id!!)
            database.taskDao.delete(it)
        }.execute(task)
    }

    fun deleteTasks(tasks: List<Task>, context: Context) {
        AsyncListTask<Task>(onDone = {
            BackgroundWorker().enqueue(context.applicationContext)
        }) {
            // Unlike removeTask, no notifications are cancelled before the rows are deleted.
            database.taskDao.deleteTasks(it)
        }.execute(tasks)
    }

    fun removeUserFilter(userFilter: UserFilter, context: Context) {
        DbAsyncTask<UserFilter>(onDone = null) {
            database.userFilterDao.delete(it)
        }.execute(userFilter)
        // Runs right away on the caller's thread and does not wait for the delete to finish.
        AppPrefs.resetWidgetsForUser(context, userFilter.id!!)
    }

    fun markDeleteContext(context: com.evtazo.tasks.entities.Context, deleted: Boolean, androidContext: android.content.Context) {
        GlobalScope.launch {
            context.deleted = deleted
            if (deleted) {
                // Deletion is written through setArchived, passing the deleted value, then the
                // context id is cleared from filters.
                database.contextDao.setArchived(context.id!!, deleted)
                database.filterDao.clearContext(context.id!!)
            } else {
                database.contextDao.update(context)
            }
            AppUtils.updateWidgets(androidContext.applicationContext)
        }
    }

    fun markDeleteProject(project: Project, deleted: Boolean, context: Context) {
        GlobalScope.launch {
            project.deleted = deleted
            if (deleted) {
                // Same pattern as markDeleteContext: deletion is written via setArchived and
                // filters drop the project id.
                database.projectDao.setArchived(project.id!!, deleted)
                database.filterDao.clearProject(project.id!!)
            } else {
                database.projectDao.update(project)
            }
            AppUtils.updateWidgets(context.applicationContext)
        }
    }

    fun markDeleteTag(tag: Tag, deleted: Boolean, context: Context) {
        GlobalScope.launch {
            tag.deleted = deleted
            if (deleted) {
                // Tags use setFlag, and filterDao.deleteTag removes the tag from the filter
                // criteria.
                database.tagDao.setFlag(tag.id!!, deleted)
                database.filterDao.deleteTag(tag.id!!)
            } else {
                database.tagDao.update(tag)
            }
            AppUtils.updateWidgets(context.applicationContext)
        }
    }

    fun markDeleteTasks(tasks: List<Task>, deleted: Boolean, context: Context) {
        AsyncListTask<Task>(onDone = {
            BackgroundWorker().enqueue(context.applicationContext)
        }) {
            // Uses the outer tasks list, the same list passed to execute. Notifications are
            // cancelled for each task whether it is being deleted or restored.
            tasks.forEach {
                it.deleted = deleted
                AppUtils.cancelNotification(context, it.id!!)
            }
            if (deleted)
                // Deleting writes only the flag, while restoring saves the full tasks.
                database.taskDao.setTasksDeleted(tasks, deleted)
            else
                database.taskDao.saveTasks(tasks)
        }.execute(tasks)
    }

    fun markDeleteUserFilter(userFilter: UserFilter, deleted: Boolean, context: Context) {
        GlobalScope.launch {
            userFilter.deleted = deleted
            if (deleted) {
                database.userFilterDao.setDeleted(userFilter.id!!, deleted)
                database.filterDao.clearUserFilter(userFilter.id!!)
                // Widgets bound to this user filter are reset as well as refreshed below.
                AppPrefs.resetWidgetsForUser(context, userFilter.id!!)
            } else {
                database.userFilterDao.update(userFilter)
            }
            AppUtils.updateWidgets(context.applicationContext)
        }
    }

    fun onProfileDeleted(context: Context) {
        GlobalScope.launch {
            // No callback is given, and the caller is not told when the reset is done.
            database.resetToDefaults(context)
        }
    }

    fun restoreContext(context: com.evtazo.tasks.entities.Context, androidContext: android.content.Context) {
        DbAsyncTask<com.evtazo.tasks.entities.Context>(onDone = null) {
            // Uses the captured context rather than it; both refer to the same object.
            database.contextDao.saveAndSync(context)
            AppUtils.updateWidgets(androidContext.applicationContext)
        }.execute(context)
    }

    fun saveFilter(filter: FilterCriteria) {
        DbAsyncTask<FilterCriteria>(onDone = null) {
            database.filterDao.save(it)
        }.execute(filter)
    }

    fun saveTags(tags: Set<Tag>) {
        DbAsyncTask<Set<Tag>>(onDone = null) {
            // The whole set is handed to filterDao.setTags in one call.
            database.filterDao.setTags(it)
        }.execute(tags)
    }

    fun updateProject(project: Project, context: Context) {
        DbAsyncTask<Project>(onDone = null) {
            database.projectDao.saveAndSync(it)
            AppUtils.updateWidgets(context.applicationContext)
        }.execute(project)
    }

    fun saveReminder(reminder: Reminder, context: Context) {
        DbAsyncTask<Reminder>(onDone = {
            BackgroundWorker().enqueue(context.applicationContext)
        }) {
            // Wrapped in a one-element list so the list-based updateShown can be reused, then a
            // worker is enqueued.
            database.reminderDao.updateShown(listOf(it))
        }.execute(reminder)
    }

    fun updateReminder(reminder: Reminder) {
        // Runs directly on the caller's thread, with no async wrapper, unlike the other writes.
        database.reminderDao.replace(reminder)
    }

    fun updateReminders(reminders: List<Reminder>) {
        // Also runs synchronously on the caller's thread.
        database.reminderDao.updateShown(reminders)
    }

    fun updateTag(tag: Tag) {
        // saveAndSync is used here with no widget refresh, unlike updateProject.
        DbAsyncTask<Tag>(onDone = null) {
            database.tagDao.saveAndSync(it)
        }.execute(tag)
    }

}
