package com.evtazo.tasks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.ui.activities.MainActivity;
import com.evtazo.tasks.ui.fragments.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.core.IntentKeys;

/** The main screen as the launcher starts it: the seeded list, quick add, and a task opened from its id. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> !names(activity).isEmpty());
        return activity;
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(MainActivity activity) {
        List<String> names = new ArrayList<>();
        for (Object item : activity.getMainFragment().getAdapter().getCurrentList()) {
            if (item instanceof Task) names.add(((Task) item).getName());
        }
        return names;
    }

    @Test
    public void freshStartShowsSeededTasksGroupedByDate() {
        MainActivity activity = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        List<String> names = names(activity);
        assertTrue(names.toString(), names.contains(context.getString(R.string.default_task_1)));
        // The default filter groups by date: the first row is a date-range header.
        assertFalse(activity.getMainFragment().getAdapter().getCurrentList().get(0) instanceof Task);
    }

    @Test
    public void quickAddSavesTaskAndRefusesEmptyName() {
        MainActivity activity = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        int before = names(activity).size();
        activity.findViewById(R.id.tasks_list_fab_new).performClick();
        EditText name = activity.findViewById(R.id.task_quick_edit_name);
        name.setText("   ");
        activity.findViewById(R.id.edit_task_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, names(activity).size());
        name.setText("Buy milk");
        activity.findViewById(R.id.edit_task_save).performClick();
        waitFor(() -> names(activity).contains("Buy milk"));
        assertTrue(names(activity).contains("Buy milk"));
    }

    @Test
    public void taskIdExtraOpensThatTask() {
        Intent intent = new Intent(context, MainActivity.class).putExtra(IntentKeys.getTaskIdKey(), 1L);
        MainActivity activity = start(intent);
        MainFragment fragment = activity.getMainFragment();
        waitFor(() -> fragment.getTaskEditController().getTask() != null);
        assertEquals(Long.valueOf(1L), fragment.getTaskEditController().getTask().getId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.expandablePage).getVisibility());
    }
}
