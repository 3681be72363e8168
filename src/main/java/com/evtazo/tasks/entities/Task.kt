/*
 * Models a task record with sync fields, plus its attached tags, reminders, subtasks, repeat rule
 * and the links found in its text. The due date is kept twice: as the ISO string dateDue and as
 * the parsed Date cache due, which the dueDate property keeps in step. copy() builds a deep-enough
 * clone. copyWithDate builds on copy() to create fresh unsaved tasks for duplicateCopy and
 * repeatCopy: it clears identity and completion and moves the due date, reminders and repeat data
 * by whole days.
 */
package com.evtazo.tasks.entities

import com.evtazo.tasks.entities.enums.RepeatEndType
import com.evtazo.tasks.entities.sync.SyncEntity
import kotlinx.coroutines.Job
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.core.DateHelper
import app.core.AppUtils

data class Task(
        override var id: Long? = null,
        override var cloudId: String = "",
        override var name: String = "",
        override var rank: String = "",

        var description: String? = null,
        var contextId: Long? = null,
        var projectId: Long? = null,
        var completed: Boolean = false,
        var starred: Boolean = false,
        var archived: Boolean = false,
        var dateDue: String? = null,
        var dateCreated: String? = null,
        var dateCompleted: String? = null,
        override var dateUpdated: String? = null,
        override var dateSynced: String? = null,
        override var needSync: Boolean = false,
        override var deleted: Boolean = false,
        override var position: Int = 0
) : SyncEntity() {

    var context: Context? = null

    val tags = mutableListOf<Tag>()

    val reminders = mutableListOf<Reminder>()

    var repeat: Repeat? = null

    val subtasks = mutableListOf<Subtask>()

    /**
     * Filled only by parseLinks; linksLoaded is set true only after a run that was not cancelled.
     */
    val links = mutableSetOf<String>()

    var linksLoaded = false

    var project: Project? = null

    /**
     * Not carried over by copy(), so a copy parses dateDue on its first dueDate read.
     */
    var due: Date? = null

    var dueDate: Date?
        get() {
            if (due == null) {
                // If dateDue is missing or does not parse, dateDue is set to null so later reads
                // return null without parsing again.
                due = dateDue?.let { DateHelper.parseIsoDateTime(it) }
                if (due == null) {
                    dateDue = null
                }
            }
            return due
        }
        set(value) {
            due = value
            dateDue = DateHelper.formatIsoDateTime(value)
        }

    // -1 marks "no context"
    fun hasContext(): Boolean = (contextId ?: -1) != -1L

    // -1 marks "no project"
    fun hasProject(): Boolean = (projectId ?: -1) != -1L

    override fun canDrag() = super.canDrag() && isActive()

    suspend fun parseLinks(cancellable: Job? = null) {
        // Reset first so readers never see the flag as true while the set is being rebuilt.
        linksLoaded = false
        withContext(Dispatchers.Default) {
            // Cleared before refilling, so links that were removed from the text also drop out of
            // the set.
            links.clear()
            links.addAll(AppUtils.extractLinks(name))
            links.addAll(AppUtils.extractLinks(description))
            // Iterates a snapshot of the subtask list. On cancellation the set stays partly filled
            // and linksLoaded stays false.
            for (subtask in subtasks.toList()) {
                if (cancellable?.isCancelled == true) return@withContext
                links.addAll(AppUtils.extractLinks(subtask.name))
            }
            linksLoaded = true
        }
    }

    fun hasLinks(): Boolean = links.isNotEmpty()

    fun isActive(): Boolean = !completed && !archived

    fun complete() {
        if (!completed) {
            completed = true
            dateCompleted = DateHelper.currentTimestamp()
        }
    }

    /**
     * Reminders, subtasks and repeat are copied through their own copy(). Tag and link elements
     * are shared. context, project, due and linksLoaded are not copied.
     */
    fun copy(): Task {
        return Task(
                id = id,
                cloudId = cloudId,
                name = name,
                rank = rank,
                description = description,
                contextId = contextId,
                projectId = projectId,
                completed = completed,
                starred = starred,
                archived = archived,
                dateDue = dateDue,
                dateCreated = dateCreated,
                dateCompleted = dateCompleted,
                dateUpdated = dateUpdated,
                dateSynced = dateSynced,
                needSync = needSync,
                deleted = deleted,
                position = position
        ).apply {
            repeat = this@Task.repeat?.copy()
            reminders += this@Task.reminders.map { it.copy() }
            subtasks += this@Task.subtasks.map { it.copy() }
            tags += this@Task.tags
            links += this@Task.links
        }
    }

    fun duplicateCopy(): Task {
        val resultDueDate: Calendar? =
            if (this.dueDate == null) null
            else {
                // Example: a due date two days in the past becomes today at midnight. A future due
                // date is kept, and copyWithDate later clears its time.
                val currentDate: Calendar = DateHelper.clearTime(Calendar.getInstance())
                val dueDateVal: Date = this@Task.dueDate!!
                if (dueDateVal.before(currentDate.time)) currentDate else DateHelper.toCalendar(dueDateVal)
            }

        return this.copyWithDate(resultDueDate)
    }

    /**
     * Returns null unless the task both repeats and is completed.
     */
    fun repeatCopy(nextOccurence: Calendar): Task? = if (isRepeat() && completed) copyWithDate(nextOccurence) else null

    private fun copyWithDate(calendar: Calendar?): Task {
        val times = this.copy().apply {
            this.id = null
            this.cloudId = ""
            this.completed = false
            this.dateCompleted = null

            if (calendar != null) {
                val dueDate: Calendar = DateHelper.clearTime(calendar)
                // whole days the due date moves; reminders are shifted by the same amount
                val daysDiff = DateHelper.daysBetweenDates(dueDate.time, DateHelper.parseIsoDateTime(this@Task.dateDue)!!)

                this.dateDue = DateHelper.formatIsoDateTime(dueDate.time)

                reminders.forEach { r: Reminder ->
                    r.id = null
                    r.taskId = -1L

                    // Shifts start from originalDateTime, not dateTime. With a 3-day shift, a
                    // reminder on day 5 moves to day 8, and both fields are set to day 8.
                    val reminderOriginalDate: Calendar = DateHelper.toCalendar(r.originalDateTime)
                    reminderOriginalDate.add(Calendar.DAY_OF_MONTH, daysDiff)

                    r.dateTime = reminderOriginalDate.time
                    r.originalDateTime = reminderOriginalDate.time
                }

                this.repeat?.apply {
                    this.taskId = -1L

                    // Each generated occurrence uses up one remaining count, for example 5 becomes
                    // 4, and it records the new due date as originalDue.
                    if (this.endType == RepeatEndType.AFTER_OCCURENCES) {
                        this.endAfter = endAfter - 1
                        this.originalDue = dueDate.time
                    }
                }
            }

            // Runs even when no date is given, so every copy starts with unsaved, uncompleted
            // subtasks.
            subtasks.forEach { r: Subtask ->
                r.id = null
                r.taskId = -1L
                r.completed = false
            }
        }

        return times
    }

    /**
     * cloudId, needSync, position and the attached lists are left out of this comparison.
     */
    override fun isContentTheSame(entity: IdEntity?): Boolean = entity != null && entity is Task &&
            id == entity.id &&
            name == entity.name &&
            description == entity.description &&
            rank == entity.rank &&
            contextId == entity.contextId &&
            projectId == entity.projectId &&
            completed == entity.completed &&
            starred == entity.starred &&
            archived == entity.archived &&
            dateDue == entity.dateDue &&
            dateCompleted == entity.dateCompleted &&
            dateCreated == entity.dateCreated &&
            dateUpdated == entity.dateUpdated &&
            dateSynced == entity.dateSynced &&
            deleted == entity.deleted

    fun isRepeat(): Boolean = this.repeat != null

    fun setAllReminders(reminders: List<Reminder>) {
        this.reminders.clear()
        this.reminders += reminders
    }

    fun setAllSubtasks(subtasks: List<Subtask>) {
        this.subtasks.clear()
        this.subtasks += subtasks
    }

    fun setAllTags(tags: List<Tag>) {
        this.tags.clear()
        this.tags += tags
    }

    fun isOverdue(): Boolean {
        if (completed) {
            return false
        }
        if (dateDue == null) return false
        val currentDate: Calendar = DateHelper.clearTime(Calendar.getInstance())
        // The current day's midnight is compared with the due date, so a task due at any time
        // today is not yet overdue.
        return currentDate.time.after(dueDate)
    }

    fun isDueDateRemindersAndRepeatSameAs(task: Task) = dateDue == task.dateDue &&
            reminders.size == task.reminders.size &&
            reminders.mapIndexed { i: Int, r: Reminder -> r.isContentTheSame(task.reminders[i]) }.all { x -> x == true } &&
            if (isRepeat()) repeat!!.isContentTheSame(task.repeat) else task.repeat == null
}
