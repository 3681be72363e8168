/*
 * Holds one task being edited and mirrors its related parts (repeat, project, context, subtasks,
 * tags, reminders) into separate LiveData streams that observers can watch. loadTask or
 * replaceTask must run first: both reset every stream through clearState and then put the task
 * into taskData, and loadTask also fills the related streams from the task or, for a stored task,
 * from one-shot database queries. Each edit method works on the task held in taskData, sets the
 * modified flag and republishes the stream it changed. Most edit methods do nothing when no task
 * is loaded, but addSubtask and syncDueDateWithLatestReminder throw NullPointerException in that
 * case. saveTask passes the task to the repository, and completeTask can also save the next
 * occurrence of a repeating task.
 */
package app.filter;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evtazo.tasks.entities.Context;
import com.evtazo.tasks.entities.Project;
import com.evtazo.tasks.entities.Reminder;
import com.evtazo.tasks.entities.Repeat;
import com.evtazo.tasks.entities.Subtask;
import com.evtazo.tasks.entities.Tag;
import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.logic.db.AppDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.SequencesKt;

import app.core.DateHelper;

import livedata.LiveDataObserver;

import app.repository.Repository;

public final class TaskEditorViewModel extends ViewModel {
    /**
     * Set by the edit methods and by markModified, and cleared only by loadTask and replaceTask;
     * saveTask leaves it unchanged.
     */
    private boolean modified;

    /**
     * Used by saveTask; completeTask makes its own Repository to save a repeat's next occurrence.
     */
    private final Repository taskSaver = new Repository();
    private final AppDatabase database = AppDatabase.Companion.getInstance();

    /**
     * The task under edit; it is null before the first load and right after clearState.
     */
    private final MutableLiveData<Task> taskData = new MutableLiveData<>();
    private final MutableLiveData<Repeat> repeatData = new MutableLiveData<>();
    private final MutableLiveData<Project> projectData = new MutableLiveData<>();
    private final MutableLiveData<Context> contextData = new MutableLiveData<>();
    private final MutableLiveData<List<Subtask>> subtasksData = new MutableLiveData<>();
    private final MutableLiveData<List<Tag>> tagsData = new MutableLiveData<>();
    private final MutableLiveData<List<Reminder>> remindersData = new MutableLiveData<>();

    /**
     * Setting the same object again makes LiveData notify observers, so changes made inside the
     * task become visible.
     */
    private void refreshTask() {
        taskData.setValue(taskData.getValue());
    }

    /**
     * The modified flag is set even when the tag was absent; tagsData is republished only when the
     * removal changed the list.
     */
    public final void removeTag(Tag tag) {
        Task task = taskData.getValue();
        if (task != null) {
            modified = true;
            if (task.getTags().remove(tag)) {
                tagsData.setValue(task.getTags());
            }
        }
    }

    /**
     * A creation time is stamped only on a new task, and only just before it is handed to the
     * repository.
     */
    public final void saveTask(android.content.Context context) {
        Task task = taskData.getValue();
        if (task != null) {
            if (task.isNew()) {
                task.setDateCreated(DateHelper.INSTANCE.currentTimestamp());
            }
            taskSaver.updateTask(task, context);
        }
    }

    /**
     * Acts only on a real change of state, either completing an open task or reopening a completed
     * one; other combinations only set the modified flag.
     */
    public final void completeTask(boolean complete, android.content.Context context) {
        Task task = taskData.getValue();
        if (task != null) {
            modified = true;
            if (complete && !task.getCompleted()) {
                task.complete();
                // The next occurrence is counted from the current due date, so a repeating task
                // without a repeat or a due date throws here.
                if (task.isRepeat()) {
                    Repeat repeat = task.getRepeat();
                    Objects.requireNonNull(repeat);
                    DateHelper dateHelper = DateHelper.INSTANCE;
                    Date dueDate = task.getDueDate();
                    Objects.requireNonNull(dueDate);
                    Calendar nextOccurrenceAfter = repeat.getNextOccurrenceAfter(dateHelper.toCalendar(dueDate));
                    if (nextOccurrenceAfter != null) {
                        // If repeatCopy yields null, or the repeat has no later occurrence, no
                        // follow-up task is saved.
                        Task nextTask = task.repeatCopy(nextOccurrenceAfter);
                        if (nextTask != null) {
                            new Repository().updateTask(nextTask, context);
                        }
                    }
                    // The repeat is removed from the completed task so that only the saved copy
                    // keeps repeating.
                    task.setRepeat(null);
                }
            } else if (!complete && task.getCompleted()) {
                task.setCompleted(false);
                task.setDateCompleted(null);
            }
        }
    }

