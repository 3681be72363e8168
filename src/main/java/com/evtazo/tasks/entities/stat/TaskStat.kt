package com.evtazo.tasks.entities.stat

/**
 * Task counts of a period: tasks created and tasks completed in it, with the active and total
 * counts of TaskCount. The local query fills active, created and completed; the server's
 * statistics use the same fields.
 */
class TaskStat(var created: Long = 0, var completed: Long = 0) : TaskCount()
