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

import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.enums.DateRange;

import org.junit.Before;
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
    private Context context;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        WidgetDb.open(context);
        widgets = shadowOf(AppWidgetManager.getInstance(context));
    }

    private String header(int widgetId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.widget_tasks_header)).getText().toString();
    }

    @Test
    public void placedWidgetListsTheTasksOfItsRange() throws Exception {
        int id = widgets.createWidget(TasksListWidget.class, R.layout.widget_tasks_list);
        // no range or filter stored yet: the filter lookup finds none and resets the widget to all tasks
        for (int i = 0; i < 100 && AppPrefs.getWidgetRange(context, id) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(DateRange.ALL, AppPrefs.getWidgetRange(context, id));

        Intent bind = new Intent().setData(Uri.fromParts("content", String.valueOf(id), null));
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(TasksListWidgetService.class).onGetViewFactory(bind);
        // the host calls the factory off the main thread
        List<RemoteViews> views = WidgetDb.onDb(() -> {
            rows.onDataSetChanged();
            List<RemoteViews> built = new ArrayList<>();
            for (int i = 0; i < rows.getCount(); i++) built.add(rows.getViewAt(i));
            return built;
        });
        assertEquals(6, views.size());
        Set<String> names = new HashSet<>();
        for (RemoteViews row : views) {
            View view = row.apply(context, new FrameLayout(context));
            names.add(((TextView) view.findViewById(R.id.widget_task_name)).getText().toString());
        }
        assertTrue(names.contains(context.getString(R.string.default_task_1)));
    }

    @Test
    public void widgetRefreshesWhenItsRangeChanges() {
        AppPrefs.setWidgetFilter(context, 1, null, DateRange.TODAY); // the first widget placed gets id 1
        int id = widgets.createWidget(TasksListWidget.class, R.layout.widget_tasks_list);
        assertEquals(DateRange.TODAY.getName(context), header(id));

        AppPrefs.setWidgetFilter(context, id, null, DateRange.TOMORROW);
        AppUtils.INSTANCE.updateWidgets(context, null);
        // the system hands the update broadcast to the provider
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        new TasksListWidget().onReceive(context, sent.get(sent.size() - 1));
        assertEquals(DateRange.TOMORROW.getName(context), header(id));
    }
}
