package com.evtazo.tasks.entities.stat

/**
 * Counts of a period: active tasks, tasks created and tasks completed.
 */
data class TaskStat(var active: Long = 0, var created: Long = 0, var completed: Long = 0)
