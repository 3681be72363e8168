/*
 * Supplies the rows of a home-screen collection widget that lists tasks. The service gives each
 * bind request its own factory, tied to the widget id read from the intent. onDataSetChanged
 * rebuilds the shared tasks list from that widget's saved user filter and date range. getCount,
 * getItemId and getViewAt then read that list, and getViewAt turns one task into a RemoteViews row
 * using the widget's compact and light-theme preferences. Building a row reads the task's project,
 * context, repeat, reminders, subtasks and tags with synchronous database calls, then applies
 * theme colours and, for interactive rows, click fill-in intents.
 */
package com.evtazo.tasks.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.Project;
import com.evtazo.tasks.entities.Reminder;
import com.evtazo.tasks.entities.Repeat;
import com.evtazo.tasks.entities.Subtask;
import com.evtazo.tasks.entities.Tag;
import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.entities.UserFilter;
import com.evtazo.tasks.logic.db.AppDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

import app.core.AppPrefs;
import app.core.DateHelper;
import app.core.IntentKeys;
import app.core.ViewHelper;

import app.filter2.FilterForm;

public final class TasksListWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Context applicationContext = getApplicationContext();
        // A new factory is built on every call, so each widget intent gets a factory that carries
        // its own widgetId.
        return new WidgetViewsFactory(applicationContext, intent);
    }

    public static final class WidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory {
        private final Context appContext;
        /**
         * Empty until onDataSetChanged first runs, so getCount reports 0 before the first refresh.
         */
        private List<Task> tasks;
        /**
         * tagViewIds and tagBackgroundIds are parallel: index i pairs a tag label with its tinted
         * background. Their length of 3 caps how many tags a row shows.
         */
        private int[] tagViewIds;
        private int[] tagBackgroundIds;
        /**
         * Key for every per-widget preference read below; it is 0 when the intent carries no data.
         */
        private final int widgetId;

        public WidgetViewsFactory(Context context, Intent intent) {
            this.appContext = context;
            this.tasks = new ArrayList<>();
            this.tagViewIds = new int[]{R.id.widget_task_tag_1, R.id.widget_task_tag_2, R.id.widget_task_tag_3};
            this.tagBackgroundIds = new int[]{R.id.widget_task_tag_1_background, R.id.widget_task_tag_2_background, R.id.widget_task_tag_3_background};
            // The widget id is carried in the scheme-specific part of the intent's data URI
            Uri data;
            String schemeSpecificPart;
            // A null intent, data URI or scheme-specific part falls back to 0. A part that is not
            // a plain integer makes Integer.parseInt throw NumberFormatException, so the factory
            // is not created.
            this.widgetId = (intent == null || (data = intent.getData()) == null || (schemeSpecificPart = data.getSchemeSpecificPart()) == null) ? 0 : Integer.parseInt(schemeSpecificPart);
        }

        /**
         * Applies theme-dependent colours and icons to a row whose content is already set. The
         * interactive flag only governs the checkbox and description icons. Text colours and the
         * leading icons of project, contexts and subtask counter are set for every row.
         */
        private final void applyStyle(RemoteViews remoteViews, Context context, boolean interactive, boolean lightTheme, boolean complete) {
            int background;
            if (interactive) {
                int viewId;
                // A completed row gets the checked drawable tinted with resolveIconColor. An open
                // row gets the light or dark unchecked drawable with no tint set here.
                if (complete) {
                    viewId = com.evtazo.tasks.R.id.widget_task_checkbox;
                    remoteViews.setImageViewResource(viewId, com.evtazo.tasks.R.drawable.background_checkbox_checked);
                    viewId = com.evtazo.tasks.R.id.widget_task_checkbox;
                    remoteViews.setInt(viewId, "setColorFilter", ViewHelper.INSTANCE.resolveIconColor(context));
                } else {
                    viewId = com.evtazo.tasks.R.id.widget_task_checkbox;
                    if (lightTheme) {
                        background = com.evtazo.tasks.R.drawable.background_checkbox_light;
                    } else {
                        background = com.evtazo.tasks.R.drawable.background_checkbox;
                    }
                    remoteViews.setImageViewResource(viewId, background);
                }
                viewId = com.evtazo.tasks.R.id.widget_task_description;
                if (lightTheme) {
                    background = com.evtazo.tasks.R.drawable.icon_description_widget_light;
                } else {
                    background = com.evtazo.tasks.R.drawable.icon_description_widget;
                }
                remoteViews.setImageViewResource(viewId, background);
            }
            remoteViews.setTextColor(com.evtazo.tasks.R.id.widget_task_name, ContextCompat.getColor(context, lightTheme ? com.evtazo.tasks.R.color.text_dark : com.evtazo.tasks.R.color.text_light));
            // One secondary colour is shared by the project, both context views and the subtask
            // counter. The primary colour goes only to the task name.
            int color = ContextCompat.getColor(context, lightTheme ? com.evtazo.tasks.R.color.text_dark_lighter : com.evtazo.tasks.R.color.text_light_darker);
            remoteViews.setTextColor(com.evtazo.tasks.R.id.widget_task_project, color);
            int project = com.evtazo.tasks.R.id.widget_task_project;
            // The icon is passed in the first (left) drawable position, so it sits before the
            // text.
            remoteViews.setTextViewCompoundDrawables(project, lightTheme ? com.evtazo.tasks.R.drawable.icon_project_widget_light : com.evtazo.tasks.R.drawable.icon_project_widget, 0, 0, 0);
            remoteViews.setTextColor(com.evtazo.tasks.R.id.widget_task_context, color);
            int context2 = com.evtazo.tasks.R.id.widget_task_context;
            remoteViews.setTextViewCompoundDrawables(context2, lightTheme ? com.evtazo.tasks.R.drawable.icon_context_widget_light : com.evtazo.tasks.R.drawable.icon_context_widget, 0, 0, 0);
            remoteViews.setTextColor(com.evtazo.tasks.R.id.widget_task_context_2, color);
            project = com.evtazo.tasks.R.id.widget_task_context_2;
            remoteViews.setTextViewCompoundDrawables(project, lightTheme ? com.evtazo.tasks.R.drawable.icon_context_widget_light : com.evtazo.tasks.R.drawable.icon_context_widget, 0, 0, 0);
            remoteViews.setTextColor(com.evtazo.tasks.R.id.widget_task_subtask, color);
            int subtask = com.evtazo.tasks.R.id.widget_task_subtask;
            remoteViews.setTextViewCompoundDrawables(subtask, lightTheme ? com.evtazo.tasks.R.drawable.icon_subtasks_widget_light : com.evtazo.tasks.R.drawable.icon_subtasks_widget, 0, 0, 0);
        }

        /**
         * Picks one of four layouts from completed × compact, then fills the row. Compact mode
         * hides the star, description, project, contexts, subtasks and tags, but still shows the
         * due date and reminder. Visibility values 0 and 8 are View.VISIBLE and View.GONE. Every
         * lookup goes to the database synchronously on the calling thread, once per row.
         */
        public final RemoteViews buildItemView(Task task, boolean interactive, boolean compact, boolean lightTheme) {
            RemoteViews context;
            int layout;
            if (task.getCompleted()) {
                if (compact) {
                    layout = com.evtazo.tasks.R.layout.item_task_widget_compact_completed;
                } else {
                    layout = com.evtazo.tasks.R.layout.item_task_widget_completed;
                }
            } else if (compact) {
                layout = com.evtazo.tasks.R.layout.item_task_widget_compact;
            } else {
                layout = com.evtazo.tasks.R.layout.item_task_widget;
            }
            context = new RemoteViews(this.appContext.getPackageName(), layout);
            context.setTextViewText(com.evtazo.tasks.R.id.widget_task_name, task.getName());
            context.setViewVisibility(com.evtazo.tasks.R.id.widget_task_starred, task.getStarred() && !compact ? 0 : 8);
            String description = task.getDescription();
            // A description made only of whitespace counts as absent, so its icon stays hidden.
            boolean hasDescription = description != null && !kotlin.text.StringsKt.isBlank(description);
            context.setViewVisibility(com.evtazo.tasks.R.id.widget_task_description, hasDescription && !compact ? 0 : 8);
            // With a project shown, the context slot depends on getDateDue. Non-null shows
            // widget_task_context and null shows widget_task_context_2. Without a project, or in
            // compact mode, only widget_task_context_2 is left visible.
            if (task.hasProject() && !compact) {
                final Project projectById = AppDatabase.Companion.requireDatabase().getProjectDao().getProjectByIdSync(task.getProjectId());
                context.setViewVisibility(com.evtazo.tasks.R.id.widget_task_project, 0);
                // If the project row is not found, the view stays visible with null text.
                context.setTextViewText(com.evtazo.tasks.R.id.widget_task_project, projectById != null ? projectById.getName() : null);
                if (task.getDateDue() != null) {
                    context.setViewVisibility(com.evtazo.tasks.R.id.widget_task_context, 0);
                    context.setViewVisibility(com.evtazo.tasks.R.id.widget_task_context_2, 8);
                } else {
                    context.setViewVisibility(com.evtazo.tasks.R.id.widget_task_context, 8);
                    context.setViewVisibility(com.evtazo.tasks.R.id.widget_task_context_2, 0);
                }
            } else {
                context.setViewVisibility(com.evtazo.tasks.R.id.widget_task_project, 8);
                context.setViewVisibility(com.evtazo.tasks.R.id.widget_task_context, 8);
                context.setViewVisibility(com.evtazo.tasks.R.id.widget_task_context_2, 0);
            }
            // The same context name is written into both slots, so whichever slot the project
            // branch made visible shows it. With no context, or in compact mode, both slots are
            // hidden, which overrides the project branch.
            if (task.hasContext() && !compact) {
                final com.evtazo.tasks.entities.Context contextEntity3 = AppDatabase.Companion.requireDatabase().getContextDao().getById(task.getContextId());
                context.setTextViewText(com.evtazo.tasks.R.id.widget_task_context, contextEntity3 != null ? contextEntity3.getName() : null);
                context.setTextViewText(com.evtazo.tasks.R.id.widget_task_context_2, contextEntity3 != null ? contextEntity3.getName() : null);
            } else {
                context.setViewVisibility(com.evtazo.tasks.R.id.widget_task_context, 8);
                context.setViewVisibility(com.evtazo.tasks.R.id.widget_task_context_2, 8);
            }
            if (task.getDueDate() != null) {
                AppDatabase.Companion database = AppDatabase.Companion;
                // A repeat record for the task only changes the due-date icon to its repeat
                // variant.
                final Repeat repeat = database.requireDatabase().getRepeatDao().getByTaskId(task.getId());
                context.setViewVisibility(com.evtazo.tasks.R.id.widget_task_due_date, 0);
                DateHelper companion = DateHelper.INSTANCE;
                Context appContext = this.appContext;
                Date dueDate = task.getDueDate();
                // getDueDate is read again here, and this throws NullPointerException if that
                // second read returns null.
                Objects.requireNonNull(dueDate);
                context.setTextViewText(com.evtazo.tasks.R.id.widget_task_due_date, companion.formatRelativeDate(appContext, dueDate, false, true, true, false));
                int dueDateIcon;
                // Overdue rows use the overdue colour for both the due-date and reminder text,
                // whatever the theme, plus the overdue icon variant.
                if (task.isOverdue()) {
                    int color = ContextCompat.getColor(this.appContext, com.evtazo.tasks.R.color.overdue);
                    context.setTextColor(com.evtazo.tasks.R.id.widget_task_due_date, color);
                    context.setTextColor(com.evtazo.tasks.R.id.widget_task_reminder, color);
                    if (repeat == null) {
                        dueDateIcon = com.evtazo.tasks.R.drawable.icon_due_date_widget_overdue;
                    } else {
                        dueDateIcon = com.evtazo.tasks.R.drawable.icon_repeat_widget_overdue;
                    }
                } else {
                    int color = ContextCompat.getColor(this.appContext, lightTheme ? com.evtazo.tasks.R.color.text_dark_lighter : com.evtazo.tasks.R.color.text_light_darker);
                    context.setTextColor(com.evtazo.tasks.R.id.widget_task_due_date, color);
                    context.setTextColor(com.evtazo.tasks.R.id.widget_task_reminder, color);
                    if (repeat == null) {
                        if (lightTheme) {
                            dueDateIcon = com.evtazo.tasks.R.drawable.icon_due_date_widget_light;
                        } else {
                            dueDateIcon = com.evtazo.tasks.R.drawable.icon_due_date_widget;
                        }
                    } else if (lightTheme) {
                        dueDateIcon = com.evtazo.tasks.R.drawable.icon_repeat_widget_light;
                    } else {
                        dueDateIcon = com.evtazo.tasks.R.drawable.icon_repeat_widget;
                    }
                }
                // The icon goes in the third (right) drawable position, after the date text.
                context.setTextViewCompoundDrawables(com.evtazo.tasks.R.id.widget_task_due_date, 0, 0, dueDateIcon, 0);
                // Reminders are only looked up when the task has a due date. Without one, both
                // views are hidden in the else branch.
                List<Reminder> list = database.requireDatabase().getReminderDao().getRemindersForTaskSync(task.getId());
                if (!list.isEmpty()) {
                    context.setViewVisibility(com.evtazo.tasks.R.id.widget_task_reminder, 0);
                    // Prefer the first reminder that has not been shown yet, else the first one
                    Reminder reminder = null;
                    Iterator<Reminder> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        Reminder candidate = iterator.next();
                        if (!candidate.getShown()) {
                            reminder = candidate;
                            break;
                        }
                    }
                    if (reminder == null) {
                        reminder = (Reminder) CollectionsKt.first(list);
                    }
                    final DateHelper companion2 = DateHelper.INSTANCE;
                    // Example: due date and chosen reminder on the same day show the reminder's
                    // time with no icon. On different days the text is empty and a bell icon
                    // appears. The bell is the active variant if any reminder is still unshown,
                    // and the inactive variant if all have been shown.
                    boolean sameDay = companion2.isSameDay(task.getDueDate(), reminder.getDateTime());
                    context.setTextViewText(com.evtazo.tasks.R.id.widget_task_reminder, sameDay ? companion2.formatTime(this.appContext, reminder.getDateTime(), false) : "");
                    int reminderIcon;
                    if (sameDay) {
                        reminderIcon = 0;
                    } else {
                        // Because the chosen reminder is the first unshown one when any exist,
                        // this is true exactly when the chosen reminder is unshown.
                        boolean hasPendingReminder = false;
                        for (Reminder item : list) {
                            if (!item.getShown()) {
                                hasPendingReminder = true;
                                break;
                            }
                        }
                        if (hasPendingReminder) {
                            if (task.isOverdue()) {
                                reminderIcon = com.evtazo.tasks.R.drawable.icon_reminder_widget_overdue;
                            } else if (lightTheme) {
                                reminderIcon = com.evtazo.tasks.R.drawable.icon_reminder_widget_light;
                            } else {
                                reminderIcon = com.evtazo.tasks.R.drawable.icon_reminder_widget;
                            }
                        } else if (task.isOverdue()) {
                            reminderIcon = com.evtazo.tasks.R.drawable.icon_reminder_inactive_widget_overdue;
                        } else if (lightTheme) {
                            reminderIcon = com.evtazo.tasks.R.drawable.icon_reminder_inactive_widget_light;
                        } else {
                            reminderIcon = com.evtazo.tasks.R.drawable.icon_reminder_inactive_widget;
                        }
                    }
                    context.setTextViewCompoundDrawables(com.evtazo.tasks.R.id.widget_task_reminder, 0, 0, reminderIcon, 0);
                } else {
                    context.setViewVisibility(com.evtazo.tasks.R.id.widget_task_reminder, 8);
                }
            } else {
                context.setViewVisibility(com.evtazo.tasks.R.id.widget_task_due_date, 8);
                context.setViewVisibility(com.evtazo.tasks.R.id.widget_task_reminder, 8);
            }
            // Hidden by default. It is revealed only in full mode for a task with at least one
            // subtask. Example: 2 of 5 subtasks completed gives "2/5".
            context.setViewVisibility(com.evtazo.tasks.R.id.widget_task_subtask, 8);
            if (!compact) {
                List<Subtask> subtasks = AppDatabase.Companion.requireDatabase().getSubtaskDao().getSubtasksByTaskId(task.getId());
                if (!subtasks.isEmpty()) {
                    context.setViewVisibility(com.evtazo.tasks.R.id.widget_task_subtask, 0);
                    int completedCount = 0;
                    for (Subtask subtask : subtasks) {
                        if (subtask.getCompleted()) {
                            completedCount++;
                        }
                    }
                    context.setTextViewText(com.evtazo.tasks.R.id.widget_task_subtask, new StringBuilder().append(completedCount).append('/').append(subtasks.size()).toString());
                }
            }
            // Every tag slot and the "more" marker start hidden; the full-mode branch then reveals
            // one slot per tag.
            context.setViewVisibility(com.evtazo.tasks.R.id.widget_task_tag_more, 8);
            context.setViewVisibility(com.evtazo.tasks.R.id.widget_task_tag_more_background, 8);
            int length = this.tagViewIds.length;
            for (int i3 = 0; i3 < length; i3++) {
                context.setViewVisibility(this.tagViewIds[i3], 8);
                context.setViewVisibility(this.tagBackgroundIds[i3], 8);
            }
            if (!compact) {
                List<Tag> tags = AppDatabase.Companion.requireDatabase().getTagDao().findByTaskId(task.getId());
                if (!tags.isEmpty()) {
                    // Example: with 5 tags, slots 0–2 show tags 0–2. Index 3 (tagViewIds.length)
                    // is the first hidden tag and supplies the marker colour below.
                    int shownTags = kotlin.ranges.RangesKt.coerceAtMost(tags.size(), this.tagViewIds.length);
                    for (int i4 = 0; i4 < shownTags; i4++) {
                        Tag tag = tags.get(i4);
                        context.setViewVisibility(this.tagViewIds[i4], 0);
                        context.setViewVisibility(this.tagBackgroundIds[i4], 0);
                        context.setTextViewText(this.tagViewIds[i4], tag.getName());
                        // The label colour is chosen by textColorFor from the tag colour, and the
                        // background is tinted with the tag colour itself.
                        context.setTextColor(this.tagViewIds[i4], ViewHelper.INSTANCE.textColorFor(this.appContext, tag.getIntColor()));
                        context.setInt(this.tagBackgroundIds[i4], "setColorFilter", tag.getIntColor());
                    }
                    // More tags than slots: show the "more" marker in the colour of the first hidden tag
                    if (tags.size() > this.tagViewIds.length) {
                        int intColor = tags.get(this.tagViewIds.length).getIntColor();
                        context.setViewVisibility(com.evtazo.tasks.R.id.widget_task_tag_more, 0);
                        context.setTextColor(com.evtazo.tasks.R.id.widget_task_tag_more, ViewHelper.INSTANCE.textColorFor(this.appContext, intColor));
                        context.setViewVisibility(com.evtazo.tasks.R.id.widget_task_tag_more_background, 0);
                        context.setInt(com.evtazo.tasks.R.id.widget_task_tag_more_background, "setColorFilter", intColor);
                    }
                }
            }
            // Styling runs after content so it can override the colours set above. It uses the
            // completed flag to pick the checkbox drawable.
            applyStyle(context, this.appContext, interactive, lightTheme, task.getCompleted());
            if (interactive) {
                // Fill-in intents only add extras; the widget framework merges them into the
                // collection's click template. A row click carries the task id with edit mode on.
                Intent intent = new Intent();
                IntentKeys intentKeys = IntentKeys.INSTANCE;
                intent.putExtra(intentKeys.getTaskIdKey(), task.getId());
                intent.putExtra(intentKeys.getEditModeKey(), true);
                context.setOnClickFillInIntent(com.evtazo.tasks.R.id.widget_task_root, intent);
                Intent checkboxIntent = new Intent();
                checkboxIntent.putExtra(intentKeys.getTaskIdKey(), task.getId());
                // Passes the current completed flag, so tapping a completed task's checkbox asks
                // to uncomplete it, and an open one to complete it.
                checkboxIntent.putExtra(intentKeys.getUncompleteTaskKey(), task.getCompleted());
                context.setOnClickFillInIntent(com.evtazo.tasks.R.id.widget_task_checkbox, checkboxIntent);
            }
            return context;
        }

        @Override
        public int getCount() {
            return this.tasks.size();
        }

        @Override
        public long getItemId(int i) {
            // An index past the list returns -1 rather than throwing. requireNonNull throws if a
            // loaded task has no id.
            if (i >= this.tasks.size()) {
                return -1;
            }
            Long id = this.tasks.get(i).getId();
            Objects.requireNonNull(id);
            return id.longValue();
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the widget framework use its default loading view.
            return null;
        }

        @Override
        public RemoteViews getViewAt(int i) {
            // An index past the list gets an unfilled item_task_widget row instead of an
            // exception.
            if (i >= this.tasks.size()) {
                return new RemoteViews(this.appContext.getPackageName(), com.evtazo.tasks.R.layout.item_task_widget);
            }
            Task task = this.tasks.get(i);
            AppPrefs instance = AppPrefs.INSTANCE;
            Context context = this.appContext;
            int widgetId = this.widgetId;
            // Preferences are read per row by widgetId, so a preference change takes effect on the
            // next redraw. Rows built here are always interactive.
            return buildItemView(task, true, instance.isWidgetCompact(context, widgetId), instance.isWidgetLight(context, widgetId));
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public boolean hasStableIds() {
            // The stable ids are the task ids returned by getItemId.
            return true;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
            // Rebuilds from scratch, starting from a default FilterForm. A saved user filter id
            // that no longer resolves leaves the default filter in place.
            this.tasks.clear();
            FilterForm instance = new FilterForm();
            AppPrefs prefs = AppPrefs.INSTANCE;
            Number userFilterId = prefs.getWidgetUserFilter(this.appContext, this.widgetId);
            if (userFilterId != null) {
                UserFilter userFilter = AppDatabase.Companion.requireDatabase().getUserFilterDao().findUserFilterById(userFilterId.longValue());
                if (userFilter != null) {
                    instance.copyFrom(userFilter);
                }
            }
            // The widget's date range is set after copyFrom, so it always replaces any range taken
            // from the user filter.
            instance.getCriteria().setDateRange(prefs.getWidgetRange(this.appContext, this.widgetId));
            // The query runs synchronously; the framework calls onDataSetChanged off the UI
            // thread, where blocking work is allowed.
            this.tasks.addAll(AppDatabase.Companion.requireDatabase().getTaskDao().getTasksByFilter(instance));
        }

        @Override
        public void onDestroy() {
            // Drops the loaded tasks when the framework tears the factory down.
            this.tasks.clear();
        }
    }
}
