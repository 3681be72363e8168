/*
 * Mirrors a Task in the flat form used for syncing and converts it back. The constructor copies
 * the task's scalar fields, turning empty rank, description and date strings into null, while the
 * context and project cloud ids, repeat, subtasks, tags, reminders and dateSynced start null and
 * are filled only through setters. toTask reverses the trip: it builds a new Task, restores a null
 * rank as an empty string, fills missing repeat settings through checkNulls and appends any
 * reminders and subtasks to the Task's own lists. Tags and the two cloud ids are not read by
 * toTask.
 */
package com.evtazo.tasks.entities.sync;

import com.evtazo.tasks.entities.Reminder;
import com.evtazo.tasks.entities.Repeat;
import com.evtazo.tasks.entities.Subtask;
import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.entities.enums.RepeatEndType;
import com.evtazo.tasks.entities.enums.RepeatIntervalType;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SyncTask {
    private String cloudId;
    private String name;
    private int position;
    private String contextCloudId;
    private String projectCloudId;
    private String rank;
    private String description;
    private boolean completed;
    private boolean starred;
    private boolean archived;
    private boolean deleted;
    private String dateDue;
    private String dateCreated;
    private String dateCompleted;
    private String dateUpdated;
    private Repeat repeat;
    private List<Subtask> subtasks;
    private List<String> tags;
    private List<Reminder> reminders;
    private String dateSynced;

    /**
     * A null task is rejected by the Kotlin check before any field is read. cloudId, name,
     * position and the four flags are copied as they are; only the six string fields routed
     * through nullIfEmpty change, so a task whose description is "" yields a SyncTask whose
     * description is null.
     */
    public SyncTask(Task task) {
        Intrinsics.checkNotNullParameter(task, "task");
        this.cloudId = task.getCloudId();
        this.name = task.getName();
        this.position = task.getPosition();
        this.rank = nullIfEmpty(task.getRank());
        this.description = nullIfEmpty(task.getDescription());
        this.completed = task.getCompleted();
        this.starred = task.getStarred();
        this.archived = task.getArchived();
        this.deleted = task.getDeleted();
        this.dateDue = nullIfEmpty(task.getDateDue());
        this.dateCreated = nullIfEmpty(task.getDateCreated());
        this.dateCompleted = nullIfEmpty(task.getDateCompleted());
        this.dateUpdated = nullIfEmpty(task.getDateUpdated());
    }

    // Replaces missing repeat fields with defaults so the task can be stored.
    private final Repeat checkNulls(Repeat repeat) {
        // Works on the given instance and returns it, so the caller's Repeat is changed in place;
        // a null repeat skips everything and comes back as null. Only null fields get defaults:
        // weekDays and originalDueDate become empty strings, intervalType becomes DAY and endType
        // NEVER, while an interval of, say, WEEK is written back unchanged.
        if (repeat != null) {
            String weekDays = repeat.getWeekDays();
            if (weekDays == null) {
                weekDays = "";
            }

            repeat.setWeekDays(weekDays);
            String originalDueDate = repeat.getOriginalDueDate();
            if (originalDueDate == null) {
                originalDueDate = "";
            }

            repeat.setOriginalDueDate(originalDueDate);
            RepeatIntervalType intervalType = repeat.getIntervalType();
            if (intervalType == null) {
                intervalType = RepeatIntervalType.DAY;
            }

            repeat.setIntervalType(intervalType);
            RepeatEndType endType = repeat.getEndType();
            if (endType == null) {
                endType = RepeatEndType.NEVER;
            }

            repeat.setEndType(endType);
        }

        return repeat;
    }

    /**
     * Returns the value only when it is non-null and has at least one character, so both null and
     * "" map to null; a string of spaces such as " " is kept.
     */
    private final String nullIfEmpty(String value) {
        return value != null && value.length() != 0 ? value : null;
    }

    public final boolean getArchived() {
        return this.archived;
    }

    public final String getCloudId() {
        return this.cloudId;
    }

    public final boolean getCompleted() {
        return this.completed;
    }

    public final String getContextCloudId() {
        return this.contextCloudId;
    }

    public final String getDateCompleted() {
        return this.dateCompleted;
    }

    public final String getDateCreated() {
        return this.dateCreated;
    }

    public final String getDateDue() {
        return this.dateDue;
    }

    public final String getDateSynced() {
        return this.dateSynced;
    }

    public final String getDateUpdated() {
        return this.dateUpdated;
    }

    public final boolean getDeleted() {
        return this.deleted;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getName() {
        return this.name;
    }

    public final int getPosition() {
        return this.position;
    }

    public final String getProjectCloudId() {
        return this.projectCloudId;
    }

    public final String getRank() {
        return this.rank;
    }

    public final List<Reminder> getReminders() {
        return this.reminders;
    }

    public final Repeat getRepeat() {
        return this.repeat;
    }

    public final boolean getStarred() {
        return this.starred;
    }

    public final List<Subtask> getSubtasks() {
        return this.subtasks;
    }

    public final List<String> getTags() {
        return this.tags;
    }

    public final void setArchived(boolean archived) {
        this.archived = archived;
    }

    public final void setCloudId(String cloudId) {
        // The cloudId and name setters pass the value to Intrinsics.checkNotNullParameter before storing it. The other
        // setters store directly, null included.
        Intrinsics.checkNotNullParameter(cloudId, "<set-?>");
        this.cloudId = cloudId;
    }

    public final void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /**
     * Neither the constructor nor toTask touches contextCloudId or projectCloudId; they hold
     * whatever the setters store.
     */
    public final void setContextCloudId(String contextCloudId) {
        this.contextCloudId = contextCloudId;
    }

    public final void setDateCompleted(String dateCompleted) {
        this.dateCompleted = dateCompleted;
    }

    public final void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public final void setDateDue(String dateDue) {
        this.dateDue = dateDue;
    }

    /**
     * dateSynced starts null because the constructor does not copy it; toTask hands whatever is
     * stored here to the new Task.
     */
    public final void setDateSynced(String dateSynced) {
        this.dateSynced = dateSynced;
    }

    public final void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public final void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setProjectCloudId(String projectCloudId) {
        this.projectCloudId = projectCloudId;
    }

    public final void setRank(String rank) {
        this.rank = rank;
    }

    public final void setReminders(List<Reminder> reminders) {
        this.reminders = reminders;
    }

    public final void setRepeat(Repeat repeat) {
        this.repeat = repeat;
    }

    public final void setStarred(boolean starred) {
        this.starred = starred;
    }

    public final void setSubtasks(List<Subtask> subtasks) {
        this.subtasks = subtasks;
    }

    public final void setTags(List<String> tags) {
        this.tags = tags;
    }

    public final Task toTask() {
        // Only rank is defaulted when building the Task: a null rank, including one nulled from ""
        // by the constructor, becomes "", so an empty rank survives the round trip, while null
        // description and dates are passed on as null.
        Task task = new Task(
                null, this.cloudId, this.name, rank == null ? "" : rank, this.description, null,
                null, this.completed, this.starred, this.archived, this.dateDue,
                this.dateCreated, this.dateCompleted, this.dateUpdated, this.dateSynced, false,
                this.deleted, this.position
        );
        // Because checkNulls mutates the same object, this SyncTask's repeat also holds the
        // defaults afterwards.
        task.setRepeat(checkNulls(this.repeat));
        List target;
        // Lists are merged by addAll into the ones the new Task returns, not assigned, so these
        // getters must return a non-null list that accepts additions; a null list here adds
        // nothing.
        if (this.reminders != null) {
            target = task.getReminders();
            target.addAll(this.reminders);
        }

        if (this.subtasks != null) {
            target = task.getSubtasks();
            target.addAll(this.subtasks);
        }

        return task;
    }
}
