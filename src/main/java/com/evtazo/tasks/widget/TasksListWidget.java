/*
 * Home-screen widget provider that rebuilds the task-list widget for each id on update. For every
 * widget it reads that widget's settings from AppPrefs (date range or user filter, opacity, logo,
 * light theme) and wires the click targets for add, settings, header, logo and list items. It then
 * binds the list to TasksListWidgetService and pushes the views to AppWidgetManager. When a user
 * filter is set instead of a date range, the header title comes from a database observer that
 * pushes another update, and if the filter no longer exists the widget is reset to the all-tasks
 * range. When auto-switch is on, the app theme is first synced with the system dark mode.
 */
package com.evtazo.tasks.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.enums.DateRange;
import com.evtazo.tasks.logic.db.AppDatabase;
import com.evtazo.tasks.ui.activities.CleanTaskActivity;
import com.evtazo.tasks.ui.activities.MainActivity;

import app.core.AppPrefs;
import app.core.AppUtils;
import app.core.IntentKeys;

import livedata.LiveDataObserver;

import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

public final class TasksListWidget extends AppWidgetProvider {
    /**
     * Swaps every themed drawable and text color between its light and dark variant. The
     * empty-state logo takes the opposite variant to the header logo.
     */
    private final void applyWidgetTheme(RemoteViews remoteViews, Context context, boolean isLight) {
        remoteViews.setImageViewResource(R.id.widget_tasks_background, isLight ? R.drawable.background_widget_light : R.drawable.background_widget);
        remoteViews.setImageViewResource(R.id.widget_tasks_icon, isLight ? R.drawable.logo_dark_shadow : R.drawable.logo_light_shadow);
        remoteViews.setImageViewResource(R.id.widget_tasks_settings, isLight ? R.drawable.icon_settings_light : R.drawable.icon_settings);
        remoteViews.setImageViewResource(R.id.widget_tasks_empty, isLight ? R.drawable.logo_light_shadow : R.drawable.logo_dark_shadow);
        remoteViews.setImageViewResource(R.id.widget_tasks_add, isLight ? R.drawable.icon_add_round_light : R.drawable.icon_add_round);
        int textColor = ContextCompat.getColor(context, isLight ? R.color.text_dark : R.color.text_light);
        remoteViews.setTextColor(R.id.widget_tasks_header, textColor);
        remoteViews.setTextColor(R.id.widget_tasks_settings_word, textColor);
        remoteViews.setTextColor(R.id.widget_tasks_add_word, textColor);

        // The arguments are left, top, right and bottom resource ids, with 0 for none, so only a
        // dropdown arrow on the right of the header is set.
        remoteViews.setTextViewCompoundDrawables(R.id.widget_tasks_header,
                0,
                0,
                isLight ? R.drawable.icon_arrow_down_light : R.drawable.icon_arrow_down,
                0
        );
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // With auto-switch on, the stored light-theme flag is updated from the current system dark
        // mode before any widget is built. This is skipped when there are no ids to update.
        if (appWidgetIds != null && appWidgetIds.length != 0 && AppPrefs.INSTANCE.isThemeAutoswitchEnabled(context)) {
            boolean darkMode = AppUtils.INSTANCE.isDarkTheme(context, context.getResources().getConfiguration());
            AppPrefs.INSTANCE.setLightTheme(context, !darkMode, true);
        }
        if (appWidgetIds != null) {
            for (int widgetId : appWidgetIds) {
                // A fresh RemoteViews is built for each widget and filled before it is pushed.
                RemoteViews remoteViews = new RemoteViews(context != null ? context.getPackageName() : null, R.layout.widget_tasks_list);

                // A stored date range wins; only when it is null is the user filter id used for
                // the header.
                DateRange dateRangeFilter = AppPrefs.INSTANCE.getWidgetRange(context, widgetId);
                if (dateRangeFilter != null) {
                    remoteViews.setTextViewText(R.id.widget_tasks_header, dateRangeFilter.getName(context));
                }
                else {
                    Long userFilterId = AppPrefs.INSTANCE.getWidgetUserFilter(context, widgetId);
                    // show the user filter's name, or fall back to all tasks when the filter is gone
                    LiveDataObserver.observe(AppDatabase.Companion.getInstance().getUserFilterDao().findLiveById(userFilterId), userFilter -> {
                        if (userFilter != null) {
                            remoteViews.setTextViewText(R.id.widget_tasks_header, userFilter.getName());
                            if (appWidgetManager != null) {
                                // The callback can arrive after this widget has already been
                                // pushed below, so it pushes the same RemoteViews again with the
                                // header filled in.
                                appWidgetManager.updateAppWidget(widgetId, remoteViews);
                            }
                        } else {
                            // Persisting ALL makes later updates take the date-range branch
                            // instead of looking up the missing filter again.
                            AppPrefs.INSTANCE.setWidgetFilter(context, widgetId, null, DateRange.Companion.getALL());
                            remoteViews.setTextViewText(R.id.widget_tasks_header, DateRange.Companion.getALL().getName(context));
                            if (appWidgetManager != null) {
                                appWidgetManager.updateAppWidget(widgetId, remoteViews);
                            }
                        }
                    });
                }

                var opacity = AppPrefs.INSTANCE.getWidgetOpacity(context, widgetId);
                // Opacity is scaled to an alpha from 0 to 255 and capped at 255. For example, 0.5
                // gives 127.5, which rounds to 128, and 1.2 would give 306, capped to 255.
                remoteViews.setInt(R.id.widget_tasks_background, "setAlpha", RangesKt.coerceAtMost(255, MathKt.roundToInt(255 * opacity)));

                boolean showLogo = AppPrefs.INSTANCE.isWidgetShowLogo(context, widgetId);
                remoteViews.setViewVisibility(R.id.widget_tasks_icon, showLogo ? View.VISIBLE : View.GONE);

                Intent activityIntent = new Intent(context, CleanTaskActivity.class);
                // The add button opens CleanTaskActivity in edit mode with -1 as the task id.
                activityIntent.putExtra(IntentKeys.INSTANCE.getTaskIdKey(), -1L);
                activityIntent.putExtra(IntentKeys.INSTANCE.getEditModeKey(), true);
                // Each PendingIntent uses its own request code (0, -widgetId, widgetId, -4, -5,
                // -6). Intents that differ only in extras would otherwise match one another, and
                // FLAG_UPDATE_CURRENT would overwrite the earlier extras, such as another widget's
                // id.
                PendingIntent pIntent = PendingIntent.getActivity(context, 0, activityIntent,
                        AppUtils.INSTANCE.applyPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT, false));
                remoteViews.setOnClickPendingIntent(R.id.widget_tasks_add, pIntent);

                Intent settingsIntent = new Intent(context, TasksWidgetConfigurationActivity.class);
                settingsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                PendingIntent settingsPIntent = PendingIntent.getActivity(context, -widgetId, settingsIntent,
                        AppUtils.INSTANCE.applyPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT, false));
                remoteViews.setOnClickPendingIntent(R.id.widget_tasks_settings, settingsPIntent);

                Intent headerIntent = new Intent(context, CleanTaskActivity.class);
                // The header opens CleanTaskActivity with the select-date-range extra and this
                // widget's id.
                headerIntent.putExtra(IntentKeys.INSTANCE.getSelectDateRangeKey(), true);
                headerIntent.putExtra(IntentKeys.INSTANCE.getWidgetIdKey(), widgetId);
                pIntent = PendingIntent.getActivity(context, widgetId, headerIntent,
                        AppUtils.INSTANCE.applyPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT, false));
                remoteViews.setOnClickPendingIntent(R.id.widget_tasks_header_layout, pIntent);

