/*
 * Checks the wheel picker in two ways: in isolation for its minutes-step rule, and inside the
 * running app through the reminder sheet that is opened from a task. The sheet test launches
 * MainActivity from the launcher intent, taps the first task row and then the reminder icon. It
 * waits with waitFor at each stage until the list, the task and the sheet have appeared. After
 * that it measures the four wheels in window coordinates, from left to right.
 */
package com.meldaro.components.spinnerdatetimepicker;

import static com.evtazo.tasks.ui.MainScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppPrefs;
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

/** The wheel picker takes only a minutes step that divides 60, and shows its wheels side by side. */
@RunWith(RobolectricTestRunner.class)
public class SpinnerPickerViewTest {

    @Rule
    public final OpenActivities opened = new OpenActivities();

    @Test
    public void minutesStepMustDivideSixty() {
        SpinnerPickerView picker = new SpinnerPickerView(RuntimeEnvironment.getApplication());
        // 15 is accepted because 60 % 15 == 0; 7 leaves 60 % 7 == 4 and is rejected.
        picker.setMinutesStep(15);
        assertThrows(IllegalArgumentException.class, () -> picker.setMinutesStep(7));
        // A step of zero must be refused with the same IllegalArgumentException, not some other
        // error.
        assertThrows(IllegalArgumentException.class, () -> picker.setMinutesStep(0));
    }

    /** A task's reminder icon opens the picker sheet: date, hour, minute and AM/PM wheels, each in its own column on screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void reminderSheetShowsAllFourWheels() {
        Application app = RuntimeEnvironment.getApplication();
        // With the tutorial marked finished, the launch goes straight to the task list.
        AppPrefs.setTutorialFinished(app);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // A 12-hour system time format is what makes the AM/PM wheel the fourth expected column.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        ActivityController<MainActivity> controller = OpenActivities.build(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        MainActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() > 1);
        // The first row is the "Today" header; the second is a task.
        list.getChildAt(1).performClick();
        waitFor(() -> activity.getMainFragment().getTaskEditController().getTask() != null);
        activity.findViewById(R.id.task_quick_edit_reminder).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("bottom_sheet_dialog") != null);
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("bottom_sheet_dialog");
        // A width above zero on the last wheel shows that the sheet has had a layout pass, so the
        // positions below are final.
        waitFor(() -> sheet.requireView().findViewById(R.id.picker_am_pm).getWidth() > 0);
        View window = sheet.requireView().getRootView();
        // Starting at -1 lets the first wheel pass the left-edge check even when it sits at x = 0.
        int right = -1;
        for (int id : new int[]{R.id.picker_date, R.id.picker_hour, R.id.picker_minute, R.id.picker_am_pm}) {
            View wheel = sheet.requireView().findViewById(id);
            int[] at = new int[2];
            wheel.getLocationInWindow(at);
            assertEquals(View.VISIBLE, wheel.getVisibility());
            // Wheels may touch but not overlap. If the hour wheel spans 200..330, the minute wheel
            // must start at 330 or later and end at the window's width or before it.
            assertTrue("wheel overlaps the one before it or lies off screen: " + wheel.getResources().getResourceEntryName(id)
                            + " at " + at[0] + ".." + (at[0] + wheel.getWidth()),
                    wheel.getWidth() > 0 && at[0] >= right && at[0] + wheel.getWidth() <= window.getWidth());
            right = at[0] + wheel.getWidth();
        }
    }
}
