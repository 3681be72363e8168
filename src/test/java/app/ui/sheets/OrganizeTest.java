/*
 * Tests, run on the full MainActivity under Robolectric, that the projects, contexts and tags
 * sheets, saved filters, the group-by dialog and the archive change the main list and that sheet
 * changes are stored. The static helpers are shared with OrganizeFiltersTest: launch and start
 * create the activity and wait for sample tasks, waitFor polls a condition while running the main
 * looper and letting real time pass for background threads, and open clicks a main-screen button
 * and fetches the fragment it shows by its class-name tag. list, names, row and relayout lay a
 * RecyclerView out at a fixed 1000×2000 size so its rows exist as children and can be read or
 * clicked. drag, deleteRowAndUndo and the add helpers act as a user would, and reopen or reopened
 * check what a new sheet reads back.
 */
package app.ui.sheets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evtazo.tasks.OpenActivities;
import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.Project;
import com.evtazo.tasks.entities.Tag;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.ui.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Organizing the main list from the running app: projects, tags, saved filters, group by, archive. */
@RunWith(RobolectricTestRunner.class)
public class OrganizeTest {

    @Rule
    public final OpenActivities opened = new OpenActivities();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Started with the intent the launcher uses for this package.
     */
    static MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        return OpenActivities.build(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
    }

    /**
     * Returns once the main list shows a task, so tests begin on the loaded sample data; if none
     * appears in time, waitFor returns anyway and the test's own assertions fail.
     */
    static MainActivity start() {
        MainActivity activity = launch();
        waitFor(() -> !tasks(activity).isEmpty());
        return activity;
    }