                Intent mainActivityIntent = new Intent(context, MainActivity.class);
                pIntent = PendingIntent.getActivity(context, -4, mainActivityIntent,
                        AppUtils.INSTANCE.applyPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT, false));
                remoteViews.setOnClickPendingIntent(R.id.widget_tasks_icon, pIntent);
                pIntent = PendingIntent.getActivity(context, -5, mainActivityIntent,
                        AppUtils.INSTANCE.applyPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT, false));
                remoteViews.setOnClickPendingIntent(R.id.widget_tasks_empty, pIntent);

                Intent svcIntent = new Intent(context, TasksListWidgetService.class);
                svcIntent.putExtra(IntentKeys.INSTANCE.getWidgetIdKey(), widgetId);
                // Extras are not part of intent matching, so a URI unique to the widget id keeps
                // each widget bound to its own list factory instead of sharing one.
                svcIntent.setData(Uri.fromParts(ContentResolver.SCHEME_CONTENT, String.valueOf(widgetId), null));

                remoteViews.setRemoteAdapter(R.id.widget_tasks_list, svcIntent);
                // widget_tasks_empty is shown in place of the list while the adapter has no items.
                remoteViews.setEmptyView(R.id.widget_tasks_list, R.id.widget_tasks_empty);

                // This is the template for list item clicks: each item supplies a fill-in intent
                // that is merged into this one. Unlike the other intents, it passes true to
                // applyPendingIntentFlags.
                pIntent = PendingIntent.getActivity(context, -6, new Intent(context, CleanTaskActivity.class),
                        AppUtils.INSTANCE.applyPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT, true));
                remoteViews.setPendingIntentTemplate(R.id.widget_tasks_list, pIntent);
                // The theme is applied last among the view settings, so its drawables and colors
                // are in place before the views are pushed.
                applyWidgetTheme(remoteViews, context, AppPrefs.INSTANCE.isWidgetLight(context, widgetId));
                if (appWidgetManager != null) {
                    appWidgetManager.updateAppWidget(widgetId, remoteViews);
                }
                if (appWidgetManager != null) {
                    // This tells the list's factory to reload its data, so the list content
                    // refreshes along with the layout.
                    appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.widget_tasks_list);
                }
            }
        }
    }
}
