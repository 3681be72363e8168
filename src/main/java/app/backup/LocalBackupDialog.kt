/*
 * Shows a dialog for creating, restoring and sharing one local database backup file whose location
 * comes from BackupFiles.path(). showDialog inflates and themes the layout, fills in file details
 * through showBackupInfo and wires each button. Create runs DatabaseBackupTask while setBusy locks
 * the buttons until a callback clears it. Restore goes through showRestoreConfirm before
 * DatabaseRestoreTask, and restore-from-file hands off to a system picker. The open AlertDialog
 * sits in the companion object so the confirmation can hide and re-show it, and its dismiss
 * listener clears that reference; without storage permission, actions dismiss the dialog and ask
 * the fragment for permission instead.
 */
package app.backup

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import app.analytics.Analytics
import app.core.AppPrefs
import app.core.AppUtils
import app.core.ColorUtils
import app.core.AppConstants
import app.core.DateHelper
import app.core.ViewHelper
import app.tasks.DatabaseBackupTask
import app.tasks.DatabaseRestoreTask

import com.evtazo.tasks.R

import java.io.File
import java.util.Calendar
import java.util.Date

/**
 * Each instance keeps its own inflated view, but all instances share the companion's dialog
 * reference, so a second showDialog replaces the first one's reference.
 */
class LocalBackupDialog {

    /**
     * Assigned only by showDialog; hideTickRunnable and the backup callbacks read it, so none of
     * them may run before showDialog.
     */
    private lateinit var view: View

    /**
     * Kept as one field so the same instance can be cancelled with removeCallbacks in setBusy and
     * on dismiss; a new lambda each time could not be removed.
     */
    private val hideTickRunnable = Runnable { view.findViewById<ImageView>(R.id.backup_check).visibility = View.GONE }

