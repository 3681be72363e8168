/*
 * Tests a tag against every task, matching by isTheSame; with no tasks, all returns true.
 */
package com.evtazo.tasks.ui.fragments

import com.evtazo.tasks.entities.Tag
import com.evtazo.tasks.entities.Task

class AllTasksHaveTagPredicate(private val tasks: List<Task>) : (Tag) -> Boolean {
    override fun invoke(tag: Tag): Boolean {
        return tasks.all { task -> task.tags.any { t -> t.isTheSame(tag) } }
    }
}
