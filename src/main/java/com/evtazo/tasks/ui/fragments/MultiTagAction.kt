/*
 * Adds or removes one tag across a group of tasks: it logs an analytics event, edits each affected
 * task through one editor view model, then saves copies in one repository update.
 */
package com.evtazo.tasks.ui.fragments

import app.analytics.Analytics
import android.content.Context
import com.evtazo.tasks.entities.Tag
import com.evtazo.tasks.entities.Task
import app.filter.TaskEditorViewModel
import app.repository.Repository
import app.core.AppUtils

class MultiTagAction(
    private val context: Context,
    private val tasks: List<Task>,
    private val fragment: MainFragment
) : (Tag, Boolean) -> Unit {
    override fun invoke(tag: Tag, add: Boolean) {

        Analytics.logEvent(context, "general", AppUtils.buildBundle("actions", "task_multiple_action_tags"))
        val taskEditorViewModel = TaskEditorViewModel()
        // Only the tasks whose tags actually change are edited and saved
        val changedTasks = tasks.filter { if (add) !it.tags.contains(tag) else it.tags.contains(tag) }
        changedTasks.forEach {
            taskEditorViewModel.replaceTask(it)
            if (add) {
                taskEditorViewModel.addTag(tag)
            } else {
                taskEditorViewModel.removeTag(tag)
                if (fragment.mainViewModel.hasTag(tag)) fragment.refresh()
            }
        }

        Repository().updateTasks(changedTasks.map { it.copy() }, context)
    }
}
