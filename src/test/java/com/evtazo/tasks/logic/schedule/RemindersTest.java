/*
 * Exercises reminder delivery end to end under Robolectric, against a database initialized again
 * for each test. Tasks and reminders are saved straight through the DAOs. Receivers, pending
 * intents, the quick-add tile, dialogs and synthetic touches then drive the app, and assertions
 * read the shadowed notification and alarm managers, started activities and the database. Database
 * work goes through bg on a single worker thread. waitFor bridges asynchronous steps by idling the
 * main looper and re-checking on that thread. Teardown closes every activity before the database.
 */
package com.evtazo.tasks.logic.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.SnoozeDialog;
import app.core.AppPrefs;
import app.core.AppUtils;
import app.core.IntentKeys;
import app.remoteconfig.RemoteConfigHelper;

import com.evtazo.tasks.OpenActivities;
import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.Reminder;
import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.logic.db.AppDatabase;
import com.evtazo.tasks.logic.receivers.TaskActionReceiver;
import com.evtazo.tasks.logic.tile.QuickAddTileService;
import com.evtazo.tasks.ui.activities.AlarmActivity;
import com.evtazo.tasks.ui.activities.CleanTaskActivity;

import java.util.Collections;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** Reminders going off, driven as Android drives them: broadcasts to the receivers, the tile, the alarm screen. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    @Rule
    public final OpenActivities opened = new OpenActivities();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A single thread runs database calls off the main thread, one at a time in submission order;
     * close shuts it down.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private AppDatabase db;

    @Before
    public void open() throws Exception {
        // Each test initializes the database under the file name "reminders.db", then takes the
        // shared instance.
        AppDatabase.Companion.initialize(app, "reminders.db");
        db = AppDatabase.getInstance();
        AppUtils.INSTANCE.setupNotificationChannels(app);
        // Every test starts with the notification permission granted;
        // missingNotificationPermissionIsAskedForAgain denies it for its own run.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        waitFor(() -> db.getTagDao().findByTaskId(3L).size() == 2); // the first open seeds on its own thread
        Thread.sleep(300);
    }

    @After
    public void close() {
        // Activities close while the database is still open, the order OpenActivities.closeAll
        // asks of a test whose @After ends what they use.
        OpenActivities.closeAll();
        db.closeDatabase();
        worker.shutdown();
    }

    private <T> T bg(Callable<T> block) throws Exception {
        // Blocks the caller until the block finishes on the worker; an exception thrown inside
        // surfaces wrapped in an ExecutionException from get.
        return worker.submit(block).get();
    }

    private void waitFor(Callable<Boolean> check) throws Exception {
        // Runs up to 300 rounds of idling the main looper, checking on the worker and sleeping 10
        // ms, which is about 3 s of sleeping before the AssertionError. Each round lets both
        // posted main-thread work and background work advance.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (bg(check)) return;
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }

    /** A task with one reminder at the given time, saved straight through the DAO (nothing scheduled). */
    private Task taskWithReminder(String name, Date time) throws Exception {
        // The reminder gets the same Date twice and both flags false, and is saved with its task
        // on the worker. No alarm is set, so a test such as bootSchedulesThePendingReminderAgain
        // sees scheduling start from its own trigger.
        Task task = new Task();
        task.setName(name);
        task.getReminders().add(new Reminder(null, null, time, time, false, false));
        bg(() -> { db.getTaskDao().saveTask(task); return true; });
        return task;
    }

    private long reminderId(Task task) throws Exception {
        // Reads the stored id of the task's first reminder, using the id on the Task object that
        // was saved; get(0) throws when the task has no reminders.
        return bg(() -> db.getReminderDao().getRemindersForTaskSync(task.getId())).get(0).getId();
    }

    @Test
    public void dueReminderNotifiesAndItsCompleteActionCompletesTheTask() throws Exception {
        // The time is one minute in the past, so the reminder is already due when the broadcast
        // arrives.
        Date due = new Date(System.currentTimeMillis() - 60_000);
        Task task = taskWithReminder("Water the plants", due);
        long id = reminderId(task);
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        app.sendBroadcast(new Intent().setClass(app, NotifyReceiver.class)
                .putExtra(IntentKeys.getRemindersIdsKey(), new long[]{id})
                .putExtra(IntentKeys.getSchedulTimeKey(), "2030-01-01 10:00:00"));
        // Both conditions must hold before the test goes on: one notification is posted and the
        // reminder is stored as shown.
        waitFor(() -> shadowOf(manager).size() == 1 && db.getReminderDao().getReminderById(id).getShown());

        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Water the plants", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(R.string.notification_action_complete), notification.actions[0].title.toString());
        assertEquals(app.getString(R.string.notification_action_snooze), notification.actions[1].title.toString());

        // actions[0] is the complete action, per the title check above. Sending its pending intent
        // completes the task asynchronously and leaves no notification.
        notification.actions[0].actionIntent.send();
        waitFor(() -> db.getTaskDao().getTaskById(task.getId()).getCompleted());
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void dueAlarmReminderOpensTheAlarmScreen() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        RemoteConfigHelper.instance.loadRemoteConfig(); // nothing in the repo calls it yet (feature_alarm_enabled)
        Date due = new Date(System.currentTimeMillis() - 60_000);
        Task task = new Task();
        task.setName("Leave for the train");
        // Unlike taskWithReminder, the first boolean is true, and this reminder is expected to
        // open AlarmActivity.
        task.getReminders().add(new Reminder(null, null, due, due, true, false));
        bg(() -> { db.getTaskDao().saveTask(task); return true; });
        long id = reminderId(task);

        app.sendBroadcast(new Intent().setClass(app, NotifyReceiver.class).putExtra(IntentKeys.getRemindersIdsKey(), new long[]{id}));
        Intent[] started = new Intent[1];
        // The lambda stores each polled intent in a one-element array, because it cannot assign a
        // local, so the first started activity found is kept for the assertions.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(AlarmActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(id, started[0].getLongArrayExtra(IntentKeys.getRemindersIdsKey())[0]);
    }

    @Test
    public void dismissActionCancelsTheNotification() throws Exception {
        Task task = taskWithReminder("Call mum", new Date());
        // Posts the notification directly through the companion method, with the other arguments
        // null, bypassing the broadcast.
        NotifyReceiver.Companion.showTaskNotification(task, null, app, null, null);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).size());

        // The receiver is called directly with the dismiss action and the task id; the
        // notification must disappear while the task stays incomplete.
        new TaskActionReceiver().onReceive(app, new Intent("com.evtazo.tasks.DISMISS_NOTIFICATION")
                .putExtra(IntentKeys.getTaskIdKey(), task.getId()));
        assertEquals(0, shadowOf(manager).size());
        assertEquals(false, bg(() -> db.getTaskDao().getTaskById(task.getId())).getCompleted());
    }

    @Test
    public void bootSchedulesThePendingReminderAgain() throws Exception {
        // Sets the reminder to tomorrow at this time, floored to a whole minute: at 09:30:42.5 it
        // becomes 09:30:00.000 a day on, which the exact trigger-time assertion compares against.
        Date later = new Date((System.currentTimeMillis() + 86_400_000L) / 60_000 * 60_000);
        Task task = taskWithReminder("Dentist", later);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        assertEquals(null, alarms.peekNextScheduledAlarm());

        // The boot broadcast is limited to this package. The alarm it leads to must fire at the
        // reminder's time, with a NotifyReceiver intent carrying that reminder's id.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(later.getTime(), alarm.getTriggerAtMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotifyReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(reminderId(task), fired.getLongArrayExtra(IntentKeys.getRemindersIdsKey())[0]);
    }

    @Test
    public void snoozeFifteenMinutesMovesTheReminder() throws Exception {
        Task task = taskWithReminder("Stretch", new Date());
        long id = reminderId(task);
        Reminder reminder = bg(() -> db.getReminderDao().getReminderById(id));
        // A bare FragmentActivity hosts the dialog; the teardown closes it through OpenActivities.
        FragmentActivity activity = OpenActivities.build(FragmentActivity.class).setup().get();
        boolean[] closed = new boolean[1];
        // The listener returns kotlin.Unit because it implements a Kotlin function type; it only
        // records that the dialog reported it was done.
        new SnoozeDialog(activity).setOnSnoozeListener(done -> { closed[0] = true; return kotlin.Unit.INSTANCE; })
                .showReminderSnoozeOptions(Collections.singletonList(reminder));
        shadowOf(Looper.getMainLooper()).idle();

        long before = System.currentTimeMillis();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_snooze_list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // the first choice is IN_15_MIN
        // A 14-minute threshold leaves a minute of slack below the fifteen-minute choice: with
        // before at 10:00:00, any time from 10:14:00 passes.
        waitFor(() -> db.getReminderDao().getReminderById(id).getDateTime().getTime() >= before + 14 * 60_000);
        assertTrue(closed[0]);
    }

    /** A delivered reminder is not scheduled again; snoozed from its notification, it goes off again. */
    @Test
    public void deliveredReminderIsNotScheduledAgainButGoesOffAgainWhenSnoozed() throws Exception {
        // Now is floored to a minute, Stretch is due two minutes later and Dentist a day later, so
        // once Stretch is delivered the next alarm should belong to Dentist.
        long minute = System.currentTimeMillis() / 60_000 * 60_000;
        Task task = taskWithReminder("Stretch", new Date(minute + 120_000));
        taskWithReminder("Dentist", new Date(minute + 86_400_000L));
        long id = reminderId(task);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

        app.sendBroadcast(new Intent().setClass(app, NotifyReceiver.class).putExtra(IntentKeys.getRemindersIdsKey(), new long[]{id}));
        waitFor(() -> shadowOf(manager).size() == 1 && alarms.peekNextScheduledAlarm() != null);
        long[] next = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getLongArrayExtra(IntentKeys.getRemindersIdsKey());
        assertTrue(next[0] != id); // only the dentist's is left

        shadowOf(manager).getAllNotifications().get(0).actions[1].actionIntent.send(); // Snooze
        // The snooze action started an activity, and its intent is replayed into a
        // CleanTaskActivity built directly, which is torn down by hand at the end.
        Intent snooze = shadowOf(app).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<CleanTaskActivity> screen = Robolectric.buildActivity(CleanTaskActivity.class, snooze).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_snooze_list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // IN_15_MIN
        // Polls until the next alarm carries the Stretch reminder's id again, then checks that it
        // fires at the reminder's stored time.
        waitFor(() -> shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent()
                .getLongArrayExtra(IntentKeys.getRemindersIdsKey())[0] == id);
        assertEquals(bg(() -> db.getReminderDao().getReminderById(id)).getDateTime().getTime(), alarms.peekNextScheduledAlarm().getTriggerAtMs());
        screen.pause().stop().destroy();
    }

    @Test
    public void quickTileOpensTheNewTaskScreen() {
        Robolectric.setupService(QuickAddTileService.class).onClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CleanTaskActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.evtazo.tasks.ACTION_NEW_TASK", started.getAction());
    }

    @Test
    public void alarmSoundThatCannotBeOpenedFallsBackToTheDefault() throws Exception {
        Task task = taskWithReminder("Take the cake out", new Date());
        // The alarm sound is set to a content URI that no provider answers.
        AppPrefs.setAlarmSound(app, "content://nowhere/42");

        OpenActivities.build(AlarmActivity.class, new Intent(app, AlarmActivity.class)
                .putExtra(IntentKeys.getRemindersIdsKey(), new long[]{reminderId(task)})).create(); // the pulsing control never lets a visible window idle
        // Creating the alarm screen replaced the stored sound with the system default alarm URI.
        assertEquals(Settings.System.DEFAULT_ALARM_ALERT_URI, AppPrefs.getAlarmSound(app));
    }

    /** Drags the alarm handle onto a target as a finger would: down on the handle, move, up over the target. */
    private static void drag(android.view.ViewGroup control, android.view.View target) {
        // All coordinates are in the control's space, so the events dispatched to it land first on
        // the handle and then on the target.
        android.view.View handle = control.findViewById(R.id.alarm_action_icon);
        float[] from = centreIn(control, handle), to = centreIn(control, target);
        // The three events form one gesture: they share the down time t and follow at 50 ms steps,
        // with the move and the up at the target's centre.
        long t = android.os.SystemClock.uptimeMillis();
        control.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        control.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        control.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, to[0], to[1], 0));
    }

    private static float[] centreIn(android.view.ViewGroup layout, android.view.View view) {
        // The view's own bounds are mapped into the layout's coordinates: a 48×48 view at (100,
        // 200) gives the centre (124.0, 224.0).
        android.graphics.Rect r = new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight());
        layout.offsetDescendantRectToMyCoords(view, r);
        return new float[]{r.exactCenterX(), r.exactCenterY()};
    }

    private AlarmActivity alarmFor(Task task) throws Exception {
        Intent intent = new Intent(app, AlarmActivity.class)
                .putExtra(IntentKeys.getRemindersIdsKey(), new long[]{reminderId(task)})
                .putExtra("no_animation", true); // the static control: a pulsing one never lets the window idle
        AlarmActivity activity = OpenActivities.build(AlarmActivity.class, intent).setup().get();
        android.widget.TextView shown = activity.findViewById(R.id.alarm_tasks);
        // setup has run the screen; the wait ends only when alarm_tasks shows the task's name.
        waitFor(() -> task.getName().contentEquals(shown.getText()));
        return activity;
    }

    @Test
    public void swipingTheAlarmHandleCompletesSnoozesOrDismisses() throws Exception {
        AppPrefs.instance.setAlarmTutorialShown(app);
        Task task = taskWithReminder("Feed the cat", new Date());
        long id = reminderId(task);

        // Each drag uses a fresh alarm screen for the same task. Defer starts the snooze screen
        // with the reminder id, dismiss finishes without completing, and complete marks the task
        // done and finishes.
        AlarmActivity alarm = alarmFor(task);
        drag(alarm.findViewById(R.id.alarm_control_view), alarm.findViewById(R.id.alarm_action_defer));
        Intent snooze = shadowOf(app).getNextStartedActivity();
        assertEquals(CleanTaskActivity.class.getName(), snooze.getComponent().getClassName());
        assertEquals(id, snooze.getLongArrayExtra(IntentKeys.getRemindersIdsKey())[0]);

        alarm = alarmFor(task);
        drag(alarm.findViewById(R.id.alarm_control_view), alarm.findViewById(R.id.alarm_action_dismiss));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the reveal, then finish
        assertTrue(alarm.isFinishing());
        assertEquals(false, bg(() -> db.getTaskDao().getTaskById(task.getId())).getCompleted());

        alarm = alarmFor(task);
        drag(alarm.findViewById(R.id.alarm_control_view), alarm.findViewById(R.id.alarm_action_complete));
        waitFor(() -> db.getTaskDao().getTaskById(task.getId()).getCompleted());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(alarm.isFinishing());
    }

    /** The system's media store, which Robolectric lacks: one alarm tone, as the ringtone list queries it. */
    public static class OneAlarmTone extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] columns, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            // Other paths get an empty cursor with the requested columns.
            if (!uri.getPath().startsWith("/internal/audio/media")) return cursor;
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // _id is 7, matching the URI in alarmPlaysTheSoundChosenInSettings, and title is
                // Birdsong; any other requested column gets its own name with double quotes
                // removed.
                row[i] = "_id".equals(columns[i]) ? 7 : "title".equals(columns[i]) ? "Birdsong" : columns[i].replace("\"", "");
            }
            cursor.addRow(row);
            return cursor;
        }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void alarmPlaysTheSoundChosenInSettings() throws Exception {
        Robolectric.setupContentProvider(OneAlarmTone.class, "media");
        android.net.Uri birdsong = android.net.Uri.parse("content://media/internal/audio/media/7");
        // Gives the shadowed player a 60 000 ms source for the Birdsong URI, with no preparation
        // delay.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(app, birdsong),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60_000, 0));
        AppPrefs.setTutorialFinished(app);
        AppPrefs.instance.setAlarmTutorialShown(app);

        com.evtazo.tasks.ui.activities.MainActivity main = OpenActivities.build(com.evtazo.tasks.ui.activities.MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Settings open as a fragment inside MainActivity, and the preference list is that
        // fragment's child.
        app.archive.SettingsFragment settings = new app.archive.SettingsFragment();
        main.openFragment(settings);
        shadowOf(Looper.getMainLooper()).idle();
        com.evtazo.tasks.ui.fragments.PreferenceFragment prefs = (com.evtazo.tasks.ui.fragments.PreferenceFragment)
                settings.getChildFragmentManager().findFragmentById(R.id.settings_preferences_fragment);
        prefs.findPreference(app.getString(R.string.prefs_key_alarm_sound)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        RecyclerView sounds = dialog.findViewById(R.id.notificationSoundsList);
        android.widget.RadioButton row = null; // the system default rows come first where the system names them
        for (int i = 0; i < sounds.getChildCount(); i++) {
            android.widget.RadioButton each = (android.widget.RadioButton) sounds.getChildAt(i);
            if ("Birdsong".contentEquals(each.getText())) row = each;
        }
        // If no row reads Birdsong, row is still null and this click throws.
        row.performClick();
        dialog.findViewById(R.id.notification_sounds_ok).performClick();
        assertEquals(birdsong, AppPrefs.getAlarmSound(app));

        java.util.List<org.robolectric.shadows.ShadowMediaPlayer> players = new java.util.ArrayList<>();
        // Every player created from here on is recorded, and the last one is taken as the alarm
        // screen's.
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        alarmFor(taskWithReminder("Wake up", new Date()));
        org.robolectric.shadows.ShadowMediaPlayer played = players.get(players.size() - 1);
        assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(app, birdsong), played.getDataSource());
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.STARTED, played.getState());
    }

    @Test
    @org.robolectric.annotation.Config(sdk = 33)
    public void missingNotificationPermissionIsAskedForAgain() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        CleanTaskActivity quickAdd = OpenActivities.build(CleanTaskActivity.class,
                new Intent("com.evtazo.tasks.ACTION_NEW_TASK")).setup().get(); // as the tile opens it
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity screen = shadowOf(quickAdd);

        quickAdd.findViewById(R.id.task_quick_edit_reminder).performClick();
        // The same code 131 is handed back through onRequestPermissionsResult below.
        assertEquals(131, screen.getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, screen.getLastRequestedPermission().requestedPermissions[0]);

        // denied: the screen offers the system's notification settings
        quickAdd.onRequestPermissionsResult(131, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonPositive).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, screen.getNextStartedActivity().getAction());

        // the next tap asks again; once granted, the reminders open instead
        Object first = screen.getLastRequestedPermission();
        quickAdd.findViewById(R.id.task_quick_edit_reminder).performClick();
        Object again = screen.getLastRequestedPermission();
        // A new request object was recorded, so the second tap asked again.
        assertTrue(again != first);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        quickAdd.findViewById(R.id.task_quick_edit_reminder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the permission granted, the third tap requests nothing, and some showing dialog
        // must hold the reminders layout.
        assertTrue(screen.getLastRequestedPermission() == again);
        boolean remindersOpen = false;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            remindersOpen |= d.isShowing() && d.findViewById(R.id.remindersLayout) != null;
        }
        assertTrue(remindersOpen);
    }
}
