package app.backup

import android.os.Environment
import app.core.AppConstants
import java.io.File

/** Where the local backup lives: the backup file in the root of shared storage. */
object BackupFiles {
    @Suppress("DEPRECATION")
    fun path(): String = File(Environment.getExternalStorageDirectory(), AppConstants.INSTANCE.backupFileName).absolutePath
}
