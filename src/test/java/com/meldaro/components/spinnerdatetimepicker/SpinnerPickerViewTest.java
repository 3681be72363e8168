package com.meldaro.components.spinnerdatetimepicker;

import static com.evtazo.tasks.ui.MainScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppPrefs;
import app.core.IntentKeys;
import com.evtazo.tasks.entities.Reminder;
import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.logic.db.AppDatabase;
import com.evtazo.tasks.OpenActivities;
import com.evtazo.tasks.R;
import com.evtazo.tasks.ui.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.Executors;

/** The wheel picker takes only a minutes step that divides 60, and shows its wheels side by side. */
@RunWith(RobolectricTestRunner.class)
public class SpinnerPickerViewTest {

    @Rule
    public final OpenActivities opened = new OpenActivities();

    @Test
    public void minutesStepMustDivideSixty() {
        SpinnerPickerView picker = new SpinnerPickerView(RuntimeEnvironment.getApplication());
        picker.setMinutesStep(15);
        assertThrows(IllegalArgumentException.class, () -> picker.setMinutesStep(7));
        assertThrows(IllegalArgumentException.class, () -> picker.setMinutesStep(0));
    }

    /** The wheels of the mode: the date alone, or the time alone when the mode changes after a layout. */
    @Test
    public void modeSetBeforeOrAfterTheFirstLayoutShowsItsWheels() {
        SpinnerPickerView picker = new SpinnerPickerView(RuntimeEnvironment.getApplication());
        picker.setMode(SpinnerPickerView.Mode.date);
        picker.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(420, View.MeasureSpec.EXACTLY));
        assertEquals(View.VISIBLE, picker.findViewById(R.id.picker_date).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.picker_hour).getVisibility());
        picker.setMode(SpinnerPickerView.Mode.time);
        picker.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(420, View.MeasureSpec.EXACTLY));
        assertEquals(View.GONE, picker.findViewById(R.id.picker_date).getVisibility());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.picker_hour).getVisibility());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.picker_minute).getVisibility());
    }

    /** The app as the launcher starts it, its clock in the given hour format ("12" or "24"), once its list shows. */
    private static ActivityController<MainActivity> launch(String hourFormat) {
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs.setTutorialFinished(app);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, hourFormat);
        ActivityController<MainActivity> controller = OpenActivities.build(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() > 1);
        return controller;
    }

    /** A task's reminder icon opens the picker sheet: date, hour, minute and AM/PM wheels, each in its own column on screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void reminderSheetShowsAllFourWheels() {
        ActivityController<MainActivity> controller = launch("12");
        MainActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The first row is the "Today" header; the second is a task.
        list.getChildAt(1).performClick();
        waitFor(() -> activity.getMainFragment().getTaskEditController().getTask() != null);
        activity.findViewById(R.id.task_quick_edit_reminder).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("bottom_sheet_dialog") != null);
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("bottom_sheet_dialog");
        waitFor(() -> sheet.requireView().findViewById(R.id.picker_am_pm).getWidth() > 0);
        View window = sheet.requireView().getRootView();
        int right = -1;
        for (int id : new int[]{R.id.picker_date, R.id.picker_hour, R.id.picker_minute, R.id.picker_am_pm}) {
            View wheel = sheet.requireView().findViewById(id);
            int[] at = new int[2];
            wheel.getLocationInWindow(at);
            assertEquals(View.VISIBLE, wheel.getVisibility());
            assertTrue("wheel overlaps the one before it or lies off screen: " + wheel.getResources().getResourceEntryName(id)
                            + " at " + at[0] + ".." + (at[0] + wheel.getWidth()),
                    wheel.getWidth() > 0 && at[0] >= right && at[0] + wheel.getWidth() <= window.getWidth());
            right = at[0] + wheel.getWidth();
        }
    }

    /** A reminder at 10:07 opens the wheels on 10 and, with the 5-minute step, on the step before it: 05. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void reminderOffTheStepOpensOnTheStepBeforeIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = launch("24");
        MainActivity activity = controller.get();
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, 1);
        at.set(Calendar.HOUR_OF_DAY, 10);
        at.set(Calendar.MINUTE, 7);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        Task task = new Task();
        task.setName("Call the plumber");
        task.getReminders().add(new Reminder(null, null, at.getTime(), at.getTime(), false, false));
        Executors.newSingleThreadExecutor().submit(() -> AppDatabase.getInstance().getTaskDao().saveTask(task)).get();
        controller.newIntent(new Intent(app, MainActivity.class).putExtra(IntentKeys.getTaskIdKey(), task.getId()));
        waitFor(() -> activity.getMainFragment().getTaskEditController().getTask() != null);
        activity.findViewById(R.id.task_quick_edit_reminder).performClick();
        waitFor(() -> { for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            RecyclerView rows = d.findViewById(R.id.remindersRecyclerView);
            if (rows != null && rows.getChildCount() > 0) { rows.getChildAt(0).performClick(); return true; } }
            return false; });
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("bottom_sheet_dialog") != null);
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("bottom_sheet_dialog");
        waitFor(() -> sheet.getView() != null && ((RecyclerView) sheet.requireView().findViewById(R.id.picker_minute)).getChildCount() > 0);
        assertEquals("10", centreRow(sheet.requireView().findViewById(R.id.picker_hour)));
        assertEquals("05", centreRow(sheet.requireView().findViewById(R.id.picker_minute)));
    }

    private static String centreRow(RecyclerView wheel) {
        for (int i = 0; i < wheel.getChildCount(); i++) {
            View row = wheel.getChildAt(i);
            if (row.getTop() <= wheel.getHeight() / 2 && wheel.getHeight() / 2 < row.getBottom()) return ((TextView) row).getText().toString();
        }
        return null;
    }
}