    public final MutableLiveData<Context> getContextData() {
        return contextData;
    }

    public final Date getDueDate() {
        Task value = taskData.getValue();
        if (value != null) {
            return value.getDueDate();
        }
        return null;
    }

    public final MutableLiveData<Project> getProjectData() {
        return projectData;
    }

    /**
     * Returns 0 when no task is loaded.
     */
    public final int getReminderCount() {
        Task task = taskData.getValue();
        if (task != null) {
            return task.getReminders().size();
        }
        return 0;
    }

    public final MutableLiveData<List<Reminder>> getRemindersData() {
        return remindersData;
    }

    public final MutableLiveData<List<Subtask>> getSubtasksData() {
        return subtasksData;
    }

    public final MutableLiveData<List<Tag>> getTagsData() {
        return tagsData;
    }

    public final MutableLiveData<Task> getTaskData() {
        return taskData;
    }

    public final boolean hasTag(Tag tag) {
        Task task = taskData.getValue();
        if (task != null) {
            return task.getTags().contains(tag);
        }
        return false;
    }

    public final boolean isModified() {
        return modified;
    }

    /**
     * clearState runs first so that no data from the previous task stays in the streams. Project
     * and context are always looked up by id and observed only once.
     */
    public final void loadTask(Task task) {
        clearState();
        taskData.setValue(task);
        LiveDataObserver.observeOnce(database.getProjectDao().getProjectById(task.getProjectId()), project -> projectData.setValue(project));
        LiveDataObserver.observeOnce(database.getContextDao().observeById(task.getContextId()), context -> contextData.setValue(context));
        // A new task has no stored rows, so its related streams are filled from the task's own
        // fields; empty lists keep the empty values set by clearState.
        if (task.isNew()) {
            tagsData.setValue(task.getTags());
            if (task.getRepeat() != null) {
                repeatData.setValue(task.getRepeat());
            }
            if (!task.getSubtasks().isEmpty()) {
                subtasksData.setValue(task.getSubtasks());
            }
            if (!task.getTags().isEmpty()) {
                tagsData.setValue(task.getTags());
            }
            if (!task.getReminders().isEmpty()) {
                remindersData.setValue(task.getReminders());
            }
        } else {
            // For a stored task, each query result is written onto the task first and then
            // published from the task's getter.
            LiveDataObserver.observeOnce(database.getRepeatDao().getLiveByTaskId(task.getId()), repeat -> {
                task.setRepeat(repeat);
                repeatData.setValue(repeat);
            });
            LiveDataObserver.observeOnce(database.getSubtaskDao().observeByTaskId(task.getId()), subtasks -> {
                task.setAllSubtasks(subtasks);
                subtasksData.setValue(task.getSubtasks());
            });
            LiveDataObserver.observeOnce(database.getTagDao().observeByTaskId(task.getId()), tags -> {
                task.setAllTags(tags);
                tagsData.setValue(task.getTags());
            });
            LiveDataObserver.observeOnce(database.getReminderDao().getRemindersForTask(task.getId()), reminders -> {
                task.setAllReminders(reminders);
                remindersData.setValue(task.getReminders());
            });
        }
        // The callbacks above write to the task without touching this flag, so loading never
        // counts as an edit.
        modified = false;
    }

    /**
     * Does no database lookups, so the related streams keep the empty values set by clearState.
     */
    public final void replaceTask(Task task) {
        clearState();
        taskData.setValue(task);
        modified = false;
    }

    public final void setContext(Context context) {
        Long id;
        Task task = taskData.getValue();
        if (task != null) {
            modified = true;
            // an id of -1 stands for "no context"
            if (context != null && (id = context.getId()) != null && id.longValue() == -1) {
                context = null;
            }
            // Updates when the id changes, or when a non-null context with the same id differs in
            // content from the published one. Passing null to a task that already has no context
            // changes nothing.
            if (!Objects.equals(task.getContextId(), context != null ? context.getId() : null) || !(context == null || context.isContentTheSame(contextData.getValue()))) {
                task.setContextId(context != null ? context.getId() : null);
                contextData.setValue(context);
            }
        }
    }

    public final void setDescription(String description) {
        Task task = taskData.getValue();
        if (task != null) {
            modified = true;
            // An empty or null description is stored as null.
            task.setDescription(TextUtils.isEmpty(description) ? null : description);
        }
    }

    public final void setDueDate(Date date) {
        setDueDate(date, true);
    }

