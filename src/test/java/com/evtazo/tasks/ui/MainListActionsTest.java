/*
 * Drives multi-selection on the main list through real clicks and then checks the stored tasks
 * after each action on the selection bar. Each test calls select, which launches the app through
 * MainScreenTest.launch, long-presses the row of the first id and taps the others, and asserts
 * that the bar is showing. The test then clicks one bar action and uses waitFor to pump the main
 * looper until the database, read back through stored or details, shows the change. row finds the
 * view holder for a task by id in the adapter's current list. The tests rely on tasks with ids 1
 * to 4 already existing when the app starts.
 */
package com.evtazo.tasks.ui;

import static com.evtazo.tasks.ui.MainScreenTest.clickSnackbarAction;
import static com.evtazo.tasks.ui.MainScreenTest.launch;
import static com.evtazo.tasks.ui.MainScreenTest.names;
import static com.evtazo.tasks.ui.MainScreenTest.stored;
import static com.evtazo.tasks.ui.MainScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AppPrefs;
import app.tasks.holders.TaskHolder;
import app.ui.adapters.ProjectAdapter;
import app.ui.sheets.ProjectsSheet;
import app.ui.sheets.TagsBottomSheet;
import com.evtazo.tasks.OpenActivities;
import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.Tag;
import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.logic.db.AppDatabase;
import com.evtazo.tasks.ui.activities.MainActivity;
import com.google.android.material.chip.Chip;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import livedata.LiveDataObserver;

