/*
 * Handles broadcast actions on a task by id: completing it, uncompleting it, or only dismissing
 * its notification. onReceive checks the id and dispatches on the action. Both completion actions
 * go through updateTaskCompletion, which loads the task from the database and applies the change
 * through a TaskEditorViewModel. It then saves the task with the Repository and, once saved, has
 * SyncTrigger enqueue a sync.
 */
package com.evtazo.tasks.logic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.logic.db.AppDatabase;

import app.repository.Repository;

import app.filter.TaskEditorViewModel;

import app.core.AppUtils;
import app.core.IntentKeys;

import livedata.LiveDataObserver;

public final class TaskActionReceiver extends BroadcastReceiver {

    private final void cancelNotification(long taskId, Context context) {
        AppUtils.INSTANCE.cancelNotification(context, taskId);
    }

    /**
     * The notification is cancelled right after the observer is registered, whether or not a task
     * is later found.
     */
    private final void updateTaskCompletion(long taskId, boolean complete, Context context, Intent intent) {
        LiveDataObserver.observeOnce(AppDatabase.Companion.getInstance().getTaskDao().observeTaskWithDetails(taskId),
                task -> openTaskSheet(complete, context, task));
        cancelNotification(taskId, context);
    }

    /**
     * A null result is skipped, so nothing is saved or synced.
     */
    private static final void openTaskSheet(boolean complete, Context context, final Task task) {
        if (task != null) {
            TaskEditorViewModel vm = new TaskEditorViewModel();
            vm.loadTask(task);
            vm.completeTask(complete, context);
            new Repository().updateTask(task, context, true, false, new SyncTrigger(context));
        }
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        long taskId;
        if (intent != null) {
            taskId = intent.getLongExtra(IntentKeys.INSTANCE.getTaskIdKey(), -1L);
        } else {
            taskId = -1;
        }
        // -1 is the default for a missing extra and also the value used for a null intent, so
        // either case returns without acting.
        if (taskId == -1) {
            return;
        }
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                boolean complete = false;
                // Each case confirms the action with equals after matching its hash, so an
                // unrelated string with the same hash returns without acting; complete stays false
                // only for the uncomplete action.
                switch (action.hashCode()) {
                    case 340959005:
                        if (action.equals("com.evtazo.tasks.COMPLETE_TASK")) {
                            complete = true;
                            updateTaskCompletion(taskId, complete, context, intent);
                            return;
                        }
                        return;
                    case 913275406:
                        if (action.equals("com.evtazo.tasks.DISMISS_NOTIFICATION")) {
                            cancelNotification(taskId, context);
                            return;
                        }
                        return;
                    case 1962543268:
                        if (action.equals("com.evtazo.tasks.UNCOMPLETE_TASK")) {
                            updateTaskCompletion(taskId, complete, context, intent);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
