package com.evtazo.tasks.widget;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.Callable;

import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.logic.db.AppDatabase;

import app.repository.DbAsyncTask;

/** Test helper: a fresh database with its first-run seed written, and the waits the async saves need. */
public final class WidgetDb {
    public static AppDatabase open(Context context) throws Exception {
        if (AppDatabase.getInstance() != null) AppDatabase.getInstance().close();
        AppDatabase.setInstance(null);
        AppDatabase.Companion.initialize(context, "widgets-test.db");
        AppDatabase db = AppDatabase.getInstance();
        for (int i = 0; i < 300 && onDb(() -> db.getTaskDao().getTaskById(6L)) == null; i++) Thread.sleep(50);
        return db;
    }

    /** Room refuses the main thread, which a Robolectric test runs on. */
    public static <T> T onDb(Callable<T> work) throws Exception {
        return DbAsyncTask.Companion.getExecutor().submit(work).get();
    }

    public static void settle() throws Exception {
        DbAsyncTask.Companion.getExecutor().submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Task findByName(String name) throws Exception {
        for (Task task : onDb(() -> AppDatabase.getInstance().getTaskDao().getAllTasks())) {
            if (name.equals(task.getName())) return task;
        }
        return null;
    }
}
