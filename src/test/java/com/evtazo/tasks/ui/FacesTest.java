/*
 * Robolectric tests on a 2000dp-tall screen that check the words three parts of the main screen
 * show. The first test goes main menu, then settings, then each sound preference, and reads the
 * title of the picker dialog that opens. The second opens the projects sheet and checks its header
 * and row controls in three stages: at rest, in edit mode, and while a row is being edited. The
 * third opens a task's reminders and checks that the first row's date and time labels sit side by
 * side. Each click is followed by idle() so posted work runs before the next lookup.
 */
package com.evtazo.tasks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.archive.SettingsFragment;
import app.core.AppPrefs;
import app.ui.sheets.ProjectsSheet;
import com.evtazo.tasks.OpenActivities;
import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.ui.activities.MainActivity;
import com.evtazo.tasks.ui.fragments.PreferenceFragment;
import com.evtazo.tasks.ui.views.WordImageButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** What the sound dialog, a reminder row and the projects sheet's controls say. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FacesTest {

    @Rule
    public final OpenActivities opened = new OpenActivities();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs the main looper's due tasks, so the fragment transactions and dialogs posted by a click
     * exist before they are looked up.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Dialog dialog) {
        // Throws a ClassCastException if select_dialog_title is not a TextView, and a
        // NullPointerException if the dialog has no view with that id.
        return ((TextView) dialog.findViewById(R.id.select_dialog_title)).getText().toString();
    }

    @Test
    public void soundDialogNamesTheSoundItPicks() {
        // Stored before setup(), so the activity already finds this preference when it starts.
        AppPrefs.setTutorialFinished(context);
        ActivityController<MainActivity> controller = OpenActivities.build(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        activity.findViewById(R.id.main_menu_button).performClick();
        idle();
        // The menu is found by a literal tag string; if no fragment has that tag, the getDialog()
        // call below throws.
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("app.ui.sheets.MenuBottomSheet");
        menu.getDialog().findViewById(R.id.menu_settings).performClick();
        idle();
        Fragment settings = activity.getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getName());
        // The preference screen is a child of the settings fragment, so it is found in that
        // fragment's child manager by its container id, not by tag.
        PreferenceFragment prefs = (PreferenceFragment) settings.getChildFragmentManager().findFragmentById(R.id.settings_preferences_fragment);

        prefs.findPreference(context.getString(R.string.prefs_key_alarm_sound)).performClick();
        idle();
        // Only the last dialog shown is read, so each picker is dismissed before the next
        // preference is clicked.
        Dialog alarm = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.prefs_alarm_sound), title(alarm));
        alarm.dismiss();
        prefs.findPreference(context.getString(R.string.prefs_key_notification_sound)).performClick();
        idle();
        Dialog notification = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.prefs_notification_sound), title(notification));
        notification.dismiss();
    }

    /** Each control is a worded button, shown and wholly inside the window. */
    private static void assertWordsInside(View window, View... controls) {
        // Blocks the checks until no layout is pending, so visibility and bounds are read after a
        // layout pass.
        MainScreenTest.waitFor(() -> !window.isLayoutRequested());
        for (View control : controls) {
            // The && stops at instanceof, so length() is only called on a WordImageButton. The
            // message is the description plus "" so a null reads "null".
            assertTrue(control.getContentDescription() + "", control instanceof WordImageButton && control.getContentDescription().length() > 0);
            ReachableScreensTest.shown(control);
        }
    }

    @Test
    public void projectsSheetHeaderAndRowsShowTheirWordsInsideTheWindow() {
        MainActivity activity = MainScreenTest.launch(context);
        activity.findViewById(R.id.main_projects_button).performClick();
        idle();
        ProjectsSheet sheet = (ProjectsSheet) activity.getSupportFragmentManager().findFragmentByTag(ProjectsSheet.class.getName());
        View root = sheet.requireView();
        View window = sheet.getDialog().getWindow().getDecorView();
        RecyclerView rows = root.findViewById(R.id.recyclerView);
        // Rows bind after the sheet opens, so position 0 is awaited before its item view is taken.
        MainScreenTest.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // Before edit mode, only the header's edit button is checked; the row controls are checked
        // after the click.
        assertWordsInside(window, root.findViewById(R.id.bottomEditButton));
        root.findViewById(R.id.bottomEditButton).performClick();
        idle();
        assertWordsInside(window, root.findViewById(R.id.bottomDoneButton), root.findViewById(R.id.bottomAddButton),
                row.findViewById(R.id.editEntityEditButton), row.findViewById(R.id.editEntityArchive));
        // Editing the row is the step that brings up its save and delete buttons, checked next.
        row.findViewById(R.id.editEntityEditButton).performClick();
        idle();
        assertWordsInside(window, row.findViewById(R.id.editEntitySave), row.findViewById(R.id.editEntityDelete));
    }

    @Test
    public void reminderRowKeepsDateAndTimeApart() {
        // Granted before launch, so the app starts with the notification permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityController<MainActivity> controller = MainScreenTest.launcher(context);
        MainActivity activity = controller.get();
        // get() throws NoSuchElementException if the current list holds no Task.
        Task task = (Task) activity.getMainFragment().getAdapter().getCurrentList().stream()
                .filter(item -> item instanceof Task).findFirst().get();
        activity.getMainFragment().editTask(task, false);
        MainScreenTest.waitFor(() -> activity.getMainFragment().getTaskEditController().getTask() != null);
        // The editor's reminder button opens the reminders with a new default reminder (and its picker on top).
        activity.findViewById(R.id.task_quick_edit_reminder).performClick();
        idle();
        Dialog dialog = null;
        // A picker sits above the reminders dialog, so the latest dialog is not it; the loop keeps
        // the last shown dialog that holds the reminders list.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.remindersRecyclerView) != null) dialog = shown;
        }
        RecyclerView reminders = dialog.findViewById(R.id.remindersRecyclerView);
        MainScreenTest.waitFor(() -> reminders.findViewHolderForAdapterPosition(0) != null);
        View row = reminders.findViewHolderForAdapterPosition(0).itemView;
        TextView date = row.findViewById(R.id.reminderDate);
        TextView time = row.findViewById(R.id.reminderTime);
        // Waits for a real width, so getRight() and getLeft() reflect laid-out positions rather
        // than zeros.
        MainScreenTest.waitFor(() -> !row.isLayoutRequested() && date.getWidth() > 0);
        assertTrue(date.getText().length() > 0 && time.getText().length() > 0);
        // Strictly greater, so touching or overlapping labels fail; the message shows both texts
        // and edges.
        assertTrue(date.getText() + " " + date.getRight() + " / " + time.getText() + " " + time.getLeft(), time.getLeft() > date.getRight());
        // Dismisses every dialog and dialog fragment left open, so later tests do not find them.
        for (Dialog shown : ShadowDialog.getShownDialogs()) shown.dismiss();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) ((DialogFragment) f).dismissAllowingStateLoss();
        }
        idle();
    }
}
