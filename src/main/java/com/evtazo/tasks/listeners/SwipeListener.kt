package com.evtazo.tasks.listeners

import app.tasks.holders.TaskHolder

/**
 * What a swiped task row asks for: START defers it, END completes it (SwipeActionCallback).
 */
interface SwipeListener {
    fun defer(holder: TaskHolder)
    fun complete(holder: TaskHolder)
}
