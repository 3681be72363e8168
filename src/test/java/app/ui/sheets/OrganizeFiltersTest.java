/*
 * Drives the running MainActivity under Robolectric to test saved user filters end to end:
 * creating one in EditUserFilterFragment through picker sheets, reopening and editing it,
 * reordering by drag, choosing it, and deleting it with undo. It also covers the group-by dialog's
 * sort choice, the colours of the editor's and/not toggles, and the status chips on the main
 * screen. Launching, opening sheets, laying out lists and polling come from the static helpers in
 * OrganizeTest. The private helpers here find the editor, pick rows in its pickers, save it and
 * read the shown task ids. Results load on other threads and land on the main looper later, so
 * each step is followed by idling that looper or by waitFor on the expected state.
 */
package app.ui.sheets;

import static app.ui.sheets.OrganizeTest.clickSnackbarAction;
import static app.ui.sheets.OrganizeTest.drag;
import static app.ui.sheets.OrganizeTest.findList;
import static app.ui.sheets.OrganizeTest.list;
import static app.ui.sheets.OrganizeTest.names;
import static app.ui.sheets.OrganizeTest.open;
import static app.ui.sheets.OrganizeTest.pickTag;
import static app.ui.sheets.OrganizeTest.relayout;
import static app.ui.sheets.OrganizeTest.row;
import static app.ui.sheets.OrganizeTest.start;
import static app.ui.sheets.OrganizeTest.tasks;
import static app.ui.sheets.OrganizeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.archive.EditUserFilterFragment;
import app.core.AppPrefs;
import app.core.ViewHelper;

import com.evtazo.tasks.OpenActivities;
import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.IdEntity;
import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.entities.enums.DateRange;
import com.evtazo.tasks.ui.activities.MainActivity;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.Dispatchers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** Saved user filters, the group-by dialog's sort choice and the filter status chips, from the running app. */
@RunWith(RobolectricTestRunner.class)
public class OrganizeFiltersTest {

    @Rule
    public final OpenActivities opened = new OpenActivities();

    /**
     * Application context, used only to resolve expected strings and the accent colour the
     * assertions compare against.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Idles first so the fragment transaction started by the preceding click has committed; the
     * editor is found under its class name as tag and is null if it is not shown.
     */
    private static EditUserFilterFragment editor(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (EditUserFilterFragment) activity.getSupportFragmentManager().findFragmentByTag(EditUserFilterFragment.class.getName());
    }