/** Multi-select on the main list: a long press selects, taps add, and the bar's actions apply to all selected tasks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MainListActionsTest {

    @Rule
    public final OpenActivities opened = new OpenActivities();

    /**
     * The Robolectric application context, used both to launch the activity and to read string
     * resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The on-screen row of the task with this id. */
    private static TaskHolder row(MainActivity activity, long id) {
        // The current list is copied so that positions stay fixed while the loop runs, and entries
        // that are not tasks, such as date headers, are skipped. A freshly updated list may not
        // have bound the row yet, so waitFor lets layout run until that position has a holder. If
        // it never binds, the cast yields null and the caller fails when it reads itemView.
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<Object> items = new ArrayList<>(activity.getMainFragment().getAdapter().getCurrentList());
        for (int i = 0; i < items.size(); i++) {
            // The lambda below may only capture effectively final locals, so the loop index is
            // copied here.
            final int at = i;
            if (items.get(i) instanceof Task && ((Task) items.get(i)).getId() == id) {
                waitFor(() -> list.findViewHolderForAdapterPosition(at) != null);
                return (TaskHolder) list.findViewHolderForAdapterPosition(i);
            }
        }
        // Reached when no task entry in the current list carries this id, for example when the
        // task has been filtered out or deleted.
        throw new AssertionError("no row for task " + id);
    }

    /** Long-presses the first task and taps the others, as the user starts a multi-selection. */
    private static MainActivity select(Context context, long... ids) {
        // ids must hold at least one id, because ids[0] is read without a check; an empty call
        // throws ArrayIndexOutOfBoundsException.
        MainActivity activity = launch(context);
        row(activity, ids[0]).itemView.performLongClick();
        for (int i = 1; i < ids.length; i++) row(activity, ids[i]).itemView.performClick();
        // These checks make sure the selection mode really started before a test clicks any action
        // on the bar.
        assertTrue(activity.getMainFragment().isMultiSelectMode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_selection_bar).getVisibility());
        return activity;
    }

    private static Task details(long id) {
        // The observer cannot assign a local variable from its lambda, so the first emitted task
        // is stored in an AtomicReference. waitFor then pumps the main looper until Room's
        // LiveData delivers it. If nothing arrives before waitFor gives up, the method returns
        // null.
        AtomicReference<Task> task = new AtomicReference<>();
        LiveDataObserver.observeOnce(AppDatabase.requireDatabase().getTaskDao().observeTaskWithDetails(id), task::set);
        waitFor(() -> task.get() != null);
        return task.get();
    }

    private static List<String> tagNames(long id) {
        List<String> names = new ArrayList<>();
        // The names come back in the order that getTags returns the tags, so callers only test
        // membership or count, never order.
        for (Tag tag : details(id).getTags()) names.add(tag.getName());
        return names;
    }

    @Test
    public void calendarDaySetsDueDateOfSelectedTasks() {
        MainActivity activity = select(context, 2L, 4L);
        // Task 2 starts with no due date, so the non-null value checked afterwards can only come
        // from the calendar action.
        assertNull(stored(2L).getDueDate());
        activity.findViewById(R.id.calendar_today).performClick();
        waitFor(() -> stored(2L).getDueDate() != null && stored(4L).getDueDate() != null);
        assertNotNull(stored(2L).getDueDate());
        assertNotNull(stored(4L).getDueDate());
        // Picking a day also ends multi-select mode.
        assertFalse(activity.getMainFragment().isMultiSelectMode());
    }

    @Test
    public void tagSheetAddsTagToSelectedTasksAndKeepsTheirTags() {
        MainActivity activity = select(context, 3L, 4L);
        activity.findViewById(R.id.main_selection_tags).performClick();
        // The sheet is added under its class name as tag, and the fragment transaction runs
        // asynchronously, so the test waits for it.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(TagsBottomSheet.class.getName()) != null);
        TagsBottomSheet sheet = (TagsBottomSheet) activity.getSupportFragmentManager()
                .findFragmentByTag(TagsBottomSheet.class.getName());
        ViewGroup chips = sheet.requireView().findViewById(R.id.chips_group);
        // The chips appear only after the tags load, so the test waits for the group to gain
        // children before searching them by text.
        waitFor(() -> chips.getChildCount() > 0);
        String important = context.getString(R.string.default_tag_1);
        for (int i = 0; i < chips.getChildCount(); i++) {
            Chip chip = (Chip) chips.getChildAt(i);
            // Only the chip whose text equals default_tag_1 is clicked, so exactly one tag is
            // added to both selected tasks.
            if (chip.getText().toString().equals(important)) chip.performClick();
        }
        waitFor(() -> tagNames(3L).contains(important) && tagNames(4L).contains(important));
        assertTrue(tagNames(4L).contains(important));
        // Task 3 was seeded with "Call" and "Read": they stay.
        List<String> third = tagNames(3L);
        // The list is used as the assertion message so that a failure shows which tags task 3
        // actually has.
        assertTrue(third.toString(), third.contains(important) && third.contains(context.getString(R.string.default_tag_6))
                && third.contains(context.getString(R.string.default_tag_8)));
    }

    @Test
    public void projectSheetMovesSelectedTasksOutOfTheirProject() {
        MainActivity activity = select(context, 1L, 2L);
        activity.findViewById(R.id.main_selection_move).performClick();
        // Running the pending fragment transaction makes the projects sheet findable by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        ProjectsSheet sheet = (ProjectsSheet) activity.getSupportFragmentManager()
                .findFragmentByTag(ProjectsSheet.class.getName());
        RecyclerView projects = sheet.requireView().findViewById(R.id.recyclerView);
        // The last row is "no project".
        waitFor(() -> projects.getAdapter() != null && projects.getAdapter().getItemCount() > 1
                && projects.findViewHolderForAdapterPosition(projects.getAdapter().getItemCount() - 1) != null);
        int last = projects.getAdapter().getItemCount() - 1;
        // Before clicking, this confirms that the last row really is the empty "no project" entry,
        // since the test depends on that row.
        assertTrue(((ProjectAdapter) projects.getAdapter()).getItemAt(last).isEmpty());
        projects.findViewHolderForAdapterPosition(last).itemView.performClick();
        // A null project id on both tasks shows they were moved out of any project.
        waitFor(() -> stored(1L).getProjectId() == null && stored(2L).getProjectId() == null);
        assertNull(stored(1L).getProjectId());
        assertNull(stored(2L).getProjectId());
    }

    @Test
    public void deleteRemovesSelectedTasksAndUndoBringsThemBackWhole() {
        AppPrefs.setTutorialFinished(context);
        MainActivity activity = select(context, 3L, 4L);
        // The names are read before deleting, because the checks after deletion and undo look for
        // the tasks by name in the list.
        String third = stored(3L).getName();
        String fourth = stored(4L).getName();
        // A finger on Delete: the Add button, hidden while tasks are selected, does not take the tap.
        waitFor(() -> activity.findViewById(R.id.tasks_list_fab_new).getVisibility() != View.VISIBLE);
        ReachableScreensTest.tap(activity.findViewById(R.id.main_selection_delete));
        waitFor(() -> !names(activity).contains(third) && !names(activity).contains(fourth));
        assertFalse(names(activity).contains(third) || names(activity).contains(fourth));
        // The snackbar's action undoes the deletion of both tasks.
        clickSnackbarAction(activity);
        waitFor(() -> names(activity).contains(third) && names(activity).contains(fourth));
        assertTrue(names(activity).contains(third) && names(activity).contains(fourth));
        // The restored task keeps its seeded tags.
        assertEquals(2, tagNames(3L).size());
    }
}
