/*
 * Carries one sync payload: two sync date strings, lists of tasks, projects, contexts, tags and
 * filters, a user profile and a done flag, all optional.
 */
package com.evtazo.tasks.logic.sync

import com.evtazo.tasks.entities.Context
import com.evtazo.tasks.entities.Project
import com.evtazo.tasks.entities.Tag
import com.evtazo.tasks.entities.UserFilter
import com.evtazo.tasks.entities.sync.SyncTask
import app.api.UserProfile

data class SyncData(
    val syncDate: String? = null,
    val syncDateFilters: String? = null,
    val tasks: List<SyncTask>? = null,
    val projects: List<Project>? = null,
    val contexts: List<Context>? = null,
    val tags: List<Tag>? = null,
    val filters: List<UserFilter>? = null,
    val profile: UserProfile? = null,
    val done: Boolean? = null
) {
    /**
     * True when all five lists are null or empty. The dates, profile and done are ignored, so a
     * payload with only a profile counts as empty.
     */
    fun isEmpty(): Boolean =
        listOf(tasks, projects, contexts, tags, filters).all { it.isNullOrEmpty() }
}
