/*
 * Calls repository.updateTasks on the captured tasks; fragment.context must be non-null when
 * invoked, or !! throws.
 */
package com.evtazo.tasks.ui.fragments

import com.evtazo.tasks.entities.Task
import app.repository.Repository

class ProcessTasksAction(
    private val repository: Repository,
    private val tasks: List<Task>,
    private val fragment: MainFragment
) : () -> Unit {
    override fun invoke() {
        repository.updateTasks(tasks, fragment.context!!)
    }
}
