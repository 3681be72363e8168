/*
 * Pairs a completed count with a total count for subtasks.
 */
package com.evtazo.tasks.entities

data class SubtasksCount(
    var completed: Int,
    var total: Int
)
