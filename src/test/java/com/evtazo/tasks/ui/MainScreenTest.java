/*
 * Runs the main screen under Robolectric in a window 2000dp tall, so more rows get bound view
 * holders, and provides the helpers that the other UI tests import. waitFor is how every test lets
 * asynchronous work settle: it advances the paused main looper in 20 ms steps while also sleeping
 * real time, so database work on other threads can finish. launcher starts the app from the
 * package's launch intent and waits until the list shows tasks. names, holder, stored and
 * clickSnackbarAction then read the adapter, the bound rows, the database and the snackbar for the
 * assertions.
 */
package com.evtazo.tasks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.archive.ArchiveFragment;
import app.archive.AuthFragment;
import app.archive.FeedbackFragment;
import app.archive.HelpFragment;
import app.archive.SettingsFragment;
import app.brarivel.DragCallback;
import app.brarivel.SwipeActionCallback;
import app.ui.sheets.MenuBottomSheet;
import app.tasks.holders.TaskHolder;
import com.evtazo.tasks.OpenActivities;
import com.evtazo.tasks.logic.db.AppDatabase;

import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.ui.activities.MainActivity;
import com.evtazo.tasks.ui.fragments.MainFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import app.core.IntentKeys;

/**
 * The main screen as the launcher starts it: the seeded list, quick add, a task opened from its id,
 * completing (swipe, checkbox), drag reorder across a restart, search, show completed and the menu's screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MainScreenTest {

    @Rule
    public final OpenActivities opened = new OpenActivities();

    private final Context context = RuntimeEnvironment.getApplication();


    /**
     * Polls done up to 400 times. Each round advances the main looper by 20 ms and sleeps 20 ms of
     * wall time, so about 8 s pass on both clocks at most (400 × 20 ms). It returns quietly when
     * the condition never becomes true, so callers follow it with their own assert. The sleep
     * gives background threads, such as Room queries, time to run while the looper is paused, and
     * the final idle runs whatever they posted back.
     */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // An interrupt is rethrown unchecked so that callers, which are often lambdas, need no
            // throws clause.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> names(MainActivity activity) {
        List<String> names = new ArrayList<>();
        // Only task entries are counted, and header rows are skipped. The result keeps the list's
        // order, which the drag test compares with indexOf.
        for (Object item : activity.getMainFragment().getAdapter().getCurrentList()) {
            if (item instanceof Task) names.add(((Task) item).getName());
        }
        return names;
    }

    @Test
    public void freshStartShowsSeededTasksGroupedByDate() {
        MainActivity activity = launch(context);
        List<String> names = names(activity);
        // The names are passed as the assertion message so that a failure prints what the list
        // actually held.
        assertTrue(names.toString(), names.contains(context.getString(R.string.default_task_1)));
        // The default filter groups by date: the first row is a date-range header.
        assertFalse(activity.getMainFragment().getAdapter().getCurrentList().get(0) instanceof Task);
    }

    @Test
    public void quickAddSavesTaskAndRefusesEmptyName() {
        MainActivity activity = launch(context);
        int before = names(activity).size();
        activity.findViewById(R.id.tasks_list_fab_new).performClick();
        EditText name = activity.findViewById(R.id.task_quick_edit_name);
        // A name made only of spaces must not create a task, so the count taken before the click
        // must stay unchanged.
        name.setText("   ");
        activity.findViewById(R.id.edit_task_save).performClick();
        // Running the main looper's pending work lets any row that the save produced show up
        // before the count is compared.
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
        ActivityController<MainActivity> controller = launcher(context);
        MainActivity activity = controller.get();
        // newIntent hands the intent to the activity that is already running, the same path the
        // comment above describes.
        controller.newIntent(new Intent(context, MainActivity.class).putExtra(IntentKeys.getTaskIdKey(), 1L));
        MainFragment fragment = activity.getMainFragment();
        // The edit controller receives its task asynchronously after the intent, so the test waits
        // for it before checking the id.
        waitFor(() -> fragment.getTaskEditController().getTask() != null);
        assertEquals(Long.valueOf(1L), fragment.getTaskEditController().getTask().getId());
        // The expandable page becoming visible shows that the task was actually opened on screen,
        // not just loaded.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.expandablePage).getVisibility());
    }

    /** The app as the launcher starts it, once its list shows. */
    static ActivityController<MainActivity> launcher(Context context) {
        // The package's launch intent starts the activity the way the launcher does, and setup()
        // drives it through create, start and resume.
        ActivityController<MainActivity> controller = OpenActivities.build(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
        // A non-empty list shows that the stored tasks have loaded. If they never load, waitFor
        // returns anyway and the caller's later checks fail.
        waitFor(() -> !names(controller.get()).isEmpty());
        return controller;
    }

    static MainActivity launch(Context context) {
        return launcher(context).get();
    }

    /** The on-screen row of the n-th task of the list. */
    static TaskHolder holder(MainActivity activity, int n) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<Object> items = new ArrayList<>(activity.getMainFragment().getAdapter().getCurrentList());
        for (int i = 0; i < items.size(); i++) {
            final int at = i;
            // Header rows are skipped before n is counted down, so only task rows count. For
            // example, with [header, A, B] and n = 1, row A moves n to 0 and row B matches. The
            // method returns null when the list has fewer than n + 1 tasks.
            if (items.get(i) instanceof Task && n-- == 0) {
                waitFor(() -> list.findViewHolderForAdapterPosition(at) != null);
                return (TaskHolder) list.findViewHolderForAdapterPosition(i);
            }
        }
        return null;
    }

    /** A task as stored, read off the main thread as Room asks. */
    static Task stored(long id) {
        // FutureTask.get blocks the test thread until the query thread finishes, and any exception
        // from the query comes back wrapped in a RuntimeException.
        FutureTask<Task> read = new FutureTask<>(() -> AppDatabase.requireDatabase().getTaskDao().getTaskById(id));
        new Thread(read).start();
        try { return read.get(); } catch (Exception e) { throw new RuntimeException(e); }
    }

    private static boolean completed(long id) {
        return stored(id).getCompleted();
    }

    static void clickSnackbarAction(MainActivity activity) {
        // The snackbar appears only after the asynchronous action has run, so the test waits for
        // its button to exist before clicking it.
        waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
    }

    @Test
    public void swipeCompletesTaskAndUndoReopensIt() {
        MainActivity activity = launch(context);
        MainFragment fragment = activity.getMainFragment();
        TaskHolder row = holder(activity, 0);
        long id = row.getTask().getId();
        // This calls the swipe callback directly with the END direction, the one this test expects
        // to complete a task, instead of simulating a touch gesture.
        new SwipeActionCallback(fragment, fragment).onSwiped(row, ItemTouchHelper.END);
        waitFor(() -> completed(id));
        assertTrue(completed(id));
        // The snackbar's action reverts the completion that the swipe caused.
        clickSnackbarAction(activity);
        waitFor(() -> !completed(id));
        assertFalse(completed(id));
    }

    @Test
    public void rowCheckboxCompletesTask() {
        MainActivity activity = launch(context);
        TaskHolder row = holder(activity, 0);
        long id = row.getTask().getId();
        CheckBox box = row.itemView.findViewById(R.id.task_checkbox);
        // The checkbox has to be visible on the row for the click to mean what a user would do.
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick();
        waitFor(() -> completed(id));
        assertTrue(completed(id));
    }

    @Test
    public void dragReordersTasksAndOrderSurvivesRestart() {
        ActivityController<MainActivity> first = launcher(context);
        MainActivity activity = first.get();
        MainFragment fragment = activity.getMainFragment();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Two neighbouring task rows of one group: the first is dropped below the second.
        List<Object> items = new ArrayList<>(fragment.getAdapter().getCurrentList());
        int at = 0;
        while (!(items.get(at) instanceof Task && items.get(at + 1) instanceof Task)) at++;
        final int from = at;
        // Waiting for the second row to bind makes sure both holders exist before they are passed
        // to the callback.
        waitFor(() -> list.findViewHolderForAdapterPosition(from + 1) != null);
        RecyclerView.ViewHolder dragged = list.findViewHolderForAdapterPosition(from);
        RecyclerView.ViewHolder target = list.findViewHolderForAdapterPosition(from + 1);
        String moved = ((Task) items.get(from)).getName();
        String over = ((Task) items.get(from + 1)).getName();
        // A long press starts the drag (TaskDragListener); the helper then calls onMove and, on release, clearView.
        dragged.itemView.performLongClick();
        DragCallback<Task> drag = new DragCallback<>(fragment);
        // onMove returns true when the callback accepts the move.
        assertTrue(drag.onMove(list, dragged, target));
        // The item is compared by identity, so the wait ends only when the dragged task itself
        // sits one position lower.
        waitFor(() -> fragment.getAdapter().getCurrentList().get(from + 1) == items.get(from));
        // clearView ends the drag. The order it leaves is what the new activity is expected to
        // show after the restart.
        drag.clearView(list, dragged);
        waitFor(() -> names(activity).indexOf(moved) > names(activity).indexOf(over));
        // The first activity is fully destroyed, so the order shown by the next launch cannot come
        // from this activity's adapter.
        first.pause().stop().destroy();

        MainActivity again = launch(context);
        waitFor(() -> names(again).indexOf(moved) > names(again).indexOf(over));
        assertTrue(names(again).toString(), names(again).indexOf(moved) > names(again).indexOf(over));
    }

    @Test
    public void searchShowsMatchingTasksAndBackRestoresList() {
        MainActivity activity = launch(context);
        int all = names(activity).size();
        activity.findViewById(R.id.main_search_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.statusSearch).getVisibility());
        ((EditText) activity.findViewById(R.id.searchEditText)).setText("reminder");
        String match = context.getString(R.string.default_task_6);
        waitFor(() -> names(activity).equals(Collections.singletonList(match)));
        assertEquals(Collections.singletonList(match), names(activity));
        activity.findViewById(R.id.searchBack).performClick();
        // Going back from search must restore the full task count taken before searching.
        waitFor(() -> names(activity).size() == all);
        assertEquals(all, names(activity).size());
    }

    private static void menuClick(MainActivity activity, int item) {
        activity.findViewById(R.id.main_menu_button).performClick();
        // The main looper is idled after each click so that the sheet, and then the screen that
        // the row opens, are in place before the next lookup.
        shadowOf(Looper.getMainLooper()).idle();
        MenuBottomSheet sheet = (MenuBottomSheet) activity.getSupportFragmentManager()
                .findFragmentByTag(MenuBottomSheet.class.getName());
        sheet.requireView().findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuShowsAndHidesCompletedTasks() {
        MainActivity activity = launch(context);
        TaskHolder row = holder(activity, 0);
        String done = row.getTask().getName();
        ((CheckBox) row.itemView.findViewById(R.id.task_checkbox)).performClick();
        // The completed task leaves the list of open tasks.
        waitFor(() -> !names(activity).contains(done));
        assertFalse(names(activity).contains(done));
        menuClick(activity, R.id.menu_show_completed);
        // With completed tasks shown, the task just checked is the only completed one, so it must
        // be the only name in the list.
        waitFor(() -> names(activity).equals(Collections.singletonList(done)));
        assertEquals(Collections.singletonList(done), names(activity));
        // The second click switches back to open tasks, and the test waits until more than one
        // task is listed.
        menuClick(activity, R.id.menu_show_completed);
        waitFor(() -> names(activity).size() > 1);
        assertFalse(names(activity).toString(), names(activity).contains(done));
    }

    @Test
    public void menuOpensEachScreen() {
        MainActivity activity = launch(context);
        FragmentManager fm = activity.getSupportFragmentManager();
        // The two arrays are paired by index: items[i] must open the fragment of class screens[i],
        // which is looked up by its class name.
        int[] items = {R.id.menu_login, R.id.menu_archive, R.id.menu_settings, R.id.menu_feedback, R.id.menu_help};
        Class<?>[] screens = {AuthFragment.class, ArchiveFragment.class, SettingsFragment.class, FeedbackFragment.class, HelpFragment.class};
        for (int i = 0; i < items.length; i++) {
            menuClick(activity, items[i]);
            Fragment top = fm.findFragmentByTag(screens[i].getName());
            assertTrue(screens[i].getSimpleName(), top != null && top.isVisible());
            // Popping the back stack returns to the main screen before the next menu row is
            // clicked.
            fm.popBackStackImmediate();
        }
        // The groups row opens a dialog rather than a fragment, so the test checks that a new
        // dialog became the latest one and is showing.
        Dialog before = ShadowDialog.getLatestDialog();
        menuClick(activity, R.id.menu_show_groups);
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

}