    /**
     * A null date clears every reminder and the repeat, because neither can exist without a due
     * date.
     */
    public final void setDueDate(Date date, boolean shiftReminders) {
        Task task = taskData.getValue();
        if (task != null) {
            modified = true;
            if (date == null) {
                task.getReminders().clear();
                task.setRepeat(null);
            } else {
                Repeat repeat = task.getRepeat();
                if (repeat != null) {
                    // The repeat's original due date follows the new date so that later
                    // occurrences are counted from it.
                    repeat.setOriginalDue(date);
                }
                // Shifting needs a previous due date to measure from;
                // syncDueDateWithLatestReminder passes false so that reminders stay where they
                // are.
                if (task.getDueDate() != null && shiftReminders) {
                    DateHelper dateHelper = DateHelper.INSTANCE;
                    Date dueDate = task.getDueDate();
                    Objects.requireNonNull(dueDate);
                    int days = dateHelper.daysBetweenDates(date, dueDate);
                    // move every reminder by the same number of days as the due date
                    for (Reminder reminder : task.getReminders()) {
                        // Each reminder is shifted from its original time, and both of its times
                        // are set to the result. For example, with days equal to 3, a reminder on
                        // day 10 at 09:00 moves to day 13 at 09:00.
                        Calendar calendar = DateHelper.INSTANCE.toCalendar(reminder.getOriginalDateTime());
                        // Field 5 is Calendar.DATE, so whole days are added, the time of day is
                        // kept and month ends roll over.
                        calendar.add(5, days);
                        Date time = calendar.getTime();
                        reminder.setDateTime(time);
                        Date originalTime = calendar.getTime();
                        reminder.setOriginalDateTime(originalTime);
                    }
                }
            }
            task.setDueDate(date);
            // All three streams are republished even when unchanged, so observers see cleared or
            // shifted values.
            repeatData.setValue(task.getRepeat());
            remindersData.setValue(task.getReminders());
            taskData.setValue(task);
        }
    }

    /**
     * For edits made directly on the task's objects that none of the setters here record.
     */
    public final void markModified() {
        modified = true;
    }

    public final void setName(String name) {
        Task task = taskData.getValue();
        if (task != null) {
            modified = true;
            task.setName(name);
        }
    }

    public final void setProject(Project project) {
        Long id;
        Task task = taskData.getValue();
        if (task != null) {
            modified = true;
            // an id of -1 stands for "no project"
            if (project != null && (id = project.getId()) != null && id.longValue() == -1) {
                project = null;
            }
            // Uses the same rule as setContext: update on an id change, or when a same-id project
            // differs in content from the published one.
            if (!Objects.equals(task.getProjectId(), project != null ? project.getId() : null) || !(project == null || project.isContentTheSame(projectData.getValue()))) {
                task.setProjectId(project != null ? project.getId() : null);
                projectData.setValue(project);
            }
        }
    }

    public final void setRepeat(Repeat repeat) {
        setRepeat(repeat, true);
    }

    /**
     * Passing false changes the repeat without notifying observers of repeatData.
     */
    public final void setRepeat(Repeat repeat, boolean notifyRepeatData) {
        Task task = taskData.getValue();
        if (task != null) {
            modified = true;
            task.setRepeat(repeat);
            if (notifyRepeatData) {
                repeatData.setValue(task.getRepeat());
            }
        }
    }

    public final void setRepeatDueDate(Date time) {
        Task task = taskData.getValue();
        if (task != null) {
            modified = true;
            // Only a task that already repeats is updated; otherwise only the modified flag is
            // set.
            if (task.isRepeat()) {
                Repeat repeat = task.getRepeat();
                Objects.requireNonNull(repeat);
                repeat.setOriginalDue(time);
                repeatData.setValue(task.getRepeat());
            }
        }
    }

    public final void setTags(List<Tag> newTags) {
        Task task = taskData.getValue();
        if (task != null) {
            modified = true;
            // The contents are replaced in place, so passing the task's own tag list leaves it
            // empty.
            task.getTags().clear();
            task.getTags().addAll(newTags);
            tagsData.setValue(task.getTags());
        }
    }

    public final void toggleStarred() {
        Task task = taskData.getValue();
        if (task != null) {
            modified = true;
            task.setStarred(!task.getStarred());
            refreshTask();
        }
    }

    /**
     * A task must be loaded, or this throws. It picks the reminder with the latest time and moves
     * the due date there without shifting any reminders. For times 09:00, 15:00 and 12:00 the due
     * date becomes 15:00.
     */
    public final void syncDueDateWithLatestReminder() {
        Task task = taskData.getValue();
        Reminder latest = null;
        List<Reminder> reminders = task != null ? task.getReminders() : null;
        Objects.requireNonNull(reminders);
        modified = true;
        Iterator<Reminder> iterator = reminders.iterator();
        if (iterator.hasNext()) {
            latest = iterator.next();
            if (iterator.hasNext()) {
                Date dateTime = latest.getDateTime();
                do {
                    Reminder candidate = iterator.next();
                    Date candidateDateTime = candidate.getDateTime();
                    // The strict comparison keeps the first of several reminders that share the
                    // latest time.
                    if (dateTime.compareTo(candidateDateTime) < 0) {
                        latest = candidate;
                        dateTime = candidateDateTime;
                    }
                } while (iterator.hasNext());
            }
        }
        // With no reminders, only the modified flag is set.
        if (latest != null) {
            setDueDate(latest.getDateTime(), false);
        }
    }

