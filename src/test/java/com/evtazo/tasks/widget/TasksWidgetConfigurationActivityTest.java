/*
 * Drives the task-list widget's screens under Robolectric: the configuration activity, the
 * add-task shortcut and the filter sheet opened from the widget's header. Each widget test first
 * calls WidgetDb.open to get a freshly seeded database, then asks the shadow AppWidgetManager for
 * a widget id and starts the screen with an intent that carries that id. The preview rows appear
 * asynchronously, so settle polls them before any click or count that depends on them. Database
 * reads and writes go through WidgetDb.onDb, which blocks on the DbAsyncTask executor.
 * WidgetDb.settle waits for an empty task on that executor and then idles the main looper.
 */
package com.evtazo.tasks.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evtazo.tasks.OpenActivities;
import com.evtazo.tasks.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.core.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class TasksWidgetConfigurationActivityTest {

    @Rule
    public final OpenActivities opened = new OpenActivities();

    /** Lets the preview rows, built on a background thread, reach the screen and stay at one count. */
    private static void settle(android.view.ViewGroup rows) throws InterruptedException {
        // The loop ends once the child count has stayed the same and above zero for 10 checks in a
        // row, or after 200 checks of about 20 ms each. The count is compared with the previous
        // pass's value n, so the first pass starts from -1 and always resets same to 0. For
        // example, the counts 0, 0, 5, 5, … give same = 0 up to the first 5, then 1, 2 and so on,
        // and the loop stops at the tenth repeat of 5. If the count never settles, the loop simply
        // runs out, and nothing fails here.
        for (int i = 0, n = -1, same = 0; i < 200 && same < 10; i++, n = rows.getChildCount()) {
            Thread.sleep(20);
            // Idling runs any work the background thread has posted to the main thread, so the
            // next child count includes it.
            shadowOf(Looper.getMainLooper()).idle();
            same = rows.getChildCount() == n && n > 0 ? same + 1 : 0;
        }
    }

    @Test
    public void applyStoresTheWidgetSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Closes any database a previous test left open and waits for seeded task 6, so the screen
        // reads a complete seed.
        WidgetDb.open(context);
        // the host places the widget, then starts its configuration screen
        int id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(TasksListWidget.class, R.layout.widget_tasks_list);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // setup() takes the activity through create, start and resume before the clicks.
        Activity activity = OpenActivities.build(TasksWidgetConfigurationActivity.class, configure).setup().get();
        // Lets the work posted during startup run, so the clicks below reach views that are
        // already bound.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.widget_configure_is_compact).performClick();
        activity.findViewById(R.id.llThemeRow).performClick(); // app theme -> light
        // The preview rows are built on a background thread: let them reach the screen before it closes.
        android.view.ViewGroup rows = activity.findViewById(R.id.llTasks);
        settle(rows);
        // Apply is clicked only after settle, because the screen closes on apply.
        activity.findViewById(R.id.widget_configure_apply).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The host matches the result to its widget by this id; the default 0 makes a missing
        // extra fail the assertion.
        assertEquals(id, shadow.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(activity.isFinishing());
        assertTrue(AppPrefs.isWidgetCompact(context, id));
        // One click on the theme row from the app theme must store 1 for this widget.
        assertEquals(1, AppPrefs.getWidgetTheme(context, id));
    }

    /** A task changed while the configuration screen is open leaves the preview with the same rows, not appended again. */
    @Test
    public void aTaskChangedWhileConfiguringKeepsThePreviewRows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        com.evtazo.tasks.logic.db.AppDatabase db = WidgetDb.open(context);
        int id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(TasksListWidget.class, R.layout.widget_tasks_list);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Activity activity = OpenActivities.build(TasksWidgetConfigurationActivity.class, configure).setup().get();
        android.view.ViewGroup rows = activity.findViewById(R.id.llTasks);
        settle(rows);
        // The row count before the change is the reference; zero would make the later comparison
        // meaningless.
        int shown = rows.getChildCount();
        assertTrue(shown > 0);

        // Task 1 is one of the seeded tasks that WidgetDb.open waited for.
        com.evtazo.tasks.entities.Task task = WidgetDb.onDb(() -> db.getTaskDao().getTaskById(1L));
        task.setName(task.getName() + " renamed");
        WidgetDb.onDb(() -> { db.getTaskDao().update(task); return null; });
        settle(rows);
        // If the change notification appended rows instead of rebuilding them, the count would
        // grow past shown.
        assertEquals(shown, rows.getChildCount());
    }

    @Test
    public void addTaskShortcutIsReturnedToTheLauncher() {
        // The shortcut screen answers ACTION_CREATE_SHORTCUT during setup alone: it sets the
        // result and finishes with no user input.
        Activity activity = OpenActivities.build(AddTaskWidget.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void headerSheetChoosesASavedFilterAndTheWidgetListsItsTasks() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        com.evtazo.tasks.logic.db.AppDatabase db = WidgetDb.open(context);
        com.evtazo.tasks.entities.UserFilter saved = new com.evtazo.tasks.entities.UserFilter(null, "", "First project", null, "", null, null,
                false, false, com.evtazo.tasks.entities.enums.UserFilterType.AND, "1", false, null, false, null,
                com.evtazo.tasks.entities.enums.UserFilterType.AND, false, null, false, 0);
        // insert returns the new row id, which the widget must later report as its chosen filter.
        long filterId = WidgetDb.onDb(() -> db.getUserFilterDao().insert(saved));
        java.util.Set<String> inProject = new java.util.HashSet<>();
        for (long taskId = 1; taskId <= 6; taskId++) { // the first-run tasks
            // The lambda needs an effectively final copy of the loop variable.
            long each = taskId;
            com.evtazo.tasks.entities.Task task = WidgetDb.onDb(() -> db.getTaskDao().getTaskById(each));
            // Calling equals on Long.valueOf(1L) lets a task with no project (a null project id)
            // be skipped without a NullPointerException.
            if (Long.valueOf(1L).equals(task.getProjectId()) && !task.getCompleted()) inProject.add(task.getName());
        }
        // A non-empty expected set keeps the final comparison from passing for an empty widget.
        assertTrue(!inProject.isEmpty());

        // Stores, for widget id 1, no user filter and the ALL date range before any widget exists.
        AppPrefs.setWidgetFilter(context, 1, null, com.evtazo.tasks.entities.enums.DateRange.Companion.getALL());
        org.robolectric.shadows.ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(TasksListWidget.class, R.layout.widget_tasks_list);
        // a tap on the widget's header opens the filter sheet
        widgets.getViewFor(id).findViewById(R.id.widget_tasks_header_layout).performClick();
        // The header's click fires the widget's pending intent, and the shadow application records
        // the activity start instead of launching it.
        Intent header = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        androidx.fragment.app.FragmentActivity screen = (androidx.fragment.app.FragmentActivity)
                OpenActivities.build(com.evtazo.tasks.ui.activities.CleanTaskActivity.class, header).setup().get();
        WidgetDb.settle();
        androidx.fragment.app.Fragment sheet = screen.getSupportFragmentManager().findFragmentByTag("bottom_sheet_dialog");
        androidx.recyclerview.widget.RecyclerView filters = sheet.requireView().findViewById(R.id.widgetFilterRecyclerView);
        // Polls up to 300 times, about 50 ms apart, until the first filter row is bound to a view
        // holder, because clicking needs a bound row.
        for (int i = 0; i < 300 && filters.findViewHolderForAdapterPosition(0) == null; i++) {
            WidgetDb.settle();
            Thread.sleep(50);
        }
        // Row 0 must select the saved filter, and the assertion below checks this against its
        // inserted id.
        filters.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Long.valueOf(filterId), AppPrefs.getWidgetUserFilter(context, id));
        assertTrue(screen.isFinishing());

        // the system hands the update to the provider; the widget now shows the filter and its tasks
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent is the widget update, handed straight to a new provider
        // instance.
        new TasksListWidget().onReceive(context, sent.get(sent.size() - 1));
        WidgetDb.settle();
        android.widget.TextView title = widgets.getViewFor(id).findViewById(R.id.widget_tasks_header);
        assertEquals("First project", title.getText().toString());
        // The factory receives the widget id as the data URI's scheme-specific part, content:<id>.
        Intent bind = new Intent().setData(android.net.Uri.fromParts("content", String.valueOf(id), null));
        android.widget.RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(TasksListWidgetService.class).onGetViewFactory(bind);
        // The data load and the row building run together on the DB executor and block until they
        // are done.
        java.util.Set<String> shown = WidgetDb.onDb(() -> {
            rows.onDataSetChanged();
            java.util.Set<String> names = new java.util.HashSet<>();
            for (int i = 0; i < rows.getCount(); i++) {
                // Applying each RemoteViews to a throwaway FrameLayout inflates real views, so the
                // name text can be read.
                android.view.View row = rows.getViewAt(i).apply(context, new android.widget.FrameLayout(context));
                names.add(((android.widget.TextView) row.findViewById(R.id.widget_task_name)).getText().toString());
            }
            return names;
        });
        // Both sides are sets, so the row order and any repeated names are ignored.
        assertEquals(inProject, shown);
    }
}