    /**
     * Clearing any pending hide first means a tick from an earlier backup cannot vanish in the
     * middle of a new one, for example when a second backup starts within 2 seconds of the last.
     */
    private fun setBusy(view: View, busy: Boolean) {
        view.removeCallbacks(hideTickRunnable)

        view.findViewById<AppCompatButton>(R.id.backup_create).isClickable = !busy
        view.findViewById<AppCompatButton>(R.id.backup_restore).isClickable = !busy
        view.findViewById<ImageButton>(R.id.backup_restore_file).isClickable = !busy
        view.findViewById<ImageView>(R.id.backup_share).isClickable = !busy
        view.findViewById<Button>(R.id.backup_close).isClickable = !busy

        if (busy) {
            view.findViewById<ProgressBar>(R.id.backup_progress).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.backup_check).visibility = View.GONE
        } else {
            view.findViewById<ProgressBar>(R.id.backup_progress).visibility = View.GONE
            view.findViewById<ImageView>(R.id.backup_check).visibility = View.VISIBLE
            // The check image must hold an animated drawable, otherwise this cast throws
            // ClassCastException.
            val tickDrawable = view.findViewById<ImageView>(R.id.backup_check).drawable as Animatable
            tickDrawable.start()
            // Hide the tick again after a short moment
            view.postDelayed(hideTickRunnable, 2000L)
        }
    }

    /**
     * Reads existence and lastModified on each call, so calling it again after a backup shows the
     * new date. When no file exists, the share icon is hidden, so there is nothing to tap for a
     * missing file.
     */
    private fun showBackupInfo(view: View) {
        val backupFile = File(BackupFiles.path())

        if (backupFile.exists()) {
            view.findViewById<TextView>(R.id.backup_path).text = BackupFiles.path()
            view.findViewById<TextView>(R.id.backup_date).apply {
                text = DateHelper.formatTime(view.context, Date(backupFile.lastModified()), true)
                visibility = View.VISIBLE
            }
            view.findViewById<ImageView>(R.id.backup_share).visibility = View.VISIBLE
        } else {
            view.findViewById<TextView>(R.id.backup_path).setText(R.string.backup_no_backup)
            view.findViewById<TextView>(R.id.backup_date).visibility = View.GONE
            view.findViewById<ImageView>(R.id.backup_share).visibility = View.GONE
        }
    }

    /**
     * The backup dialog is hidden rather than dismissed, so its view and the shared reference stay
     * alive while the confirmation is open.
     */
    fun showRestoreConfirm(context: Context, onConfirm: () -> Unit) {
        dialog?.hide()

        val confirmationView = LayoutInflater.from(context).inflate(R.layout.dialog_local_backup_confirm, null)
        val confirmationDialog = DialogBuilder.instance.createDialog(context, confirmationView, true)

        ViewHelper.applyTextColor(confirmationView.findViewById<TextView>(R.id.dialog_backup_confirm_title))
        confirmationView.findViewById<Button>(R.id.dialog_backup_confirm_ok).apply {
            setBackgroundResource(R.drawable.background_button_dialog)
            setOnClickListener { v: View? ->
                try {
                    // The backup dialog is dismissed before the confirmation. Its own dismiss
                    // listener then clears dialog, so the confirmation's listener has nothing to
                    // show again.
                    dialog?.dismiss()
                } catch (ignored: Exception) {
                }
                try {
                    confirmationDialog.dismiss()
                } catch (ignored: Exception) {
                }

                // Runs only after both dialogs have been asked to close.
                onConfirm()
            }
        }
        confirmationView.findViewById<Button>(R.id.dialog_backup_confirm_cancel).apply {
            setBackgroundResource(R.drawable.background_button_dialog)
            setTextColor(ViewHelper.themedColor(context))
            setOnClickListener { confirmationDialog.dismiss() }
        }

        // Bring the backup dialog back once the confirmation is closed
        confirmationDialog.setOnDismissListener {
            dialog?.show()
        }

        confirmationDialog.show()
    }

    companion object {
        // Shared so the confirmation dialog can hide and re-show the backup dialog
        private var dialog: AlertDialog? = null
    }

    fun showDialog(activity: FragmentActivity, fragment: Fragment) {
        view = LayoutInflater.from(activity).inflate(R.layout.dialog_local_backup, null)
        ViewHelper.applyBackground(view)

        // Stored in the companion so showRestoreConfirm and the listeners below can reach it.
        dialog = DialogBuilder.instance.createDialog(activity, view, true)

        val accent = AppPrefs.getAccentColor(activity)

        view.findViewById<Button>(R.id.backup_close).apply {
            setBackgroundResource(R.drawable.background_button_dialog)
            setTextColor(ViewHelper.themedColor(activity))
            setOnClickListener { dialog?.dismiss() }
        }

        // On a very light accent, the progress bar and tick use the dark text color; otherwise
        // only the progress bar is set to white, and the tick keeps its own tint.
        if (ColorUtils.isVeryLight(accent)) {
            val textDark = ContextCompat.getColor(activity, R.color.text_dark)
            view.findViewById<ProgressBar>(R.id.backup_progress).indeterminateTintList = ColorStateList.valueOf(textDark)
            ViewHelper.tintImage(view.findViewById<ImageView>(R.id.backup_check), textDark)
        } else {
            val textWhite = Color.WHITE
            view.findViewById<ProgressBar>(R.id.backup_progress).indeterminateTintList = ColorStateList.valueOf(textWhite)
        }

        view.findViewById<TextView>(R.id.select_dialog_title).apply {
            backgroundTintList = ColorStateList.valueOf(accent)
            ViewHelper.applyThemeTextColor(this)
        }

        ViewHelper.tintImage(view.findViewById<ImageView>(R.id.backup_share), ViewHelper.tintIconColor(activity))
        ViewHelper.applyTextColor(view.findViewById<TextView>(R.id.backup_path))
        ViewHelper.applyTextColor(view.findViewById<TextView>(R.id.backup_date))

        showBackupInfo(view)

        view.findViewById<ImageView>(R.id.backup_share).setOnClickListener { this.shareBackup(activity) }

        // Restores only when the backup file exists. On success the task's callback logs an event,
        // closes the dialog and restarts the activity so the restored data is loaded.
        view.findViewById<AppCompatButton>(R.id.backup_restore).setOnClickListener {
            val backupFile = File(BackupFiles.path())

            if (backupFile.exists()) {
                if (AppUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showRestoreConfirm(activity, {
                        // The task gets the application context rather than the activity.
                        DatabaseRestoreTask(activity.applicationContext, Uri.fromFile(backupFile)) {
                            Analytics.logEvent(activity, "settings", AppUtils.buildBundle("backup", "backup_restored"))

                            dialog?.dismiss()
                            AppUtils.restartActivity(activity)
                        }.execute()
                    })
                } else {
                    dialog?.dismiss()
                    // The grant result comes back to the fragment under request code 129. The
                    // dialog is already dismissed, so it must be opened again afterwards.
                    fragment.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 129)
                }
            } else {
                Toast.makeText(activity, R.string.backup_no_backup, Toast.LENGTH_LONG).show()
            }
        }

        view.findViewById<AppCompatButton>(R.id.backup_create).setOnClickListener {
            if (AppUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Every button stays unclickable until the task's callback clears the busy state.
                setBusy(view, true)

                // Copies the app's live database file to the fixed backup path, replacing whatever
                // backup was shown before.
                val databasePath = activity.getDatabasePath(AppConstants.INSTANCE.databaseName).absolutePath
                val backupPath = BackupFiles.path()

                // The first lambda handles success and the trailing one handles failure. Both end
                // the busy state; success also refreshes the path and date.
                DatabaseBackupTask(databasePath, backupPath, {
                    Analytics.logEvent(activity, "settings", AppUtils.buildBundle("backup", "backup_created"))

                    setBusy(view, false)
                    showBackupInfo(view)
                }) {
                    Analytics.logEvent(activity, "settings", AppUtils.buildBundle("backup", "backup_failed"))

                    setBusy(view, false)
                    // setBusy(false) has just shown and started the tick, so the failure path
                    // hides it straight away.
                    view.findViewById<ImageView>(R.id.backup_check).visibility = View.GONE
                }.execute()
            } else {
                dialog?.dismiss()
                fragment.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 129)
            }
        }

        // Only launches the picker here; the chosen file arrives in the fragment's activity result
        // under request code 229.
        view.findViewById<ImageButton>(R.id.backup_restore_file).setOnClickListener {
            if (AppUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                pickBackupFile(fragment)
            } else {
                dialog?.dismiss()
                fragment.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 129)
            }
        }

        // Cancels a pending tick hide so it does not touch a closed view. It also nulls the shared
        // reference, which turns later dialog?. calls into no-ops.
        dialog!!.setOnDismissListener {
            view.removeCallbacks(hideTickRunnable)
            dialog = null
        }
        dialog!!.show()
    }

    private fun pickBackupFile(fragment: Fragment) {
        val intent = Intent()
        intent.type = "*/*"
        intent.action = Intent.ACTION_GET_CONTENT

        val intentChooser = Intent.createChooser(intent, "")
        fragment.startActivityForResult(intentChooser, 229)
    }

    private fun shareBackup(context: Context) {
        Analytics.logEvent(context, "settings", AppUtils.buildBundle("backup", "backup_shared"))

        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "application/octet-stream"
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // The authority must match a FileProvider declared for this package, and the file must lie
        // in its configured paths, or getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".file.provider", File(BackupFiles.path()))
        intent.putExtra(Intent.EXTRA_STREAM, uri)

        val format = String.format("%s backup", context.getString(R.string.app_name))
        // The subject is the app name, then "backup", then the current time formatted by
        // DateHelper; the shorter name-plus-"backup" text is reused as the chooser title.
        val subject = String.format("%s %s", format, DateHelper.formatTime(context, Calendar.getInstance().time, true))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)

        context.startActivity(Intent.createChooser(intent, format))
    }
}
