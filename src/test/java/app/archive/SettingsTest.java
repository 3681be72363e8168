/*
 * Drives the real MainActivity under Robolectric through settings rows, backup and restore,
 * dialogs, the tutorial, feedback and the rate prompt. Before each test, freshDatabase reopens the
 * app's database and clears the preference cache. start builds the activity. idle waits for the
 * app's database executor and drains the main looper, and every click is followed by idle so that
 * posted work is finished before an assertion reads the result. db runs queries on the executor
 * the app itself uses, which keeps them off the main thread.
 */
package app.archive;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.preference.SwitchPreference;
import app.backup.*;
import app.core.AppPrefs;
import app.remoteconfig.RemoteConfigHelper;
import app.repository.DbAsyncTask;
import app.tasks.DatabaseBackupTask;
import app.tasks.DatabaseRestoreTask;
import com.evtazo.tasks.OpenActivities;
import com.evtazo.tasks.R;
import com.evtazo.tasks.logic.db.AppDatabase;
import com.evtazo.tasks.ui.activities.MainActivity;
import com.evtazo.tasks.ui.fragments.PreferenceFragment;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import kotlin.Unit;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings rows, backup/restore, export, final warning, tutorial, help/feedback and rate, from the running app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The rule is a public field, so JUnit applies it around each test. Activities are built
     * through OpenActivities.build.
     */
    @Rule
    public final OpenActivities opened = new OpenActivities();

    /**
     * The Robolectric application of the current test. It is a fresh instance for each test, which
     * is why the database is reopened.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() { // statics outlive each test's app: reopen the database in this app's files
        // On the first test there may be no open instance yet, hence the null check. Closing the
        // previous handle first keeps the earlier test's database file out of play.
        if (AppDatabase.getInstance() != null) AppDatabase.getInstance().closeDatabase();
        AppDatabase.Companion.initialize(app, "tasks.db");
        AppPrefs.clearCache();
    }

    private MainActivity start(boolean tutorialDone) {
        // The flag is set before the activity is built, so a true argument skips the tutorial at
        // start-up and a false one lets the tutorial show.
        if (tutorialDone) AppPrefs.setTutorialFinished(app);
        MainActivity activity = OpenActivities.build(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Three rounds, because work finished on one side can queue more on the other: a database job
     * posts to the main thread, and a main-thread callback starts another job. Each round waits
     * for an empty job on the app's database executor, idles the main looper, then sleeps briefly.
     */
    private void idle() {
        try {
            // An interruption is rethrown unchecked so that callers need no throws clause.
            for (int i = 0; i < 3; i++) { db(() -> 0); shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        } catch (InterruptedException e) { throw new RuntimeException(e); }
    }

    private static <T> T db(Callable<T> job) {
        // The job is submitted to the executor the app's DbAsyncTask uses, and get() blocks until
        // it finishes. Any failure, including one thrown inside the job, comes back as a
        // RuntimeException.
        try { return DbAsyncTask.Companion.getExecutor().submit(job).get(); } catch (Exception e) { throw new RuntimeException(e); }
    }

    private static int taskCount() {
        // Counts all rows of the tasks table with raw SQL through the app's raw-query DAO, without
        // going through the task DAO's own filters.
        return db(() -> AppDatabase.requireDatabase().getRawQueryDao().queryInt(new androidx.sqlite.db.SimpleSQLiteQuery("select count(*) from tasks")));
    }

    private Fragment open(MainActivity activity, Fragment fragment) {
        // After openFragment the helper waits with idle so that the fragment's view and its loaded
        // data exist before the caller uses them.
        activity.openFragment(fragment);
        idle();
        return fragment;
    }

    @Test
    public void settingsRowsChangeThePrefs() {
        MainActivity activity = start(true);
        Fragment settings = open(activity, new SettingsFragment());
        PreferenceFragment prefs = (PreferenceFragment) settings.getChildFragmentManager().findFragmentById(R.id.settings_preferences_fragment);
        SwitchPreference light = prefs.findPreference(activity.getString(R.string.prefs_key_light_theme));
        light.performClick();
        idle();
        // Each switch is compared with the stored preference after the click, not with a fixed
        // value, so the check holds whatever the default was.
        assertEquals(light.isChecked(), AppPrefs.isLightTheme(activity));
        SwitchPreference boxes = prefs.findPreference(activity.getString(R.string.prefs_key_show_checkboxes));
        boxes.performClick();
        idle();
        assertEquals(boxes.isChecked(), AppPrefs.isShowCheckboxes(activity));
        prefs.findPreference(activity.getString(R.string.prefs_key_first_day_of_week)).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.first_day_of_week_saturday).performClick();
        d.findViewById(R.id.first_day_of_week_ok).performClick();
        idle();
        // The picker's Saturday choice is stored as 7, the value of Calendar.SATURDAY.
        assertEquals(7, AppPrefs.getFirstDayOfWeek(activity));
    }

    @Test
    public void backupWritesTheDatabaseAndRestoreBringsItBack() throws Exception {
        start(true);
        int before = taskCount();
        // The seeded tasks make the count positive, so the restore can be checked against a
        // non-empty table.
        assertTrue(before > 0);
        // Index 0 records backup success and index 1 records restore success. An array is used so
        // that the lambdas can write to it.
        boolean[] ok = new boolean[2];
        new DatabaseBackupTask(app.getDatabasePath("tasks.db").getPath(), BackupFiles.INSTANCE.path(), () -> { ok[0] = true; return Unit.INSTANCE; }, () -> Unit.INSTANCE).execute();
        idle();
        assertTrue(ok[0]);
        // The table is emptied so that the restore has something to prove.
        db(() -> { AppDatabase.requireDatabase().getTaskDao().deleteAll(); return 0; });
        assertEquals(0, taskCount());
        new DatabaseRestoreTask(app, Uri.fromFile(new File(BackupFiles.INSTANCE.path())), () -> { ok[1] = true; return Unit.INSTANCE; }).execute();
        idle();
        assertTrue(ok[1]);
        // The restore brings back exactly the row count taken before the backup.
        assertEquals(before, taskCount());
        File bad = new File(app.getCacheDir(), "bad.data");
        // A file holding plain text in place of a database, to exercise the failing restore.
        try (FileOutputStream o = new FileOutputStream(bad)) { o.write("not a database".getBytes()); }
        // Cleared so that the next assertion sees only the result of the bad restore.
        ok[1] = false;
        new DatabaseRestoreTask(app, Uri.fromFile(bad), () -> { ok[1] = true; return Unit.INSTANCE; }).execute();
        idle();
        // For a file that is not a database, the success callback is never called and a failure
        // toast is shown instead.
        assertFalse(ok[1]);
        assertEquals(app.getString(R.string.backup_restore_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportTemplateIsSaved() {
        MainActivity activity = start(true);
        new ExportTemplateDialog().show(activity);
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.exportTemplate)).setText("");
        // The field was emptied first, so after the task token button is pressed the template
        // holds only what that button inserts, which is "%task ".
        d.findViewById(R.id.exportTemplateTask).performClick();
        d.findViewById(R.id.export_template_ok).performClick();
        idle();
        assertEquals("%task ", AppPrefs.getExportTemplate(activity));
    }

    @Test
    public void finalWarningRunsWhatItConfirms() {
        MainActivity activity = start(true);
        boolean[] done = {false};
        // The first callback is the confirmed action; the second is a no-op here.
        new FinalWarningDialog().showFinalWarning(activity, () -> { done[0] = true; return Unit.INSTANCE; }, () -> Unit.INSTANCE);
        ShadowDialog.getLatestDialog().findViewById(R.id.final_warning_button_open).performClick();
        idle();
        assertTrue(done[0]);
    }

    @Test
    public void tutorialShowsOnFirstStartAndSkips() {
        MainActivity activity = start(false);
        // The tutorial fragment is looked up by its class name as the tag. It exists only because
        // start(false) left the tutorial unfinished.
        Fragment tutorial = activity.getSupportFragmentManager().findFragmentByTag(TutorialFragment.class.getName());
        assertNotNull(tutorial);
        ((androidx.viewpager2.widget.ViewPager2) tutorial.requireView().findViewById(R.id.tutorial_viewpager)).setCurrentItem(1, false);
        idle();
        tutorial.requireView().findViewById(R.id.authSkip).performClick();
        // There is no idle between the click and this check, so the finished flag must be written
        // during the click itself.
        assertTrue(AppPrefs.isTutorialFinished(activity));
    }

    @Test
    public void helpOpensAndFeedbackComposesAMail() {
        MainActivity activity = start(true);
        assertNotNull(open(activity, new HelpFragment()).getView());
        Fragment feedback = open(activity, new FeedbackFragment());
        ((TextView) feedback.requireView().findViewById(R.id.feedback_text)).setText("hello");
        feedback.requireView().findViewById(R.id.feedback_button).performClick();
        idle();
        // The started activity is a chooser, and the mail intent sits inside it under
        // EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the start of the text is checked, so the feedback screen may append more after what
        // the user typed.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("hello"));
    }

    @Test
    public void rateDialogAppearsAfterTheDaysAndRecordsLater() {
        // The state is READY and the date lies decades back, so any waiting period has already
        // passed when the activity starts.
        AppPrefs.getPrefs(app).edit().putString(app.getString(R.string.prefs_key_rate_state), "READY")
                .putString(app.getString(R.string.prefs_key_rate_date), "2000-01-01 00:00:00").commit();
        // Clearing the cache makes the edited values the ones that AppPrefs reads.
        AppPrefs.clearCache();
        RemoteConfigHelper.instance.loadRemoteConfig(); // nothing in the app calls it yet: the days come from its defaults
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = start(true);
        // The rate dialog was already shown during start-up; pressing Later must store the LATER
        // state.
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_dialog_later).performClick();
        idle();
        assertEquals("LATER", AppPrefs.getPrefs(app).getString(app.getString(R.string.prefs_key_rate_state), null));
    }

    /** Opens the settings as the user does: the menu button, then the menu's settings row. */
    private PreferenceFragment openSettingsFromMenu(MainActivity activity) {
        activity.findViewById(R.id.main_menu_button).performClick();
        idle();
        // The menu sheet is found by its class name as the fragment tag, and its settings row is
        // clicked inside the sheet's dialog.
        androidx.fragment.app.DialogFragment menu = (androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("app.ui.sheets.MenuBottomSheet");
        menu.getDialog().findViewById(R.id.menu_settings).performClick();
        idle();
        Fragment settings = activity.getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getName());
        return (PreferenceFragment) settings.getChildFragmentManager().findFragmentById(R.id.settings_preferences_fragment);
    }

    /** The on-screen row of a preference in the settings list. */
    private android.view.View row(PreferenceFragment prefs, int keyRes) {
        androidx.recyclerview.widget.RecyclerView list = prefs.getListView();
        // The list's adapter implements PreferencePositionCallback, which maps a preference key to
        // its adapter position.
        int position = ((androidx.preference.PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(app.getString(keyRes));
        // Scrolling first makes the row's view holder exist. Without it,
        // findViewHolderForAdapterPosition returns null for an off-screen row.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list row of the task with this id. */
    private app.tasks.holders.TaskHolder taskRow(MainActivity activity, long id) {
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Only the views attached to the list are searched, so a task scrolled off screen, or not
        // yet bound, gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof app.tasks.holders.TaskHolder && ((app.tasks.holders.TaskHolder) holder).getTask() != null
                    && ((app.tasks.holders.TaskHolder) holder).getTask().getId() == id) return (app.tasks.holders.TaskHolder) holder;
        }
        return null;
    }

    private void waitFor(java.util.function.BooleanSupplier done) {
        // Runs up to 300 rounds of idle and returns quietly even if the condition never holds,
        // leaving the caller's next assertion to fail.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) idle();
    }

    /** The device's sounds (the system media store): one notification sound. */
    public static class Ringtones extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            // The row has four values, so it fits only a query that asks for exactly four columns;
            // MatrixCursor rejects a row of any other length. Only URIs whose path contains
            // "internal" get the row, and every other query returns an empty cursor.
            if (uri.getPath().contains("internal")) cursor.addRow(new Object[]{7, "Chime", "content://media/internal/audio/media", "chime"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * The tall h2000dp screen keeps task 1's row and the settings rows laid out, which taskRow and
     * row need to find them.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2000dp")
    public void settingsFromTheMenuChangeTheListRowsAndTheSound() {
        MainActivity activity = start(true);
        // Giving task 1 a description makes its details line visible, so that hiding it later can
        // be observed.
        db(() -> { AppDatabase.requireDatabase().getOpenHelper().getWritableDatabase().execSQL("update tasks set description = ? where id = 1", new Object[]{"first line"}); return 0; });
        // The row shows its details only after the update has reached the list, so the test waits
        // for it.
        waitFor(() -> taskRow(activity, 1) != null && taskRow(activity, 1).itemView.findViewById(R.id.task_details).getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.VISIBLE, taskRow(activity, 1).itemView.findViewById(R.id.task_checkbox).getVisibility());

        PreferenceFragment prefs = openSettingsFromMenu(activity);
        // Pressing the checkbox row turns the checkboxes off; the task row shown earlier had them
        // visible.
        row(prefs, R.string.prefs_key_show_checkboxes).performClick();
        android.widget.SeekBar lines = row(prefs, R.string.prefs_key_details_lines).findViewById(R.id.seekbar);
        for (int i = 0; i < 2; i++) { // the arrow key on the row's seek bar
            lines.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_LEFT));
        }
        idle();
        // Two key presses on the seek bar must take the details lines from the default of 2 down
        // to 0.
        assertEquals(0, AppPrefs.getDetailsLines(activity));
        // The sound provider is registered only now, just before the sound dialog lists the
        // device's sounds.
        Robolectric.setupContentProvider(Ringtones.class, "media");
        Uri stored = AppPrefs.getNotificationSound(activity);
        row(prefs, R.string.prefs_key_notification_sound).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.notification_sounds_ok).performClick(); // no row chosen: the sound stays
        idle();
        assertEquals(stored, AppPrefs.getNotificationSound(activity));
        row(prefs, R.string.prefs_key_notification_sound).performClick();
        idle();
        Dialog sounds = ShadowDialog.getLatestDialog();
        androidx.recyclerview.widget.RecyclerView soundList = sounds.findViewById(R.id.notificationSoundsList);
        soundList.findViewHolderForAdapterPosition(0).itemView.performClick();
        sounds.findViewById(R.id.notification_sounds_ok).performClick();
        idle();
        // The chosen row's base URI with its id 7 appended, giving the expected stored URI.
        assertEquals(Uri.parse("content://media/internal/audio/media/7"), AppPrefs.getNotificationSound(activity));

        // Back returns to the task list, whose rows must now follow both changes: no checkbox and
        // no details line.
        activity.onBackPressed();
        idle();
        app.tasks.holders.TaskHolder task = taskRow(activity, 1);
        assertEquals(android.view.View.GONE, task.itemView.findViewById(R.id.task_checkbox).getVisibility());
        assertEquals(android.view.View.GONE, task.itemView.findViewById(R.id.task_details).getVisibility());
    }

    @Test
    public void localBackupSharesTheFileThroughTheProvider() throws Exception {
        MainActivity activity = start(true);
        // The permission is granted up front so that creating the backup is not held up by a
        // permission request.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreferenceFragment prefs = openSettingsFromMenu(activity);
        // The settings drop the backup row on Android 11+ (this host is 15): the dialog opens as the row's handler opens it.
        new LocalBackupDialog().showDialog(activity, prefs);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.backup_create).performClick();
        // The share button appears once the backup file has been written, so the test waits for it
        // to become visible.
        waitFor(() -> d.findViewById(R.id.backup_share).getVisibility() == android.view.View.VISIBLE);
        d.findViewById(R.id.backup_share).performClick();
        idle();
        // As with feedback, the share intent is wrapped in a chooser under EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.evtazo.tasks.file.provider", uri.getAuthority());
        byte[] shared;
        try (java.io.InputStream in = activity.getContentResolver().openInputStream(uri)) { shared = in.readAllBytes(); }
        // The shared stream must equal the backup file byte for byte.
        assertArrayEquals(java.nio.file.Files.readAllBytes(new File(BackupFiles.INSTANCE.path()).toPath()), shared);
        // Every SQLite database file begins with this header, so the shared bytes are a real
        // database and not an error text.
        assertTrue(new String(shared, 0, 15).startsWith("SQLite format 3"));
    }
}
