/*
 * Opens the app's real database through AppDatabase.Companion.initialize and checks one area per
 * test: first-run seeding, migration from an old schema, task saving, editor repeats, projects and
 * tags, filters, reminder alarms and sync cleanup. DAO calls run on a private single-thread worker
 * through bg and run. value and waitFor poll while idling the main looper, because LiveData and
 * repository callbacks are delivered there. flush waits behind the app's own database executor.
 * Each test opens test.db afresh, and close shuts it after the test.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import app.core.DateHelper;
import app.core.IntentKeys;
import app.filter2.FilterForm;
import app.repository.DbAsyncTask;
import app.repository.Repository;

import com.evtazo.tasks.entities.Context;
import com.evtazo.tasks.entities.Project;
import com.evtazo.tasks.entities.Reminder;
import com.evtazo.tasks.entities.Repeat;
import com.evtazo.tasks.entities.Subtask;
import com.evtazo.tasks.entities.Tag;
import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.entities.UserFilter;
import com.evtazo.tasks.entities.enums.DateRange;
import com.evtazo.tasks.entities.enums.GroupBy;
import com.evtazo.tasks.entities.enums.SortBy;
import com.evtazo.tasks.entities.enums.UserFilterType;
import com.evtazo.tasks.logic.db.AppDatabase;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The database as the program opens it (AppDatabase.Companion.initialize), one test per job. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A single thread, shut down after each test in close.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /** Room refuses the main thread, as the app's callers do: DAO calls run on a worker. */
    private <T> T bg(Callable<T> block) throws Exception {
        // get() blocks, and a failure inside the block is rethrown wrapped in an
        // ExecutionException.
        return worker.submit(block).get();
    }

    private void run(Runnable block) throws Exception {
        worker.submit(block).get();
    }

    private static <T> T value(LiveData<T> liveData) throws InterruptedException {
        Object[] result = new Object[2];
        // result[1] records that a value arrived, so a delivered null is told apart from no
        // delivery at all.
        liveData.observeForever(it -> { result[0] = it; result[1] = true; });
        // Waits up to 200 rounds of about 10 ms each, idling the main looper every round. If
        // nothing arrived in that time, null is returned.
        for (int i = 0; i < 200 && result[1] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }

    private void waitFor(Callable<Boolean> check) throws Exception {
        for (int i = 0; i < 300; i++) {
            // The check runs on the worker because it calls DAOs. After 300 failed rounds the
            // helper throws, so the test fails instead of hanging.
            if (bg(check)) return;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }

    private static Task task(String name, Long projectId, Long contextId) {
        // The id is null, so saving inserts a new row and assigns it. Only the name, context and
        // project come from the arguments.
        return new Task(null, "", name, "", null, contextId, projectId, false, false, false, null, null, null, null, null, false, false, 0);
    }

    private static List<Long> ids(List<Task> tasks) {
        return tasks.stream().map(Task::getId).collect(Collectors.toList());
    }

    private AppDatabase open() throws Exception {
        AppDatabase.Companion.initialize(app, "test.db");
        AppDatabase db = AppDatabase.getInstance();
        // The seeding is taken as finished once seeded task 3 has both of its tags.
        waitFor(() -> db.getTagDao().findByTaskId(3L).size() == 2);
        Thread.sleep(300); // the seed thread ends with an update of the needSync flags
        return db;
    }

    private void flush() throws Exception {
        // An empty job is queued on the app's database executor and waited for, then the main
        // looper is drained. Repository work queued earlier, and the callbacks it posts, thereby
        // get their turn.
        DbAsyncTask.Companion.getExecutor().submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() {
        // Closing the database lets the next test's initialize start from a new instance.
        if (AppDatabase.getInstance() != null) AppDatabase.getInstance().closeDatabase();
        worker.shutdown();
    }

    @Test
    public void firstOpenCreatesSchemaAndSeedsDefaults() throws Exception {
        AppDatabase db = open();
        // First-run seeding: 3 contexts and 8 tags, with tags 6 and 8 on task 3 and task 2 in
        // project 1.
        assertEquals(3, value(db.getContextDao().observeAll()).size());
        assertEquals(8, value(db.getTagDao().observeAll()).size());
        assertEquals(List.of(6L, 8L), value(db.getTagDao().observeByTaskId(3L)).stream().map(Tag::getId).collect(Collectors.toList()));
        assertEquals(Long.valueOf(1L), bg(() -> db.getTaskDao().getTaskById(2L)).getProjectId());
        assertEquals(0, (int) bg(() -> db.getTaskDao().getAllTasks().size())); // seeds are not pushed by sync
        // The schema version after creation is 16.
        assertEquals(16, (int) bg(() -> db.getOpenHelper().getReadableDatabase().getVersion()));
    }

    @Test
    public void oldDatabaseMigratesKeepingRows() throws Exception {
        AppDatabase.getInstance().closeDatabase(); // the one TasksApplication opened at start
        File file = app.getDatabasePath("test.db");
        file.getParentFile().mkdirs();
        // The tables and columns below are written by hand, with no Room involved, so the
        // migration path is what upgrades them.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null); // the version 1 schema
        old.execSQL("CREATE TABLE tasks (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, contextId INTEGER, projectId INTEGER, completed INTEGER NOT NULL, starred INTEGER NOT NULL, archived INTEGER NOT NULL, dateDue TEXT, dateCreated TEXT, dateCompleted TEXT, dateUpdated TEXT, position INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE projects (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, position INTEGER NOT NULL, archived INTEGER NOT NULL, dateUpdated TEXT)");
        old.execSQL("CREATE TABLE contexts (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, position INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE tags (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, color INTEGER NOT NULL, position INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE task_tag (taskId INTEGER NOT NULL, tagId INTEGER NOT NULL, PRIMARY KEY(taskId, tagId))");
        old.execSQL("CREATE TABLE reminders (id INTEGER PRIMARY KEY AUTOINCREMENT, taskId INTEGER, dateTime TEXT NOT NULL, shown INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE filter (id INTEGER PRIMARY KEY AUTOINCREMENT, contextId INTEGER, projectId INTEGER, stuff INTEGER NOT NULL, noProject INTEGER NOT NULL, noContext INTEGER NOT NULL, dateRange INTEGER, showCompleted INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE filter_tags (tagId INTEGER NOT NULL PRIMARY KEY)");
        old.execSQL("INSERT INTO projects (name, position, archived) VALUES ('Old project', 0, 0)");
        old.execSQL("INSERT INTO tags (name, color, position) VALUES ('red', -65536, 0)");
        old.execSQL("INSERT INTO tasks (name, projectId, completed, starred, archived, position) VALUES ('Old task', 1, 0, 0, 0, 0)");
        old.execSQL("INSERT INTO task_tag VALUES (1, 1)");
        old.execSQL("INSERT INTO reminders (taskId, dateTime, shown) VALUES (1, '2030-01-01 10:00:00', 0)");
        old.execSQL("INSERT INTO filter (stuff, noProject, noContext, showCompleted) VALUES (0, 0, 0, 0)");
        // Version 1 makes the opening run every migration up to the current schema.
        old.setVersion(1);
        old.close();

        AppDatabase.Companion.initialize(app, "test.db");
        AppDatabase db = AppDatabase.getInstance();
        assertEquals("Old task", bg(() -> db.getTaskDao().getTaskById(1L)).getName());
        Project project = bg(() -> db.getProjectDao().getProjectByIdSync(1L));
        assertEquals("Old project", project.getName());
        // The migrated project gets a non-empty rank, although the old table had no rank column.
        assertFalse(project.getRank().isEmpty());
        // The old integer colour of the 'red' tag comes back as a hex colour string.
        assertEquals("#FF0000", bg(() -> db.getTagDao().findByTaskId(1L)).get(0).getColor());
        // The reminder gains an alarm flag that is false after migration.
        assertFalse(bg(() -> db.getReminderDao().getRemindersForTaskSync(1L)).get(0).isAlarm());
        // The old filter row comes back with DATE sorting.
        assertEquals(SortBy.DATE, value(db.getFilterDao().getFilter()).getCriteria().getSortBy());
    }

    @Test
    public void taskCrudWithTagsRemindersSubtasksAndRepeat() throws Exception {
        AppDatabase db = open();
        // The URL in the name is what getLinks is expected to find after loading.
        Task task = task("Call https://example.com", null, null);
        task.setDueDate(new Date());
        task.getTags().add(bg(() -> db.getTagDao().findById(1L)));
        // One hour ahead, so the reminder lies in the future.
        Date time = new Date(System.currentTimeMillis() + 3_600_000);
        task.getReminders().add(new Reminder(null, null, time, time, false, false));
        task.getSubtasks().add(new Subtask(null, "dial", 0, false, null));
        task.setRepeat(new Repeat(null, null, task.getDateDue(), 1, com.evtazo.tasks.entities.enums.RepeatIntervalType.DAY, "", false, com.evtazo.tasks.entities.enums.RepeatEndType.NEVER, 21, null));
        // saveTask writes the new id back into task, and the later lookups rely on it.
        run(() -> db.getTaskDao().saveTask(task));

        Task loaded = value(db.getTaskDao().observeTaskWithDetails(task.getId()));
        assertEquals(List.of(1L), loaded.getTags().stream().map(Tag::getId).collect(Collectors.toList()));
        assertEquals(1, loaded.getReminders().size());
        assertEquals("dial", loaded.getSubtasks().get(0).getName());
        assertEquals(task.getId(), loaded.getRepeat().getTaskId());
        assertTrue(loaded.getLinks().contains("https://example.com"));

        // Deletion only sets a flag: the row can still be loaded, with getDeleted true.
        run(() -> db.getTaskDao().setTasksDeleted(List.of(loaded), true));
        assertTrue(bg(() -> db.getTaskDao().getTaskById(task.getId())).getDeleted());
        loaded.setDeleted(false);
        run(() -> db.getTaskDao().saveTasks(List.of(loaded)));
        // Saving the restored task again leaves one subtask, so its children are not inserted
        // twice.
        assertEquals(1, (int) bg(() -> db.getSubtaskDao().getSubtasksByTaskId(task.getId()).size()));
        for (int i = 0; i < 50; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
        assertEquals(1, loaded.getTags().size()); // the observed task's children are replaced, not appended
        // After completion is saved, the task is completed, not deleted, and flagged for sync.
        loaded.complete();
        run(() -> db.getTaskDao().updateTask(loaded, false));
        Task done = bg(() -> db.getTaskDao().getTaskById(task.getId()));
        assertTrue(done.getCompleted() && !done.getDeleted() && done.getNeedSync());
    }

    /** The task as stored, loaded into the editor's view model as the editor loads it. */
    private app.filter.TaskEditorViewModel editorOn(AppDatabase db, Task task) throws Exception {
        app.filter.TaskEditorViewModel editor = new app.filter.TaskEditorViewModel();
        // The editor loads the row as stored, not the in-memory task, just as the editor screen
        // reads it. The idle loop then lets its asynchronous loads finish.
        editor.loadTask(bg(() -> db.getTaskDao().getTaskById(task.getId())));
        for (int i = 0; i < 50; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
        return editor;
    }

    @Test
    public void editorCompletesARepeatingTaskAndSavesTheNextOne() throws Exception {
        AppDatabase db = open();
        Task task = task("water plants", null, null);
        task.setDueDate(new Date());
        task.setRepeat(new Repeat(null, null, task.getDateDue(), 1, com.evtazo.tasks.entities.enums.RepeatIntervalType.DAY, "", false, com.evtazo.tasks.entities.enums.RepeatEndType.NEVER, 21, null));
        run(() -> db.getTaskDao().saveTask(task));

        app.filter.TaskEditorViewModel editor = editorOn(db, task);
        editor.completeTask(true, app);
        editor.saveTask(app);
        // Two flushes, because the save queues work that queues further work before the next
        // occurrence exists.
        flush();
        flush();
        // The next occurrence is inserted right after the original, so with autoincrement its id
        // is the original's plus one.
        Task next = bg(() -> db.getTaskDao().getTaskById(task.getId() + 1));
        assertFalse(next.getCompleted());
        assertTrue(next.getDueDate().after(task.getDueDate()));
        assertEquals(next.getId(), bg(() -> db.getRepeatDao().getByTaskId(next.getId())).getTaskId());
        assertTrue(bg(() -> db.getTaskDao().getTaskById(task.getId())).getCompleted());
        // The repeat moves to the new task, and the completed original keeps none.
        assertNull(bg(() -> db.getRepeatDao().getByTaskId(task.getId())));
    }

    /** A daily task given a due time of 15:00 in the editor, with a reminder: completing it moves the next one's reminder to the next day, as its due date. */
    @Test
    public void completingARepeatingTaskDueAtATimeMovesTheReminderWithTheDueDate() throws Exception {
        AppDatabase db = open();
        java.util.Calendar at = java.util.Calendar.getInstance();
        // The time is set to 15:00 today; only the day is compared later, so the seconds left in
        // the Calendar do not matter.
        at.set(java.util.Calendar.HOUR_OF_DAY, 15);
        at.set(java.util.Calendar.MINUTE, 0);
        Task task = task("feed cat", null, null);
        task.setDueDate(at.getTime());
        task.getReminders().add(new Reminder(null, null, at.getTime(), at.getTime(), false, false));
        task.setRepeat(new Repeat(null, null, task.getDateDue(), 1, com.evtazo.tasks.entities.enums.RepeatIntervalType.DAY, "", false, com.evtazo.tasks.entities.enums.RepeatEndType.NEVER, 21, null));
        run(() -> db.getTaskDao().saveTask(task));

        app.filter.TaskEditorViewModel editor = editorOn(db, task);
        editor.setDueDate(at.getTime()); // the due date picked with its time, 15:00 today
        editor.completeTask(true, app);
        editor.saveTask(app);
        flush();
        flush();
        Task next = bg(() -> db.getTaskDao().getTaskById(task.getId() + 1));
        Date reminder = bg(() -> db.getReminderDao().getRemindersForTaskSync(next.getId())).get(0).getDateTime();
        // Advanced one day to tomorrow at 15:00, the day both the new due date and the reminder
        // must fall on.
        at.add(java.util.Calendar.DAY_OF_MONTH, 1);
        assertTrue(DateHelper.INSTANCE.isSameDay(at.getTime(), next.getDueDate()));
        assertTrue(DateHelper.INSTANCE.isSameDay(at.getTime(), reminder));
    }

    /** A monthly repeat on the 31st from months ago steps over the shorter months to the next 31st from today. */
    @Test
    public void monthlyRepeatOnThe31stFromMonthsAgoReachesToday() throws Exception {
        // January 31 of the previous year, so reaching the present means passing many months,
        // several of which have no 31st.
        java.util.Calendar due = java.util.Calendar.getInstance();
        due.add(java.util.Calendar.YEAR, -1);
        due.set(java.util.Calendar.MONTH, java.util.Calendar.JANUARY);
        due.set(java.util.Calendar.DAY_OF_MONTH, 31);
        Repeat repeat = new Repeat(null, null, DateHelper.INSTANCE.formatIsoDateTime(due.getTime()), 1, com.evtazo.tasks.entities.enums.RepeatIntervalType.MONTH, "", false, com.evtazo.tasks.entities.enums.RepeatEndType.NEVER, 21, null);
        // Runs on a daemon thread with a 10-second limit. A calculation that never ends then fails
        // with a TimeoutException, and the leftover thread does not keep the JVM alive.
        java.util.Calendar next = java.util.concurrent.Executors.newSingleThreadExecutor(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; })
                .submit(() -> repeat.getNextOccurrenceAfter(due)).get(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(31, next.get(java.util.Calendar.DAY_OF_MONTH));
        // The result may not fall before the start of today.
        assertFalse(next.before(DateHelper.INSTANCE.clearTime(java.util.Calendar.getInstance())));
    }

    @Test
    public void projectsContextsAndTags() throws Exception {
        AppDatabase db = open();
        Repository repository = new Repository(db);
        // The null id lets saveAndSync assign one; the project's id is used throughout the rest of
        // the test.
        Project project = new Project(null, "", "New", "aaab", null, null, false, false, false, 0);
        run(() -> db.getProjectDao().saveAndSync(project));
        project.setName("Renamed");
        project.setRank("zzzy");
        // Renamed with rank zzzy, the project is expected to be the last entry of the counted list
        // below.
        repository.updateProject(project, app);
        Context context = new Context(null, "", "Garden", "", null, null, false, false, 0);
        run(() -> db.getContextDao().saveAndSync(context));
        // The seeds hold six tasks, so this new task gets id 7, the id checked after archiving.
        run(() -> db.getTaskDao().saveTask(task("dig", project.getId(), context.getId())));
        flush();
        assertEquals("Renamed", bg(() -> db.getProjectDao().getProjectByIdSync(project.getId())).getName());
        List<com.evtazo.tasks.entities.stat.ProjectWithTaskCount> projects = value(db.getProjectDao().getProjectsWithTaskCount());
        assertEquals("Renamed", projects.get(projects.size() - 1).getProject().getName());
        // The new context counts 1 active task, the one just saved in it.
        assertEquals(1L, value(db.getContextDao().observeWithTaskCounts()).stream()
                .filter(it -> it.getContext().getId().equals(context.getId())).findFirst().get().getActive());

        repository.archiveProject(project, true);
        flush();
        // Archiving the project also archives its task 7, and unarchiving brings it back.
        assertTrue(bg(() -> db.getTaskDao().getTaskById(7L)).getArchived());
        assertEquals(List.of(project.getId()), value(db.getProjectDao().getAllProjects()).stream().map(Project::getId).collect(Collectors.toList()));
        repository.archiveProject(project, false);
        flush();
        assertFalse(bg(() -> db.getTaskDao().getTaskById(7L)).getArchived());

        repository.markDeleteContext(context, true, app);
        // A deleted context keeps its row with the flag set. These repository calls run
        // asynchronously, so the test polls with waitFor instead of flush.
        waitFor(() -> db.getContextDao().getById(context.getId()).getDeleted());
        repository.markDeleteContext(context, false, app);
        waitFor(() -> !db.getContextDao().getById(context.getId()).getDeleted());

        Tag tag = bg(() -> db.getTagDao().findById(2L));
        repository.markDeleteTag(tag, true, app);
        // Unlike a context, a tag marked deleted is no longer returned by findById, and unmarking
        // makes it findable again.
        waitFor(() -> db.getTagDao().findById(2L) == null);
        repository.markDeleteTag(tag, false, app);
        waitFor(() -> db.getTagDao().findById(2L) != null);
    }

    @Test
    public void userFilterAndTaskLists() throws Exception {
        AppDatabase db = open();
        // The filter holds project 1 and context 3 and is saved through the repository, which runs
        // asynchronously, hence the flush.
        UserFilter filter = new UserFilter(null, "", "Work", null, "", null, null, false, false, UserFilterType.AND,
                "1", false, "3", false, null, UserFilterType.AND, false, null, false, 0);
        new Repository(db).updateUserFilter(filter, app, null);
        flush();
        assertEquals("Work", value(db.getUserFilterDao().getActiveLive()).get(0).getName());

        FilterForm form = new FilterForm();
        form.copyFrom(bg(() -> db.getUserFilterDao().findUserFilterById(1L)));
        // Among the seeds, only task 2 matches project 1 and context 3.
        assertEquals(List.of(2L), ids(bg(() -> db.getTaskDao().getTasksByFilter(form))));
        form.setProjects("1,-1"); // project 1 or none, and context 3
        assertEquals(List.of(2L), ids(bg(() -> db.getTaskDao().getTasksByFilter(form))));
        form.setContexts(null);
        form.setTags("6,8");
        // With contexts cleared, tags 6 and 8 match task 3, the task that seeding gave both tags.
        assertEquals(List.of(3L), ids(bg(() -> db.getTaskDao().getTasksByFilter(form))));

        FilterForm byProject = new FilterForm();
        byProject.getCriteria().setProjectId(1L);
        byProject.getCriteria().setGroupBy(GroupBy.PROJECT);
        byProject.getCriteria().setSortBy(SortBy.MANUALLY);
        // Seeded project 1 holds five tasks; grouping and manual sorting leave that count
        // unchanged.
        assertEquals(5, (int) bg(() -> db.getTaskDao().getTasksByFilter(byProject).size()));
        FilterForm today = new FilterForm();
        today.getCriteria().setDateRange(DateRange.TODAY);
        assertEquals(List.of(1L), ids(bg(() -> db.getTaskDao().getTasksByFilter(today))));
        FilterForm noDate = new FilterForm();
        noDate.getCriteria().setDateRange(DateRange.NO_DATE);
        noDate.getCriteria().setHidden(true);
        // The no-date range with hidden tasks included gives four of the seeded tasks.
        assertEquals(4, (int) bg(() -> db.getTaskDao().getTasksByFilter(noDate).size()));

        new Repository(db).saveFilter(byProject.getCriteria());
        flush();
        FilterForm saved = value(db.getFilterDao().getFilter());
        assertEquals(GroupBy.PROJECT, saved.getCriteria().getGroupBy());
        // The saved filter's query shows the name of the selected project.
        assertEquals(bg(() -> db.getProjectDao().getProjectByIdSync(1L)).getName(), saved.getQuery());
    }

    @Test
    public void savingATaskSchedulesItsReminderAlarm() throws Exception {
        AppDatabase db = open();
        Date time = new Date(System.currentTimeMillis() + 3_600_000);
        Task task = task("ring", null, null);
        task.getReminders().add(new Reminder(null, null, time, time, false, false));
        // updateTask runs asynchronously; flush waits for the save, and the loop then waits up to
        // about 3 seconds for the alarm to be set.
        new Repository(db).updateTask(task, app);
        flush();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        for (int i = 0; i < 300 && alarms.peekNextScheduledAlarm() == null; i++) Thread.sleep(10);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm fires at the start of the reminder's minute: integer division by 60,000 drops
        // the seconds, so 10:15:42.500 becomes 10:15:00.000.
        assertEquals(time.getTime() / 60_000 * 60_000, alarm.getTriggerAtMs());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.evtazo.tasks.logic.schedule.NotifyReceiver", intent.getComponent().getClassName());
        // The intent goes to the receiver class named above and carries the reminder ids; this
        // first reminder in a fresh database has id 1.
        assertEquals(1L, intent.getLongArrayExtra(IntentKeys.getRemindersIdsKey())[0]);
    }

    @Test
    public void resetMarkForSyncAndClearSyncedDeletions() throws Exception {
        AppDatabase db = open();
        run(() -> db.getTaskDao().saveTask(task("mine", null, null)));
        java.util.concurrent.CountDownLatch marked = new java.util.concurrent.CountDownLatch(1);
        // The latch releases once every row has been marked.
        new Repository(db).allNeedSync(marked::countDown);
        marked.await();
        // After marking, the six seeded tasks plus the new one, 7 in all, are returned by
        // getAllTasks, which returned none after first opening.
        assertEquals(7, (int) bg(() -> db.getTaskDao().getAllTasks().size()));
        assertEquals(8, (int) bg(() -> db.getTagDao().getAll().size()));

        run(() -> db.getTaskDao().setDeleted(1L, true));
        // Clearing needSync on the deleted task makes its deletion count as already synced, so
        // clearSyncState drops the row.
        run(() -> db.getOpenHelper().getWritableDatabase().execSQL("update tasks set needSync = 0 where id = 1"));
        run(db::clearSyncState);
        assertNull(bg(() -> db.getTaskDao().getTaskById(1L)));

        // Deleting the profile resets the local data to the seeds: the user's task 7 disappears
        // while seeded task 1 and task 3's two tags come back.
        new Repository(db).onProfileDeleted(app);
        waitFor(() -> db.getTaskDao().getTaskById(7L) == null && db.getTaskDao().getTaskById(1L) != null
                && db.getTagDao().findByTaskId(3L).size() == 2);
        assertEquals(8, value(db.getTagDao().observeAll()).size());
    }
}
