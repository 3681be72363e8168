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

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.brarivel.SwipeActionCallback;
import app.tasks.holders.TaskHolder;
import com.evtazo.tasks.logic.db.AppDatabase;

import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.ui.activities.MainActivity;
import com.evtazo.tasks.ui.fragments.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import app.core.IntentKeys;

/** The main screen as the launcher starts it: the seeded list, quick add, and a task opened from its id. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MainScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> !names(activity).isEmpty());
        return activity;
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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
        assertTrue(names(activity).toString(), names(activity).contains("Buy milk"));
    }

    @Test
    public void taskIdExtraOpensThatTask() {
        // A notification tap reaches the running list (singleTask) through onNewIntent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
        MainActivity activity = controller.get();
        waitFor(() -> !names(activity).isEmpty());
        controller.newIntent(new Intent(context, MainActivity.class).putExtra(IntentKeys.getTaskIdKey(), 1L));
        MainFragment fragment = activity.getMainFragment();
        waitFor(() -> fragment.getTaskEditController().getTask() != null);
        assertEquals(Long.valueOf(1L), fragment.getTaskEditController().getTask().getId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.expandablePage).getVisibility());
    }

    private static MainActivity launch(Context context) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
        waitFor(() -> !names(activity).isEmpty());
        return activity;
    }

    /** The on-screen row of the n-th task of the list. */
    private static TaskHolder holder(MainActivity activity, int n) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<Object> items = new ArrayList<>(activity.getMainFragment().getAdapter().getCurrentList());
        for (int i = 0; i < items.size(); i++) {
            final int at = i;
            if (items.get(i) instanceof Task && n-- == 0) {
                waitFor(() -> list.findViewHolderForAdapterPosition(at) != null);
                return (TaskHolder) list.findViewHolderForAdapterPosition(i);
            }
        }
        return null;
    }

    private static boolean completed(long id) {
        FutureTask<Boolean> read = new FutureTask<>(() -> AppDatabase.requireDatabase().getTaskDao().getTaskById(id).getCompleted());
        new Thread(read).start();
        try { return read.get(); } catch (Exception e) { throw new RuntimeException(e); }
    }

    private static void clickSnackbarAction(MainActivity activity) {
        waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
    }

    @Test
    public void swipeCompletesTaskAndUndoReopensIt() {
        MainActivity activity = launch(context);
        MainFragment fragment = activity.getMainFragment();
        TaskHolder row = holder(activity, 0);
        long id = row.getTask().getId();
        new SwipeActionCallback(fragment, fragment).onSwiped(row, ItemTouchHelper.END);
        waitFor(() -> completed(id));
        assertTrue(completed(id));
        clickSnackbarAction(activity);
        waitFor(() -> !completed(id));
        assertFalse(completed(id));
    }

}
