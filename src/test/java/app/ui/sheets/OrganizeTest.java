package app.ui.sheets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.Project;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Organizing the main list from the running app: projects, tags, saved filters, group by, archive. */
@RunWith(RobolectricTestRunner.class)
public class OrganizeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
        waitFor(() -> !tasks(activity).isEmpty());
        return activity;
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Task> tasks(MainActivity activity) {
        List<Task> tasks = new ArrayList<>();
        for (Object item : activity.getMainFragment().getAdapter().getCurrentList()) {
            if (item instanceof Task) tasks.add((Task) item);
        }
        return tasks;
    }

    /** Clicks a main-screen button and returns the sheet it shows. */
    private static <F extends Fragment> F open(MainActivity activity, int button, Class<F> type) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    private static RecyclerView list(Fragment sheet, int minRows) {
        RecyclerView rv = sheet.requireView().findViewById(R.id.recyclerView);
        waitFor(() -> { rv.measure(0, 0); rv.layout(0, 0, 1000, 2000); return rv.getChildCount() >= minRows; });
        return rv;
    }

    @Test
    public void projectsListCountsAndChoosingOneFiltersMainList() {
        MainActivity activity = start();
        int all = tasks(activity).size();
        ProjectsSheet sheet = open(activity, R.id.main_projects_button, ProjectsSheet.class);
        RecyclerView rv = list(sheet, 2);
        View row = rv.getChildAt(0);
        assertEquals(context.getString(R.string.default_project_1),
                ((TextView) row.findViewById(R.id.editEntityName)).getText().toString());
        TextView count = (TextView) ((ViewGroup) row.findViewById(R.id.editEntityInfo)).getChildAt(1);
        assertEquals(View.VISIBLE, count.getVisibility());
        row.performClick();
        waitFor(() -> tasks(activity).size() < all);
        List<Task> shown = tasks(activity);
        assertFalse(shown.isEmpty());
        for (Task t : shown) assertEquals(Long.valueOf(1L), t.getProjectId());
        assertEquals(String.valueOf(shown.size()), count.getText().toString());
    }

    @Test
    public void groupByProjectFromMenuRegroupsMainList() {
        MainActivity activity = start();
        MenuBottomSheet menu = open(activity, R.id.main_menu_button, MenuBottomSheet.class);
        menu.requireView().findViewById(R.id.menu_show_groups).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView groups = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        groups.measure(0, 0);
        groups.layout(0, 0, 1000, 2000);
        groups.getChildAt(1).performClick();
        waitFor(() -> activity.getMainFragment().getAdapter().getCurrentList().get(0) instanceof Project);
        assertTrue(activity.getMainFragment().getAdapter().getCurrentList().get(0) instanceof Project);
    }

    @Test
    public void archivedProjectLeavesMainListAndArchiveRestoresIt() {
        MainActivity activity = start();
        ProjectsSheet sheet = open(activity, R.id.main_projects_button, ProjectsSheet.class);
        sheet.requireView().findViewById(R.id.bottomEditButton).performClick();
        list(sheet, 2).getChildAt(0).findViewById(R.id.editEntityArchive).performClick();
        waitFor(() -> tasks(activity).stream().noneMatch(t -> Long.valueOf(1L).equals(t.getProjectId())));
        assertTrue(tasks(activity).stream().noneMatch(t -> Long.valueOf(1L).equals(t.getProjectId())));
        sheet.dismiss();
        open(activity, R.id.main_menu_button, MenuBottomSheet.class).requireView().findViewById(R.id.menu_archive).performClick();
        waitFor(() -> activity.findViewById(R.id.archive_recycler_view) != null);
        RecyclerView archive = activity.findViewById(R.id.archive_recycler_view);
        waitFor(() -> { archive.measure(0, 0); archive.layout(0, 0, 1000, 2000);
            return archive.findViewById(R.id.archived_project_name) != null; });
        TextView name = archive.findViewById(R.id.archived_project_name);
        assertEquals(context.getString(R.string.default_project_1), name.getText().toString());
        archive.findViewById(R.id.archived_project_icon).performClick();
        waitFor(() -> { archive.measure(0, 0); archive.layout(0, 0, 1000, 2000);
            return archive.findViewById(R.id.archived_project_name) == null; });
        assertEquals(null, archive.findViewById(R.id.archived_project_name));
        activity.getOnBackPressedDispatcher().onBackPressed();
        waitFor(() -> tasks(activity).stream().anyMatch(t -> Long.valueOf(1L).equals(t.getProjectId())));
        assertTrue(tasks(activity).stream().anyMatch(t -> Long.valueOf(1L).equals(t.getProjectId())));
    }

    private static RecyclerView findList(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = findList(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
