package com.evtazo.tasks.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evtazo.tasks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.core.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class TasksWidgetConfigurationActivityTest {
    @Test
    public void applyStoresTheWidgetSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WidgetDb.open(context);
        // the host places the widget, then starts its configuration screen
        int id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(TasksListWidget.class, R.layout.widget_tasks_list);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Activity activity = Robolectric.buildActivity(TasksWidgetConfigurationActivity.class, configure).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.widget_configure_is_compact).performClick();
        activity.findViewById(R.id.llThemeRow).performClick(); // app theme -> light
        activity.findViewById(R.id.widget_configure_apply).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(id, shadow.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(activity.isFinishing());
        assertTrue(AppPrefs.isWidgetCompact(context, id));
        assertEquals(1, AppPrefs.getWidgetTheme(context, id));
    }

    @Test
    public void addTaskShortcutIsReturnedToTheLauncher() {
        Activity activity = Robolectric.buildActivity(AddTaskWidget.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
