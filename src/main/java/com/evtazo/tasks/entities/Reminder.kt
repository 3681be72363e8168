package com.evtazo.tasks.entities

import com.evtazo.tasks.entities.annotations.SyncIgnore
import java.util.Date

/**
 * A reminder of a task; originalDateTime keeps the planned time while dateTime moves on snooze.
 */
data class Reminder(

    @SyncIgnore
    override var id: Long? = null,

    @SyncIgnore
    var taskId: Long? = null,

    var dateTime: Date,

    var originalDateTime: Date = dateTime,

    var isAlarm: Boolean = false,

    var shown: Boolean = false
) : BaseEntity() {
    // ReminderAdapter lists reminders in a BaseEntityAdapter; a reminder has no name or order of its own.
    override var name: String
        get() = ""
        set(value) {}

    override var position: Int
        get() = 0
        set(value) {}
}