    public final void clearState() {
        taskData.setValue(null);
        repeatData.setValue(null);
        projectData.setValue(null);
        contextData.setValue(null);
        // Lists are reset to fresh empty lists rather than null, so observers always receive a
        // collection.
        subtasksData.setValue(new ArrayList<>());
        tagsData.setValue(new ArrayList<>());
        remindersData.setValue(new ArrayList<>());
    }

    public final void addReminder(Reminder reminder) {
        Task value = taskData.getValue();
        if (value != null) {
            modified = true;
            List<Reminder> reminders = value.getReminders();
            // The first reminder on a task without a due date also sets the due date, and taskData
            // is republished for that change.
            if (reminders.isEmpty() && getDueDate() == null) {
                value.setDueDate(reminder.getDateTime());
                taskData.setValue(value);
            }
            reminders.add(reminder);
            remindersData.setValue(reminders);
        }
    }

    /**
     * Positions start at 1 and are expected to run without gaps, since appending uses size + 1.
     * For existing positions 1, 2, 3: atTop shifts them to 2, 3, 4 and puts the new subtask at 1;
     * otherwise the new one gets 4. Throws if no task is loaded.
     */
    public final void addSubtask(Subtask subtask, boolean atTop) {
        Task value = taskData.getValue();
        List<Subtask> subtasks = value != null ? value.getSubtasks() : null;
        Objects.requireNonNull(subtasks);
        modified = true;
        if (subtasks.isEmpty()) {
            subtask.setPosition(1);
        } else if (atTop) {
            subtask.setPosition(1);
            for (Subtask existing : subtasks) {
                existing.setPosition(existing.getPosition() + 1);
            }
        } else {
            subtask.setPosition(subtasks.size() + 1);
        }
        subtasks.add(subtask);
        // The task's own list keeps insertion order; observers receive a new list sorted by
        // position.
        subtasksData.setValue(SequencesKt.toList(SequencesKt.sortedWith(CollectionsKt.asSequence(subtasks), new SubtaskPositionComparator())));
    }

    public final void addTag(Tag tag) {
        Task task = taskData.getValue();
        if (task != null) {
            modified = true;
            List<Tag> tags = task.getTags();
            // Duplicates are detected with equals and ignored, but the modified flag is still set.
            if (!tags.contains(tag)) {
                tags.add(tag);
                tagsData.setValue(tags);
            }
        }
    }

    public final void removeReminder(Reminder reminder) {
        Task task = taskData.getValue();
        if (task != null) {
            modified = true;
            // The modified flag is set even if the reminder was not in the list.
            if (task.getReminders().remove(reminder)) {
                remindersData.setValue(task.getReminders());
            }
        }
    }

    public final void removeSubtask(Subtask subtask) {
        Task task = taskData.getValue();
        if (task != null) {
            List<Subtask> subtasks = task.getSubtasks();
            if (subtasks != null) {
                modified = true;
                Iterator<Subtask> iterator = subtasks.iterator();
                Subtask found = null;
                while (iterator.hasNext()) {
                    Subtask candidate = iterator.next();
                    // new subtasks have no id yet, so they are matched by equality
                    if (subtask.isNew() ? Objects.equals(candidate, subtask) : Objects.equals(candidate.getId(), subtask.getId())) {
                        found = candidate;
                        break;
                    }
                }
                // If nothing matched, found stays null and nothing is removed or renumbered.
                if (subtasks.remove(found)) {
                    // Positions are closed up using the removed subtask's position. Removing
                    // position 2 from 1, 2, 3, 4 turns 3 and 4 into 2 and 3.
                    List<Subtask> following = new ArrayList<>();
                    for (Subtask item : subtasks) {
                        if (item.getPosition() > subtask.getPosition()) {
                            following.add(item);
                        }
                    }
                    for (Subtask item : following) {
                        item.setPosition(item.getPosition() - 1);
                    }
                    subtasksData.setValue(SequencesKt.toList(SequencesKt.sortedWith(CollectionsKt.asSequence(subtasks), new SubtaskPositionComparator2())));
                }
            }
        }
    }
}
