package app.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evtazo.tasks.R;
import com.evtazo.tasks.logic.db.AppDatabase;

import java.io.File;
import java.io.FileInputStream;

import app.core.AppConstants;
import app.core.FileCopier;
import app.repository.DbAsyncTask;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Replaces the database with the file at uri on the database thread, then runs onDone on the main
 * thread. A file that does not open as a database is refused: the current data stays and a toast
 * tells so.
 */
public final class DatabaseRestoreTask {
    private final Context context;
    private final Uri uri;
    private final Function0<Unit> onDone;

    public DatabaseRestoreTask(Context context, Uri uri, Function0<Unit> onDone) {
        this.context = context;
        this.uri = uri;
        this.onDone = onDone;
    }

    public void execute() {
        DbAsyncTask.Companion.getExecutor().execute(() -> {
            boolean restored;
            try {
                restored = restore();
            } catch (Exception e) {
                restored = false;
            }
            boolean done = restored;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (done) onDone.invoke();
                else Toast.makeText(context, R.string.backup_restore_failed, Toast.LENGTH_LONG).show();
            });
        });
    }

    private boolean restore() throws Exception {
        File copy = new File(context.getCacheDir(), "restore.db");
        if (!FileCopier.INSTANCE.copyToFile(context.getContentResolver().openInputStream(uri), copy)) return false;
        // Opening it reads the header and the schema: a broken file throws here
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            db.getVersion();
        }
        String name = AppConstants.INSTANCE.getDatabaseName();
        File database = context.getDatabasePath(name);
        File staged = new File(database.getPath() + "-restore");
        if (!FileCopier.INSTANCE.copyToFile(new FileInputStream(copy), staged)) return false;
        copy.delete();
        AppDatabase.requireDatabase().closeDatabase();
        boolean replaced;
        try {
            new File(database.getPath() + "-wal").delete();
            new File(database.getPath() + "-shm").delete();
            replaced = staged.renameTo(database);
        } finally {
            AppDatabase.Companion.initialize(context, name);
        }
        return replaced;
    }
}
