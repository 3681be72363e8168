/*
 * Exercises the task list home-screen widget through Robolectric's widget manager shadow: it
 * creates a widget, reads its header, builds its rows from the list service's factory, and hands
 * update broadcasts to the provider directly. rows() runs the factory off the main thread, and
 * hostList() puts those rows into the widget's ListView and lays it out, so clicks on rows and on
 * their checkboxes start activities the test can read from the application shadow. Ranges and
 * filters are stored through AppPrefs by widget id, often before the widget exists, using the id
 * it will get. The activities those clicks start are then built and run by the tests themselves.
 */
package com.evtazo.tasks.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.evtazo.tasks.OpenActivities;
import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.enums.DateRange;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.AppPrefs;
import app.core.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class TasksListWidgetTest {

    @Rule
    public final OpenActivities opened = new OpenActivities();

    private Context context;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        WidgetDb.open(context);
        // The shadow creates widgets and keeps the views the provider last set for each one.
        widgets = shadowOf(AppWidgetManager.getInstance(context));
    }

    private String header(int widgetId) {
        // Reads the header from the views the provider last set for this widget.
        return ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.widget_tasks_header)).getText().toString();
    }

    /** Lets the widget's filter lookup run until the widget has a range. */
    private void awaitRange(int id) throws InterruptedException {
        // Polls up to 100 times, 20ms apart (about two seconds), idling the main looper each round
        // so results posted back are applied; it returns quietly if no range appears and leaves
        // the assert to fail.
        for (int i = 0; i < 100 && AppPrefs.getWidgetRange(context, id) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void placedWidgetListsTheTasksOfItsRange() throws Exception {
        int id = widgets.createWidget(TasksListWidget.class, R.layout.widget_tasks_list);
        // no range or filter stored yet: the filter lookup finds none and resets the widget to all tasks
        awaitRange(id);
        assertEquals(DateRange.ALL, AppPrefs.getWidgetRange(context, id));
        // The settings word on the widget must be filled in from its string resource.
        assertEquals(context.getString(R.string.face_settings), ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_tasks_settings_word)).getText().toString());

        List<RemoteViews> views = rows(id);
        // Exactly six rows are expected, and the set of their names must include the first default
        // task.
        assertEquals(6, views.size());
        Set<String> names = new HashSet<>();
        for (RemoteViews row : views) {
            // Each row is inflated into a throwaway parent only to read its name.
            View view = row.apply(context, new FrameLayout(context));
            names.add(((TextView) view.findViewById(R.id.widget_task_name)).getText().toString());
        }
        assertTrue(names.contains(context.getString(R.string.default_task_1)));
    }

    @Test
    public void widgetRefreshesWhenItsRangeChanges() {
        AppPrefs.setWidgetFilter(context, 1, null, DateRange.TODAY); // the first widget placed gets id 1
        int id = widgets.createWidget(TasksListWidget.class, R.layout.widget_tasks_list);
        // The header shows the stored range's name as soon as the widget is created.
        assertEquals(DateRange.TODAY.getName(context), header(id));

        AppPrefs.setWidgetFilter(context, id, null, DateRange.TOMORROW);
        // The last broadcast sent is taken as the update and passed to onReceive, after which the
        // header must show the new range.
        AppUtils.INSTANCE.updateWidgets(context, null);
        // the system hands the update broadcast to the provider
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        new TasksListWidget().onReceive(context, sent.get(sent.size() - 1));
        assertEquals(DateRange.TOMORROW.getName(context), header(id));
    }

    /** A widget whose stored user filter no longer exists shows the all-tasks range in its header. */
    @Test
    public void widgetWithADeletedUserFilterShowsAllInTheHeader() throws Exception {
        AppPrefs.setWidgetFilter(context, 1, 999L, null); // a filter id with no saved filter
        int id = widgets.createWidget(TasksListWidget.class, R.layout.widget_tasks_list);
        awaitRange(id);
        // With the stored filter gone, the header must read the ALL range's name.
        assertEquals(DateRange.Companion.getALL().getName(context), header(id));
    }

    /** The rows the widget's list service builds, called off the main thread as the host calls it. */
    private static List<RemoteViews> rows(int widgetId) throws Exception {
        // The widget id is carried as the scheme-specific part of the data URI, and no extras are
        // added.
        Intent bind = new Intent().setData(Uri.fromParts("content", String.valueOf(widgetId), null));
        // setupService creates the service through its lifecycle; its factory builds the rows.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(TasksListWidgetService.class).onGetViewFactory(bind);
        // onDataSetChanged loads the data and has to run before getCount and getViewAt; all three
        // run together inside onDb.
        return WidgetDb.onDb(() -> {
            factory.onDataSetChanged();
            List<RemoteViews> built = new ArrayList<>();
            for (int i = 0; i < factory.getCount(); i++) built.add(factory.getViewAt(i));
            return built;
        });
    }

    /** The launcher's part: bind the widget's list service and put each row the factory builds into the widget's list. */
    private android.widget.ListView hostList(int widgetId) throws Exception {
        List<RemoteViews> rows = rows(widgetId);
        android.widget.ListView list = widgets.getViewFor(widgetId).findViewById(R.id.widget_tasks_list);
        list.setAdapter(new android.widget.BaseAdapter() {
            @Override public int getCount() { return rows.size(); }
            @Override public Object getItem(int position) { return rows.get(position); }
            @Override public long getItemId(int position) { return position; }
            @Override public View getView(int position, View convert, android.view.ViewGroup parent) {
                RemoteViews row = rows.get(position);
                row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD); // as the host's collection adapter marks its rows
                return row.apply(context, parent);
            }
        });
        // 600 by 3000px, tall enough that the rows are laid out as children, so child index i is
        // adapter position i while nothing is scrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 3000);
        return list;
    }

    /**
     * Searches the laid-out children by name and throws AssertionError if none matches.
     */
    private static int rowOf(android.widget.ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.widget_task_name);
            if (name.contentEquals(text.getText())) return i;
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void rowCheckboxCompletesTheTaskAndATapOpensIt() throws Exception {
        // Stored for id 1 before the widget is created, since that is the id it receives.
        AppPrefs.setWidgetFilter(context, 1, null, DateRange.ALL);
        int id = widgets.createWidget(TasksListWidget.class, R.layout.widget_tasks_list);
        String name = context.getString(R.string.default_task_1);
        android.widget.ListView list = hostList(id);
        org.robolectric.shadows.ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());

        // Clicking the checkbox must start CleanTaskActivity with the task's id, and the task must
        // still be incomplete until that activity runs.
        list.getChildAt(rowOf(list, name)).findViewById(R.id.widget_task_checkbox).performClick();
        Intent checked = host.getNextStartedActivity();
        assertEquals(com.evtazo.tasks.ui.activities.CleanTaskActivity.class.getName(), checked.getComponent().getClassName());
        long taskId = checked.getLongExtra(app.core.IntentKeys.INSTANCE.getTaskIdKey(), -1);
        java.util.concurrent.Callable<Boolean> completed = () -> com.evtazo.tasks.logic.db.AppDatabase.getInstance().getTaskDao().getTaskById(taskId).getCompleted();
        assertEquals(false, WidgetDb.onDb(completed));
        OpenActivities.build(com.evtazo.tasks.ui.activities.CleanTaskActivity.class, checked).setup();
        // Running the activity with the checkbox intent completes the task; this polls up to 300
        // times, 50ms apart, settling pending saves between reads.
        for (int i = 0; i < 300 && !WidgetDb.onDb(completed); i++) {
            WidgetDb.settle();
            Thread.sleep(50);
        }
        assertTrue(WidgetDb.onDb(completed));

        list = hostList(id); // the completed task has left the list: open another
        String other = ((TextView) list.getChildAt(0).findViewById(R.id.widget_task_name)).getText().toString();
        // Clicking position 0 must start the editor for that row's task.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = host.getNextStartedActivity();
        assertEquals(com.evtazo.tasks.ui.activities.CleanTaskActivity.class.getName(), opened.getComponent().getClassName());
        com.evtazo.tasks.ui.activities.CleanTaskActivity editor = OpenActivities.build(com.evtazo.tasks.ui.activities.CleanTaskActivity.class, opened).setup().get();
        TextView shownName = editor.findViewById(R.id.task_quick_edit_name);
        // The editor loads the task after it starts, so this polls until its name field shows the
        // row's name.
        for (int i = 0; i < 300 && !other.contentEquals(shownName.getText()); i++) {
            WidgetDb.settle();
            Thread.sleep(50);
        }
        assertEquals(other, shownName.getText().toString());
    }

    @Test
    public void addButtonSavesATaskAndTheWidgetRefreshesWithIt() throws Exception {
        AppPrefs.setWidgetFilter(context, 1, null, DateRange.ALL);
        int id = widgets.createWidget(TasksListWidget.class, R.layout.widget_tasks_list);
        // The add button's click starts the quick-add activity, which the test then builds and
        // runs.
        widgets.getViewFor(id).findViewById(R.id.widget_tasks_add).performClick();
        org.robolectric.shadows.ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        Intent add = host.getNextStartedActivity();
        com.evtazo.tasks.ui.activities.CleanTaskActivity quickAdd =
                OpenActivities.build(com.evtazo.tasks.ui.activities.CleanTaskActivity.class, add).setup().get();
        WidgetDb.settle();
        ((TextView) quickAdd.findViewById(R.id.task_quick_edit_name)).setText("Renew the passport");
        // Cleared so any update found below can only come from this save.
        host.clearBroadcastIntents();
        quickAdd.findViewById(R.id.edit_task_save).performClick();
        for (int i = 0; i < 300 && WidgetDb.findByName("Renew the passport") == null; i++) {
            WidgetDb.settle();
            Thread.sleep(50);
        }
        assertTrue(WidgetDb.findByName("Renew the passport") != null);

        // the save asks the widgets to update: the system hands that broadcast to the provider
        Intent update = null;
        // Each round scans every broadcast and keeps the last APPWIDGET_UPDATE it sees; it stops
        // after 100 rounds, with settle() between them.
        for (int i = 0; i < 100 && update == null; i++) {
            for (Intent sent : host.getBroadcastIntents()) {
                if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(sent.getAction())) update = sent;
            }
            WidgetDb.settle();
        }
        assertTrue(update != null);
        // The update must name this widget's id first.
        assertEquals(id, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);
        new TasksListWidget().onReceive(context, update);
        android.widget.ListView list = hostList(id);
        // rowOf throws if the new task has no row, so reaching this line is the check.
        rowOf(list, "Renew the passport");
    }
}