    static void waitFor(BooleanSupplier done) {
        // At most 1000 rounds of idling plus a 20 ms sleep, about 20 seconds; the sleep gives
        // database and coroutine threads time to post results.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // Runs what was posted after the last check; on timeout no error is raised, callers assert
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<Task> tasks(MainActivity activity) {
        List<Task> tasks = new ArrayList<>();
        // The current list mixes tasks with group headers such as projects or date ranges; only
        // the tasks are kept.
        for (Object item : activity.getMainFragment().getAdapter().getCurrentList()) {
            if (item instanceof Task) tasks.add((Task) item);
        }
        return tasks;
    }

    /** Clicks a main-screen button and returns the sheet it shows. */
    static <F extends Fragment> F open(MainActivity activity, int button, Class<F> type) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Sheets are added under their class name as tag; the cast throws if a fragment of another
        // type holds that tag.
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    static RecyclerView list(Fragment sheet, int minRows) {
        RecyclerView rv = sheet.requireView().findViewById(R.id.recyclerView);
        // Measure specs of 0 are unspecified, so the list takes its content size, then is placed
        // in 1000×2000; returns after the wait even with fewer than minRows children.
        waitFor(() -> { rv.measure(0, 0); rv.layout(0, 0, 1000, 2000); return rv.getChildCount() >= minRows; });
        return rv;
    }

    @Test
    public void projectsListCountsAndChoosingOneFiltersMainList() {
        MainActivity activity = start();
        int all = tasks(activity).size();
        ProjectsSheet sheet = open(activity, R.id.main_projects_button, ProjectsSheet.class);
        RecyclerView rv = list(sheet, 2);
        // Row 0 is the first sample project.
        View row = rv.getChildAt(0);
        assertEquals(context.getString(R.string.default_project_1),
                ((TextView) row.findViewById(R.id.editEntityName)).getText().toString());
        // The task count is the second child of the row's info group.
        TextView count = (TextView) ((ViewGroup) row.findViewById(R.id.editEntityInfo)).getChildAt(1);
        assertEquals(View.VISIBLE, count.getVisibility());
        row.performClick();
        waitFor(() -> tasks(activity).size() < all);
        List<Task> shown = tasks(activity);
        assertFalse(shown.isEmpty());
        // Every shown task belongs to project 1.
        for (Task t : shown) assertEquals(Long.valueOf(1L), t.getProjectId());
        // The row's count equals the number of tasks the filter shows.
        assertEquals(String.valueOf(shown.size()), count.getText().toString());
    }

    @Test
    public void checkingTagChipFiltersMainListToTaggedTasks() {
        MainActivity activity = start();
        TagsBottomSheet sheet = open(activity, R.id.main_tags_button, TagsBottomSheet.class);
        ChipGroup chips = sheet.requireView().findViewById(R.id.chips_group);
        // Eight chips, one per sample tag.
        waitFor(() -> chips.getChildCount() == 8);
        Chip chip = (Chip) chips.getChildAt(5);
        assertEquals(context.getString(R.string.default_tag_6), chip.getText().toString());
        chip.performClick();
        // The chip is checked at once by the click, before the list reloads.
        assertTrue(chip.isChecked());
        // Only task 3 carries the sixth sample tag.
        waitFor(() -> tasks(activity).size() == 1 && tasks(activity).get(0).getId() == 3L);
        assertEquals(Long.valueOf(3L), tasks(activity).get(0).getId());
        assertEquals(1, tasks(activity).size());
    }

    @Test
    public void groupByProjectFromMenuRegroupsMainList() {
        MainActivity activity = start();
        MenuBottomSheet menu = open(activity, R.id.main_menu_button, MenuBottomSheet.class);
        menu.requireView().findViewById(R.id.menu_show_groups).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The group-by choices are the first RecyclerView in the newest dialog.
        RecyclerView groups = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        groups.measure(0, 0);
        groups.layout(0, 0, 1000, 2000);
        // Position 1 is PROJECT in the dialog's order.
        groups.getChildAt(1).performClick();
        // Grouped by project, the list starts with a Project header.
        waitFor(() -> activity.getMainFragment().getAdapter().getCurrentList().get(0) instanceof Project);
        assertTrue(activity.getMainFragment().getAdapter().getCurrentList().get(0) instanceof Project);
    }

    @Test
    public void archivedProjectLeavesMainListAndArchiveRestoresIt() {
        MainActivity activity = start();
        ProjectsSheet sheet = open(activity, R.id.main_projects_button, ProjectsSheet.class);
        // Edit mode shows each row's archive button.
        sheet.requireView().findViewById(R.id.bottomEditButton).performClick();
        list(sheet, 2).getChildAt(0).findViewById(R.id.editEntityArchive).performClick();
        // Archiving removes all of project 1's tasks from the main list.
        waitFor(() -> tasks(activity).stream().noneMatch(t -> Long.valueOf(1L).equals(t.getProjectId())));
        assertTrue(tasks(activity).stream().noneMatch(t -> Long.valueOf(1L).equals(t.getProjectId())));
        sheet.dismiss();
        // The archive screen is reached from the menu sheet.
        open(activity, R.id.main_menu_button, MenuBottomSheet.class).requireView().findViewById(R.id.menu_archive).performClick();
        waitFor(() -> activity.findViewById(R.id.archive_recycler_view) != null);
        RecyclerView archive = activity.findViewById(R.id.archive_recycler_view);
        // Laid out on every poll so a row that arrives later becomes a child.
        waitFor(() -> { archive.measure(0, 0); archive.layout(0, 0, 1000, 2000);
            return archive.findViewById(R.id.archived_project_name) != null; });
        TextView name = archive.findViewById(R.id.archived_project_name);
        assertEquals(context.getString(R.string.default_project_1), name.getText().toString());
        // The icon unarchives the project; the wait below shows its row leave the archive.
        archive.findViewById(R.id.archived_project_icon).performClick();
        waitFor(() -> { archive.measure(0, 0); archive.layout(0, 0, 1000, 2000);
            return archive.findViewById(R.id.archived_project_name) == null; });
        assertEquals(null, archive.findViewById(R.id.archived_project_name));
        // Back returns to the main screen, where project 1's tasks show again.
        activity.getOnBackPressedDispatcher().onBackPressed();
        waitFor(() -> tasks(activity).stream().anyMatch(t -> Long.valueOf(1L).equals(t.getProjectId())));
        assertTrue(tasks(activity).stream().anyMatch(t -> Long.valueOf(1L).equals(t.getProjectId())));
    }

    @Test
    public void savedUserFilterWithTagShowsItsTasks() {
        MainActivity activity = start();
        UserFiltersSheet sheet = open(activity, R.id.main_filters_button, UserFiltersSheet.class);
        sheet.requireView().findViewById(R.id.addUserFilterButton).performClick();
        // Idled so the editor's views exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) activity.findViewById(R.id.edit_user_filter_name)).setText("Urgent");
        pickTag(activity, 5);
        activity.findViewById(R.id.edit_user_filter_fab).performClick();
        waitFor(() -> tasks(activity).size() == 1 && tasks(activity).get(0).getId() == 3L);
        assertEquals(1, tasks(activity).size());
        assertEquals(Long.valueOf(3L), tasks(activity).get(0).getId());
    }


    /** Deletes the sheet's row (in edit mode), checks it is gone, undoes from the snackbar and finds it back in place. */
    static void deleteRowAndUndo(DialogFragment sheet, RecyclerView rv, int index, String name) {
        // row lays the list out first, so the row at index is a child.
        View row = row(rv, index);
        // Edit mode shows the row's delete button.
        row.findViewById(R.id.editEntityEditButton).performClick();
        row.findViewById(R.id.editEntityDelete).performClick();
        waitFor(() -> !names(rv).contains(name));
        assertFalse(names(rv).contains(name));
        // The sheet is a dialog, so its snackbar is in the dialog's window.
        clickSnackbarAction(sheet.getDialog().getWindow().getDecorView());
        waitFor(() -> names(rv).contains(name));
        // Undo puts the item back at its old index.
        assertEquals(name, names(rv).get(index));
    }

    /** In the user-filter editor: opens the tags sheet, checks the index-th chip and closes the sheet. */
    static void pickTag(MainActivity activity, int index) {
        activity.findViewById(R.id.edit_user_filter_tags_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pickers opened from the editor use the fixed tag "bottom_sheet_dialog".
        TagsBottomSheet tags = (TagsBottomSheet) activity.getSupportFragmentManager().findFragmentByTag("bottom_sheet_dialog");
        ChipGroup chips = tags.requireView().findViewById(R.id.chips_group);
        // At least the eight sample tags, so index stays in range.
        waitFor(() -> chips.getChildCount() >= 8);
        chips.getChildAt(index).performClick();
        // Dismissing the picker hands the checked tags back to the editor.
        tags.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out and returns the row names in adapter order. */
    static List<String> names(RecyclerView rv) {
        // Laid out at full size first so holders exist for the rows that fit.
        relayout(rv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // A position with no laid-out holder, such as a row beyond 2000 px, is skipped, so the
            // result can be shorter than the item count.
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            if (holder != null) names.add(((TextView) holder.itemView.findViewById(R.id.editEntityName)).getText().toString());
        }
        return names;
    }

    static void relayout(RecyclerView rv) {
        // EXACTLY fixes the size at 1000×2000 regardless of content, unlike the unspecified
        // measure in list.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
    }

    static View row(RecyclerView rv, int position) {
        relayout(rv);
        // Throws NullPointerException if the position has no laid-out holder.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses a row and drags it with the finger down or up to the given position, as a user does. */
    static void drag(RecyclerView rv, int from, int to) {
        View row = row(rv, from);
        // Touch point at the row's horizontal centre and vertical middle.
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down event precedes the long press, so the list sees a finger on the row.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        row.performLongClick();
        // A quarter of a row per move, downward when the target is below; rows 48 px high give
        // steps of 12 px.
        float step = (to > from ? 1 : -1) * row.getHeight() / 4f;
        // Four steps per row crossed plus two more; from 0 to 2 that is 10 moves, 120 px, two and
        // a half rows, so the finger passes the target row's middle.
        for (int i = 0; i < Math.abs(to - from) * 4 + 2; i++) {
            y += step;
            rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            // A swap is shown once the adapter's diff is done: the list drawn is then its own list.
            app.ui.adapters.BaseEntityAdapter<?, ?> adapter = (app.ui.adapters.BaseEntityAdapter<?, ?>) rv.getAdapter();
            // Runs at least once, then until the adapter's items equal its current list and no
            // layout is pending, up to 250 rounds of 20 ms, about 5 seconds.
            for (int w = 0; w < 250 && (w == 0 || !adapter.getItems().equals(adapter.getCurrentList()) || rv.isLayoutRequested()); w++) {
                try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
                shadowOf(Looper.getMainLooper()).idle();
                relayout(rv);
            }
        }
        // Lifting the finger ends the drag at the last position reached.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Advances the looper's clock two seconds so timed work after the drop, such as settle
        // animations, completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Laid out again so callers read the settled rows.
        relayout(rv);
    }

    /** Clicks the action of the snackbar shown in the given window. */
    static void clickSnackbarAction(View decor) {
        // Idled so a snackbar posted by the preceding click is attached.
        shadowOf(Looper.getMainLooper()).idle();
        View action = decor.findViewById(com.google.android.material.R.id.snackbar_action);
        // Fails when no snackbar with an action is in this window.
        assertNotNull(action);
        action.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Closes the sheet and opens it again from its main-screen button: what it shows is read back from the database. */
    @SuppressWarnings("unchecked")
    private static <F extends DialogFragment> F reopen(MainActivity activity, F sheet, int button) {
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return (F) open(activity, button, sheet.getClass());
    }

    private RecyclerView reopenProjects(MainActivity activity, ProjectsSheet sheet, int rows) {
        // Waits for the given number of rows in the reopened sheet.
        return list(reopen(activity, sheet, R.id.main_projects_button), rows);
    }

    @Test
    public void projectCreatedRenamedAndReorderedByDragInTheSheet() {
        MainActivity activity = start();
        String first = context.getString(R.string.default_project_1);
        String none = context.getString(R.string.common_no_project);
        ProjectsSheet sheet = open(activity, R.id.main_projects_button, ProjectsSheet.class);
        View root = sheet.requireView();
        RecyclerView rv = list(sheet, 2);
        // Edit mode must be on before the add button works on rows.
        root.findViewById(R.id.bottomEditButton).performClick();
        // A new blank row is inserted at the top, making three rows.
        root.findViewById(R.id.bottomAddButton).performClick();
        waitFor(() -> names(rv).size() == 3);
        View added = row(rv, 0);
        ((EditText) added.findViewById(R.id.editEntityNameEdit)).setText("Garden");
        ((EditText) added.findViewById(R.id.editEntityNameEdit)).onEditorAction(EditorInfo.IME_ACTION_NEXT); // no key event
        added.findViewById(R.id.editEntitySave).performClick();
        // New project first, then the sample project, then the no-project row last.
        waitFor(() -> names(rv).equals(List.of("Garden", first, none)));
        assertEquals(List.of("Garden", first, none), names(rv));
        // Row 1 is the sample project, renamed here.
        View old = row(rv, 1);
        old.findViewById(R.id.editEntityEditButton).performClick();
        ((EditText) old.findViewById(R.id.editEntityNameEdit)).setText("Home");
        old.findViewById(R.id.editEntitySave).performClick();
        waitFor(() -> names(rv).equals(List.of("Garden", "Home", none)));
        assertEquals(List.of("Garden", "Home", none), names(rv));

        // What a new sheet reads back from the database.
        RecyclerView again = reopenProjects(activity, sheet, 3);
        waitFor(() -> names(again).equals(List.of("Garden", "Home", none)));
        assertEquals(List.of("Garden", "Home", none), names(again));

        // reopenProjects returns only the list, so the new sheet is fetched by its tag.
        ProjectsSheet sheet2 = (ProjectsSheet) activity.getSupportFragmentManager().findFragmentByTag(ProjectsSheet.class.getName());
        // The reopened sheet starts out of edit mode; dragging needs it on.
        sheet2.requireView().findViewById(R.id.bottomEditButton).performClick();
        // Moves "Garden" below "Home".
        drag(again, 0, 1);
        RecyclerView third = reopenProjects(activity, sheet2, 3);
        waitFor(() -> names(third).equals(List.of("Home", "Garden", none)));
        assertEquals(List.of("Home", "Garden", none), names(third));
    }

    @Test
    public void deletedProjectLeavesTheSheetAndUndoBringsItBack() {
        MainActivity activity = start();
        String first = context.getString(R.string.default_project_1);
        ProjectsSheet sheet = open(activity, R.id.main_projects_button, ProjectsSheet.class);
        sheet.requireView().findViewById(R.id.bottomEditButton).performClick();
        RecyclerView rv = list(sheet, 2);
        deleteRowAndUndo(sheet, rv, 0, first);
        RecyclerView again = reopenProjects(activity, sheet, 2);
        waitFor(() -> names(again).contains(first));
        assertTrue(names(again).contains(first));
    }

    @Test
    public void contextCreatedReorderedByDragAndChosenOneFiltersMainList() {
        MainActivity activity = start();
        String c1 = context.getString(R.string.default_context_1);
        String c2 = context.getString(R.string.default_context_2);
        String c3 = context.getString(R.string.default_context_3);
        String none = context.getString(R.string.common_no_context);
        ContextsSheet sheet = open(activity, R.id.main_contexts_button, ContextsSheet.class);
        View root = sheet.requireView();
        // Three sample contexts plus the no-context row.
        RecyclerView rv = list(sheet, 4);
        root.findViewById(R.id.bottomEditButton).performClick();
        root.findViewById(R.id.bottomAddButton).performClick();
        // The blank added row makes five.
        waitFor(() -> names(rv).size() == 5);
        View added = row(rv, 0);
        ((EditText) added.findViewById(R.id.editEntityNameEdit)).setText("Phone");
        added.findViewById(R.id.editEntitySave).performClick();
        waitFor(() -> names(rv).equals(List.of("Phone", c1, c2, c3, none)));
        // Moves "Phone" from the top to position 2, between the second and third sample contexts.
        drag(rv, 0, 2);
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        ContextsSheet again = open(activity, R.id.main_contexts_button, ContextsSheet.class);
        RecyclerView rv2 = list(again, 5);
        waitFor(() -> names(rv2).equals(List.of(c1, c2, "Phone", c3, none)));
        assertEquals(List.of(c1, c2, "Phone", c3, none), names(rv2));

        int all = tasks(activity).size();
        // Row 3 is the third sample context, id 3, so only its tasks should show.
        row(rv2, 3).performClick();
        waitFor(() -> tasks(activity).size() < all);
        List<Task> shown = tasks(activity);
        assertFalse(shown.isEmpty());
        for (Task t : shown) assertEquals(Long.valueOf(3L), t.getContextId());
    }

    @Test
    public void deletedContextLeavesTheSheetAndUndoBringsItBack() {
        MainActivity activity = start();
        String c2 = context.getString(R.string.default_context_2);
        ContextsSheet sheet = open(activity, R.id.main_contexts_button, ContextsSheet.class);
        sheet.requireView().findViewById(R.id.bottomEditButton).performClick();
        RecyclerView rv = list(sheet, 4);
        // Index 1 is the second sample context.
        deleteRowAndUndo(sheet, rv, 1, c2);
    }

    @Test
    public void tagCreatedWithPickedColourAndDeletedTagComesBackOnUndo() {
        MainActivity activity = start();
        TagsBottomSheet sheet = open(activity, R.id.main_tags_button, TagsBottomSheet.class);
        View root = sheet.requireView();
        ChipGroup chips = root.findViewById(R.id.chips_group);
        waitFor(() -> chips.getChildCount() == 8);
        // Edit mode shows the add button and each chip's close icon.
        root.findViewById(R.id.bottomEditButton).performClick();
        // Adding shows the tag editor in the sheet.
        root.findViewById(R.id.bottomAddButton).performClick();
        ((EditText) root.findViewById(R.id.edit_tag_title)).setText("Errand");
        ((EditText) root.findViewById(R.id.edit_tag_title)).onEditorAction(EditorInfo.IME_ACTION_NEXT); // no key event
        // The colour button opens a dialog with a list of swatches.
        root.findViewById(R.id.i_color).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView colours = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        relayout(colours);
        // The third swatch is clicked; its colour is index 2 of the tags_colors array.
        colours.getChildAt(2).findViewById(R.id.colorImage).performClick();
        int picked = context.getResources().getIntArray(R.array.tags_colors)[2];
        root.findViewById(R.id.i_save).performClick();
        // Nine chips once the new tag is saved, the new one first.
        waitFor(() -> chips.getChildCount() == 9);
        Chip chip = (Chip) chips.getChildAt(0);
        assertEquals("Errand", chip.getText().toString());
        // Each chip carries its Tag as the view tag.
        assertEquals(picked, ((Tag) chip.getTag()).getIntColor());

        String sixth = context.getString(R.string.default_tag_6);
        // With the new chip in front, the sixth sample tag moved from index 5 to 6.
        Chip six = (Chip) chips.getChildAt(6);
        assertEquals(sixth, six.getText().toString());
        // The close icon deletes the tag.
        six.performCloseIconClick();
        waitFor(() -> chips.getChildCount() == 8);
        assertFalse(chipNames(chips).contains(sixth));
        // Undo is in the sheet's dialog window.
        clickSnackbarAction(sheet.getDialog().getWindow().getDecorView());
        waitFor(() -> chips.getChildCount() == 9);
        // Restored to the same index.
        assertEquals(sixth, ((Chip) chips.getChildAt(6)).getText().toString());
    }


    /** A drag event as the system delivers it to a view during a drag and drop. */
    private static android.view.DragEvent dragEvent(int action) {
        try {
            // DragEvent has no public factory, so the 12-argument obtain is looked up and invoked
            // by reflection.
            for (java.lang.reflect.Method m : android.view.DragEvent.class.getMethods()) {
                if (m.getName().equals("obtain") && m.getParameterCount() == 12) {
                    // Only the action varies; coordinates are zero, the object arguments null and
                    // the final flag true.
                    return (android.view.DragEvent) m.invoke(null, action, 0f, 0f, 0f, 0f, 0, null, null, null, null, null, true);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // Reached when the running framework has no such method.
        throw new IllegalStateException("no DragEvent.obtain");
    }

    @Test
    public void tagChipDraggedToAnotherPlaceKeepsIt() {
        MainActivity activity = start();
        TagsBottomSheet sheet = open(activity, R.id.main_tags_button, TagsBottomSheet.class);
        ChipGroup chips = sheet.requireView().findViewById(R.id.chips_group);
        waitFor(() -> chips.getChildCount() == 8);
        String first = context.getString(R.string.default_tag_1);
        View dragged = chips.getChildAt(0);
        // The long press starts dragging the first chip.
        dragged.performLongClick();
        // Entering the fourth chip's place moves the dragged chip there at once, before any drop.
        chips.getChildAt(3).dispatchDragEvent(dragEvent(android.view.DragEvent.ACTION_DRAG_ENTERED));
        assertEquals(first, ((Chip) chips.getChildAt(3)).getText().toString());
        // Ending the drag lets the sheet keep the new order.
        dragged.dispatchDragEvent(dragEvent(android.view.DragEvent.ACTION_DRAG_ENDED));
        shadowOf(Looper.getMainLooper()).idle();
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        ChipGroup again = open(activity, R.id.main_tags_button, TagsBottomSheet.class).requireView().findViewById(R.id.chips_group);
        // A reopened sheet shows the order read back from storage.
        waitFor(() -> again.getChildCount() == 8 && first.equals(((Chip) again.getChildAt(3)).getText().toString()));
        assertEquals(first, ((Chip) again.getChildAt(3)).getText().toString());
        // With the first tag moved to index 3, the second tag is now first.
        assertEquals(context.getString(R.string.default_tag_2), ((Chip) again.getChildAt(0)).getText().toString());
        // The moved chip is visible, not left hidden from the drag.
        assertEquals(View.VISIBLE, again.getChildAt(3).getVisibility());
    }

    private static List<String> chipNames(ChipGroup chips) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) names.add(((Chip) chips.getChildAt(i)).getText().toString());
        return names;
    }

    static RecyclerView findList(View v) {
        // Depth-first search: returns the first RecyclerView in child order, or null when the tree
        // has none.
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = findList(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Adds and names two rows one right after the other, before the first one's reload comes back. */
    private static RecyclerView addTwo(BaseEntitySheet<?> sheet, int rows) {
        View root = sheet.requireView();
        RecyclerView rv = list(sheet, rows);
        root.findViewById(R.id.bottomEditButton).performClick();
        for (String name : List.of("Garden", "Shed")) {
            root.findViewById(R.id.bottomAddButton).performClick();
            // Only idles, with no wait for the save to finish, so the second add follows before
            // the first reload arrives.
            shadowOf(Looper.getMainLooper()).idle();
            // Each added row appears at position 0.
            View added = row(rv, 0);
            ((EditText) added.findViewById(R.id.editEntityNameEdit)).setText(name);
            added.findViewById(R.id.editEntitySave).performClick();
        }
        return rv;
    }

    @Test
    public void twoProjectsAndTwoContextsAddedAndNamedQuicklyAllStay() {
        MainActivity activity = start();
        ProjectsSheet projects = open(activity, R.id.main_projects_button, ProjectsSheet.class);
        // Both new rows stay, the later one on top, with the sample project and no-project row
        // after them.
        List<String> expected = List.of("Shed", "Garden", context.getString(R.string.default_project_1), context.getString(R.string.common_no_project));
        RecyclerView rv = addTwo(projects, 2);
        waitFor(() -> names(rv).equals(expected));
        assertEquals(expected, names(rv));
        projects.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rv2 = addTwo(open(activity, R.id.main_contexts_button, ContextsSheet.class), 4);
        // Four rows plus two added; only the first two are checked.
        waitFor(() -> names(rv2).size() == 6);
        assertEquals(List.of("Shed", "Garden"), names(rv2).subList(0, 2));
    }

    /** Adds and names two rows a moment apart, then renames the second; returns the sheet's names. */
    private static List<String> addTwoAndRenameSecond(BaseEntitySheet<?> sheet, int rows, String first, String second, String renamed) {
        View root = sheet.requireView();
        RecyclerView rv = list(sheet, rows);
        root.findViewById(R.id.bottomEditButton).performClick();
        for (String name : List.of(first, second)) {
            root.findViewById(R.id.bottomAddButton).performClick();
            // Gives the database thread time to work between taps.
            moment();
            View added = row(rv, 0);
            ((EditText) added.findViewById(R.id.editEntityNameEdit)).setText(name);
            added.findViewById(R.id.editEntitySave).performClick();
            moment();
        }
        // Looks the second row up by name, since a reload can change positions.
        row(rv, names(rv).indexOf(second)).findViewById(R.id.editEntityEditButton).performClick();
        moment();
        View row = row(rv, names(rv).indexOf(second));
        ((EditText) row.findViewById(R.id.editEntityNameEdit)).setText(renamed);
        row.findViewById(R.id.editEntitySave).performClick();
        // Done when the new name shows and no row is left with an empty name.
        waitFor(() -> names(rv).contains(renamed) && !names(rv).contains(""));
        return names(rv);
    }

    /** The main looper runs what is due; then a moment passes as between a user's taps (the database thread works on). */
    private static void moment() {
        shadowOf(Looper.getMainLooper()).idle();
        // A real 300 ms sleep lets background threads advance, which idling the main looper alone
        // does not.
        try { Thread.sleep(300); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }

    /** Reopens the sheet and returns the names it reads back from the database, then closes it. */
    private static List<String> reopened(MainActivity activity, DialogFragment sheet, int button, List<String> top) {
        DialogFragment again = reopen(activity, sheet, button);
        RecyclerView rv = list(again, top.size());
        // Waits until the first top.size() names match, as the sheet may list more rows below.
        waitFor(() -> names(rv).subList(0, top.size()).equals(top));
        List<String> names = names(rv);
        again.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return names;
    }

    @Test
    public void secondNewProjectOrContextRenamedKeepsTheFirstInTheSheetAndTheDatabase() {
        MainActivity activity = start();
        // Four rounds; the index suffix keeps names unique, so round 0 adds Garage0 and Studio0,
        // renames Studio0 to Atelier0, and expects Atelier0 then Garage0 on top.
        for (int i = 0; i < 4; i++) {
            ProjectsSheet projects = open(activity, R.id.main_projects_button, ProjectsSheet.class);
            List<String> top = List.of("Atelier" + i, "Garage" + i);
            // Checks the sheet in memory, then a reopened sheet reading back from the database.
            assertEquals(top, addTwoAndRenameSecond(projects, 2, "Garage" + i, "Studio" + i, "Atelier" + i).subList(0, 2));
            assertEquals(top, reopened(activity, projects, R.id.main_projects_button, top).subList(0, 2));

            ContextsSheet contexts = open(activity, R.id.main_contexts_button, ContextsSheet.class);
            List<String> topContexts = List.of("Office desk" + i, "Car" + i);
            assertEquals(topContexts, addTwoAndRenameSecond(contexts, 4, "Car" + i, "Desk" + i, "Office desk" + i).subList(0, 2));
            assertEquals(topContexts, reopened(activity, contexts, R.id.main_contexts_button, topContexts).subList(0, 2));
        }
    }

    @Test
    public void projectMadeInTheSheetIsArchivedAndShownInTheArchive() {
        MainActivity activity = start();
        ProjectsSheet sheet = open(activity, R.id.main_projects_button, ProjectsSheet.class);
        View root = sheet.requireView();
        RecyclerView rv = list(sheet, 2);
        root.findViewById(R.id.bottomEditButton).performClick();
        root.findViewById(R.id.bottomAddButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) row(rv, 0).findViewById(R.id.editEntityNameEdit)).setText("Garden");
        row(rv, 0).findViewById(R.id.editEntitySave).performClick();
        // Waits until the saved project is no longer marked new, so the archive acts on a stored
        // item.
        waitFor(() -> !((Project) ((app.ui.adapters.BaseEntityAdapter<?, ?>) rv.getAdapter()).getItemAt(0)).isNew());
        // Archiving removes "Garden" from the sheet.
        row(rv, 0).findViewById(R.id.editEntityArchive).performClick();
        waitFor(() -> !names(rv).contains("Garden"));
        sheet.dismiss();
        open(activity, R.id.main_menu_button, MenuBottomSheet.class).requireView().findViewById(R.id.menu_archive).performClick();
        waitFor(() -> activity.findViewById(R.id.archive_recycler_view) != null);
        RecyclerView archive = activity.findViewById(R.id.archive_recycler_view);
        // Laid out on each poll so the archived row appears as a child.
        waitFor(() -> { relayout(archive); return archive.findViewById(R.id.archived_project_name) != null; });
        assertEquals("Garden", ((TextView) archive.findViewById(R.id.archived_project_name)).getText().toString());
    }
}
