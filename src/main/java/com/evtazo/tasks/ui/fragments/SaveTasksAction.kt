/*
 * Passes the captured tasks to repository.markDeleteTasks with false, using the context given at
 * construction.
 */
package com.evtazo.tasks.ui.fragments

import android.content.Context
import com.evtazo.tasks.entities.Task
import app.repository.Repository

class SaveTasksAction(
    private val repository: Repository,
    private val tasks: List<Task>,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        repository.markDeleteTasks(tasks, false, context)
    }
}
