package app.tasks

import android.os.Handler
import android.os.Looper
import app.core.FileCopier
import app.repository.DbAsyncTask
import com.evtazo.tasks.logic.db.AppDatabase
import java.io.File
import java.io.FileInputStream

/**
 * Copies the database file to the backup path on the database thread, after a WAL checkpoint so
 * the file holds every committed row; then runs onSuccess or onError on the main thread.
 */
class DatabaseBackupTask(
    private val databasePath: String,
    private val backupPath: String,
    private val onSuccess: () -> Unit,
    private val onError: () -> Unit
) {
    fun execute() {
        DbAsyncTask.executor.execute {
            val copied = try {
                AppDatabase.requireDatabase().checkpoint()
                FileCopier.INSTANCE.copyToFile(FileInputStream(databasePath), File(backupPath))
            } catch (e: Exception) {
                false
            }
            Handler(Looper.getMainLooper()).post(if (copied) onSuccess else onError)
        }
    }
}