    /** Opens a picker sheet from the editor and clicks the row at the given position. */
    private static void pick(MainActivity activity, int addButton, int position) {
        // The click opens a picker sheet, found by the fixed tag "bottom_sheet_dialog" once the
        // looper has idled.
        activity.findViewById(addButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BaseEntitySheet<?> sheet = (BaseEntitySheet<?>) activity.getSupportFragmentManager().findFragmentByTag("bottom_sheet_dialog");
        // list waits for position + 1 rows so the clicked child exists; for position 2 it waits
        // for three rows and clicks the third.
        list(sheet, position + 1).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(MainActivity activity) {
        // The editor's floating button saves the filter; the list reload it causes may still be
        // pending when this returns, so callers poll with waitFor.
        activity.findViewById(R.id.edit_user_filter_fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Long> ids(MainActivity activity) {
        // Sorted so the comparisons with List.of ignore display order; a list showing tasks 6, 2,
        // 5, 3 yields [2, 3, 5, 6].
        return tasks(activity).stream().map(Task::getId).sorted().collect(Collectors.toList());
    }

    @Test
    public void savedFilterWithProjectContextDateAndCompletedIsReopenedAndEdited() {
        MainActivity activity = start();
        // The add button inside the filters sheet opens a blank editor.
        open(activity, R.id.main_filters_button, UserFiltersSheet.class).requireView().findViewById(R.id.addUserFilterButton).performClick();
        EditUserFilterFragment editor = editor(activity);
        ((TextView) activity.findViewById(R.id.edit_user_filter_name)).setText("Errands");
        ((TextView) activity.findViewById(R.id.edit_user_filter_name)).onEditorAction(EditorInfo.IME_ACTION_NEXT); // no key event
        // Position 0 in the projects picker and position 2 in the contexts picker; the comment
        // after saving calls them project 1 and context 3.
        pick(activity, R.id.edit_user_filter_projects_add, 0);
        pick(activity, R.id.edit_user_filter_contexts_add, 2);
        ((SeekBar) activity.findViewById(R.id.edit_user_filter_date_seekbar)).setProgress(0);
        ((CheckBox) activity.findViewById(R.id.edit_user_filter_include_completed)).setChecked(true);
        // Seekbar progress 0 is the "no date" choice, as the label read back here confirms.
        assertEquals(context.getString(R.string.group_no_date), ((TextView) activity.findViewById(R.id.edit_user_filter_date_label)).getText().toString());
        save(activity);
        // Project 1 and context 3 with no due date: only the second sample task. Saving the filter reloads the
        // saved form twice (its row in user_filters, then the chosen list), so the list may show before the chip.
        TextView status = activity.findViewById(R.id.userFilterName);
        waitFor(() -> ids(activity).equals(List.of(2L)) && status.getVisibility() == View.VISIBLE);
        assertEquals(List.of(2L), ids(activity));
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("Errands", status.getText().toString());

        // Listed in the sheet; its edit button reopens the editor with what was saved.
        UserFiltersSheet sheet = open(activity, R.id.main_filters_button, UserFiltersSheet.class);
        // At least one row means the saved filter has been loaded into the sheet.
        RecyclerView rv = list(sheet, 1);
        assertEquals(List.of("Errands"), names(rv));
        // The row's edit button opens a new editor instance, so the reference is taken again
        // below.
        row(rv, 0).findViewById(R.id.editEntityEditButton).performClick();
        editor = editor(activity);
        ChipGroup projects = activity.findViewById(R.id.edit_user_filter_projects);
        ChipGroup contexts = activity.findViewById(R.id.edit_user_filter_contexts);
        // The chip groups fill only after the saved filter has been read back, so the test waits
        // for one chip in each.
        waitFor(() -> projects.getChildCount() == 1 && contexts.getChildCount() == 1);
        assertEquals("Errands", ((TextView) activity.findViewById(R.id.edit_user_filter_name)).getText().toString());
        assertEquals(1, projects.getChildCount());
        assertEquals(1, contexts.getChildCount());
        assertEquals(0, ((SeekBar) activity.findViewById(R.id.edit_user_filter_date_seekbar)).getProgress());
        assertTrue(((CheckBox) activity.findViewById(R.id.edit_user_filter_include_completed)).isChecked());

        // Dropping the context widens it to the project's undated tasks (the first sample task is due today).
        contexts.getChildAt(0).performClick();
        ((TextView) activity.findViewById(R.id.edit_user_filter_name)).setText("Personal errands");
        // Saves over the same filter: the sheet later lists only the new name, not a second entry.
        save(activity);
        waitFor(() -> ids(activity).equals(List.of(2L, 3L, 5L, 6L)));
        assertEquals(List.of(2L, 3L, 5L, 6L), ids(activity));
        // A freshly opened sheet reads the name back, showing the rename was stored.
        RecyclerView again = list(open(activity, R.id.main_filters_button, UserFiltersSheet.class), 1);
        waitFor(() -> names(again).equals(List.of("Personal errands")));
        assertEquals(List.of("Personal errands"), names(again));
    }

    /**
     * The tag is unchecked in the picker opened at once, while the background threads are still busy (held here):
     * the editor's own lists must hold the saved tag by then, or the picker shows it unchecked and the tap adds it.
     */
    @Test
    public void savedFilterEditedToDropItsTagShowsAllTasksAgain() throws InterruptedException {
        MainActivity activity = start();
        // Ids with no filter applied, the target once the tag is dropped again.
        List<Long> all = ids(activity);
        // Tag index 5 matches only task 3 in the sample data.
        create(activity, "Tagged", 5);
        waitFor(() -> ids(activity).equals(List.of(3L)));
        RecyclerView rows = list(open(activity, R.id.main_filters_button, UserFiltersSheet.class), 1);
        // Dispatchers.Default runs on as many threads as there are cores, at least two, so this
        // many blocking jobs occupy every thread; on an 8-core host, eight jobs each hold one
        // thread.
        int busy = Math.max(2, Runtime.getRuntime().availableProcessors());
        CountDownLatch started = new CountDownLatch(busy);
        CountDownLatch release = new CountDownLatch(1);
        for (int i = 0; i < busy; i++) {
            // Each job reports it has started, then blocks until released, keeping any other work
            // queued on the default dispatcher from running.
            Dispatchers.getDefault().dispatch(EmptyCoroutineContext.INSTANCE, () -> {
                started.countDown();
                try { release.await(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            });
        }
        try {
            // True only once every job is running, that is when all default threads are held;
            // after 10 seconds the assertion fails instead.
            assertTrue(started.await(10, TimeUnit.SECONDS));
            // Editor opened and tag tapped while the filter's background load cannot run.
            row(rows, 0).findViewById(R.id.editEntityEditButton).performClick();
            editor(activity);
            pickTag(activity, 5);
        } finally {
            // In finally so the threads are freed even when an assertion above fails; otherwise
            // later work on the dispatcher would stay blocked.
            release.countDown();
        }
        ChipGroup tags = activity.findViewById(R.id.edit_user_filter_tags);
        // Checked again by the tap, the tag would show once, then twice when the load ends.
        waitFor(() -> tags.getChildCount() != 1);
        // No chip left means the tap unchecked the saved tag.
        assertEquals(0, tags.getChildCount());
        save(activity);
        // Saving a filter with no tag shows every task again.
        waitFor(() -> ids(activity).equals(all));
        assertEquals(all, ids(activity));
    }

    /**
     * Creates and saves a filter with one tag but does not wait for the list; callers poll for the
     * expected ids.
     */
    private static void create(MainActivity activity, String name, int tag) {
        open(activity, R.id.main_filters_button, UserFiltersSheet.class).requireView().findViewById(R.id.addUserFilterButton).performClick();
        editor(activity);
        ((TextView) activity.findViewById(R.id.edit_user_filter_name)).setText(name);
        pickTag(activity, tag);
        save(activity);
    }

    @Test
    public void savedFiltersReorderedByDragSelectedAndDeletedWithUndo() {
        MainActivity activity = start();
        create(activity, "Tagged", 5);
        waitFor(() -> ids(activity).equals(List.of(3L)));
        // Tag index 0 matches no sample task, so the list goes empty.
        create(activity, "None tagged", 0);
        waitFor(() -> ids(activity).isEmpty());
        UserFiltersSheet sheet = open(activity, R.id.main_filters_button, UserFiltersSheet.class);
        RecyclerView rv = list(sheet, 2);
        // The filter created later is listed first.
        waitFor(() -> names(rv).equals(List.of("None tagged", "Tagged")));
        // Moves the top row to position 1.
        drag(rv, 0, 1);
        // Dismissed and reopened so the order shown is the stored one, not the adapter's in-memory
        // list.
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        UserFiltersSheet sheet2 = open(activity, R.id.main_filters_button, UserFiltersSheet.class);
        RecyclerView rv2 = list(sheet2, 2);
        waitFor(() -> names(rv2).equals(List.of("Tagged", "None tagged")));
        assertEquals(List.of("Tagged", "None tagged"), names(rv2));

        // Choosing a row shows its tasks.
        row(rv2, 0).performClick();
        waitFor(() -> ids(activity).equals(List.of(3L)));
        assertEquals(List.of(3L), ids(activity));
        // The main screen's status shows the chosen filter's name.
        assertEquals("Tagged", ((TextView) activity.findViewById(R.id.userFilterName)).getText().toString());

        // Deleted from its editor's menu; the main screen's snackbar undoes it.
        RecyclerView rv3 = list(open(activity, R.id.main_filters_button, UserFiltersSheet.class), 2);
        // Row 1 is "None tagged" after the reorder.
        row(rv3, 1).findViewById(R.id.editEntityEditButton).performClick();
        editor(activity);
        Toolbar toolbar = activity.findViewById(R.id.edit_user_filter_toolbar);
        // Returns true when the menu item was handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_delete, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for a single remaining row.
        RecyclerView rv4 = list(open(activity, R.id.main_filters_button, UserFiltersSheet.class), 1);
        waitFor(() -> names(rv4).equals(List.of("Tagged")));
        assertEquals(List.of("Tagged"), names(rv4));
        // The undo snackbar is in the activity's window, not in the sheet's dialog.
        clickSnackbarAction(activity.getWindow().getDecorView());
        waitFor(() -> names(rv4).equals(List.of("Tagged", "None tagged")));
        assertEquals(List.of("Tagged", "None tagged"), names(rv4));
    }

    private static void groupBy(MainActivity activity, int position) {
        // Opens the menu sheet, then the group-by dialog from its show-groups row.
        MenuBottomSheet menu = open(activity, R.id.main_menu_button, MenuBottomSheet.class);
        menu.requireView().findViewById(R.id.menu_show_groups).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The choices are the first RecyclerView found in the newest dialog's view tree.
        RecyclerView groups = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Laid out so its rows exist as children before one is clicked.
        relayout(groups);
        groups.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean hasDateHeaders(MainActivity activity) {
        // Date grouping puts DateRange headers into the main adapter's list alongside tasks.
        return activity.getMainFragment().getAdapter().getCurrentList().stream().anyMatch(i -> i instanceof DateRange);
    }

    /** The colour drawn at the toggle's end, past its text: what shows behind it. */
    private static int behind(TextView toggle) {
        // Bitmap.createBitmap throws for a zero width or height, so the toggle must already be
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(toggle.getWidth(), toggle.getHeight(), Bitmap.Config.ARGB_8888);
        toggle.draw(new Canvas(bitmap));
        // Samples 4 px in from the right edge at mid height; for a 200×48 toggle that is pixel
        // (196, 24), past where the text ends.
        return bitmap.getPixel(toggle.getWidth() - 4, toggle.getHeight() / 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void checkedAllAndExcludeShowTheAccentBehindTheirTextAndUncheckedOnesThePage() {
        MainActivity activity = start();
        open(activity, R.id.main_filters_button, UserFiltersSheet.class).requireView().findViewById(R.id.addUserFilterButton).performClick();
        editor(activity);
        pick(activity, R.id.edit_user_filter_projects_add, 0);
        pick(activity, R.id.edit_user_filter_contexts_add, 2);
        // Checks the AND type and the NOT toggle for projects; OR stays unchecked.
        activity.findViewById(R.id.edit_user_filter_type_and).performClick();
        activity.findViewById(R.id.edit_user_filter_projects_not).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int accent = AppPrefs.getAccentColor(context);
        for (int checked : new int[] {R.id.edit_user_filter_type_and, R.id.edit_user_filter_projects_not}) {
            TextView toggle = activity.findViewById(checked);
            // isShown is true only if the toggle and every ancestor are visible, so the pixel test
            // reads a shown view.
            assertTrue(toggle.isShown());
            assertEquals(accent, behind(toggle));
            // The text colour chosen for the accent keeps the label readable on it.
            assertEquals(ViewHelper.instance.textColorFor(context, accent), toggle.getCurrentTextColor());
        }
        // 0 is a fully transparent pixel: the unchecked toggle draws nothing behind its text.
        assertEquals(0, behind(activity.findViewById(R.id.edit_user_filter_type_or)));
    }

    @Test
    public void manualSortInGroupByDialogDropsDateGroupsAndDefaultBringsThemBack() {
        MainActivity activity = start();
        waitFor(() -> hasDateHeaders(activity));
        assertTrue(hasDateHeaders(activity));
        // DATE, PROJECT, CONTEXT, MANUALLY, DEFAULT
        groupBy(activity, 3);
        waitFor(() -> !hasDateHeaders(activity));
        List<IdEntity> items = activity.getMainFragment().getAdapter().getCurrentList();
        // No headers of any kind remain, only tasks.
        assertTrue(items.stream().allMatch(i -> i instanceof Task));
        MenuBottomSheet menu = open(activity, R.id.main_menu_button, MenuBottomSheet.class);
        // The menu's summary names the manual grouping.
        assertEquals(context.getString(R.string.menu_tasks_group_manual),
                ((TextView) menu.requireView().findViewById(R.id.menu_show_groups_summary)).getText().toString());
        menu.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Position 4 is DEFAULT, which brings date headers back.
        groupBy(activity, 4);
        waitFor(() -> hasDateHeaders(activity));
        assertTrue(hasDateHeaders(activity));
    }

    @Test
    public void statusChipsShowTheChosenProjectAndTagAndClearThem() {
        MainActivity activity = start();
        int all = tasks(activity).size();
        // The first row of the projects sheet is the first sample project.
        list(open(activity, R.id.main_projects_button, ProjectsSheet.class), 2).getChildAt(0).performClick();
        waitFor(() -> tasks(activity).size() < all);
        TextView project = activity.findViewById(R.id.projectName);
        waitFor(() -> project.getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.default_project_1), project.getText().toString());
        // Tapping the project status chip clears that filter.
        project.performClick();
        waitFor(() -> tasks(activity).size() == all && project.getVisibility() != View.VISIBLE);
        assertEquals(all, tasks(activity).size());
        assertFalse(project.getVisibility() == View.VISIBLE);

        TagsBottomSheet tags = open(activity, R.id.main_tags_button, TagsBottomSheet.class);
        ChipGroup chips = tags.requireView().findViewById(R.id.chips_group);
        // The sample data has eight tags.
        waitFor(() -> chips.getChildCount() == 8);
        // Index 5 is the sixth sample tag, the one on task 3 only.
        chips.getChildAt(5).performClick();
        tags.dismiss();
        ChipGroup status = activity.findViewById(R.id.statusChipGroup);
        // With a tag chosen the status group has five children, the tag chip last.
        waitFor(() -> status.getChildCount() == 5 && tasks(activity).size() == 1);
        // Each status child wraps a chip view with id chip.
        Chip tagChip = status.getChildAt(4).findViewById(R.id.chip);
        assertEquals(context.getString(R.string.default_tag_6), tagChip.getText().toString());
        tagChip.performClick();
        waitFor(() -> tasks(activity).size() == all);
        assertEquals(all, tasks(activity).size());
        // Clearing the tag drops its status child, back to four.
        assertEquals(4, status.getChildCount());
    }
}
