/*
 * A stateless singleton of Android helpers whose only state is the compiled PHONE_PATTERN. Version
 * checks gate newer platform calls: pending-intent flags, notification channels and the permission
 * dialogs. Text matchers built on the platform patterns and the phone regex feed extractLinks and
 * openLink, which route a link to an email app, a browser or the dialer. The intent launchers
 * catch failures, log them through AppLogger and, for some, show a snackbar or toast. exportTasks
 * builds its text on the IO dispatcher, then switches to Main to share it.
 */
package app.core

import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.provider.Settings
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import app.analytics.Analytics
import app.archive.FeatureItem
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.Task
import com.evtazo.tasks.logic.db.AppDatabase
import com.evtazo.tasks.widget.TasksListWidget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.Closeable
import java.util.UUID
import java.util.regex.Matcher
import java.util.regex.Pattern

object AppUtils {

    /**
     * An optional "+digits" prefix, an optional parenthesised group of digits, then a digit, one
     * or more digits, dashes, spaces or dots, and at least two closing digits. "+1 (555) 123-4567"
     * matches whole, and a plain run of four digits such as "1234" also matches.
     */
    private val PHONE_PATTERN =
        Pattern.compile("(\\+[0-9]+[\\- \\.]*)?(\\([0-9]+\\)[\\- \\.]*)?([0-9][0-9\\- \\.]+[0-9]{2,})")

    fun isAndroid13OrNewer(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }

    fun isAndroid12OrNewer(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    }

    fun isAndroid11OrNewer(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }

    fun isAndroidOreoOrNewer(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }

    /**
     * Returns false when there is no active network at all, and also when one exists but is not
     * connected.
     */
    fun isNetworkConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected
    }

    /**
     * find() succeeds if a URL appears anywhere in the string, so "see example.com now" returns
     * true; the same holds for the email and phone checks below.
     */
    fun isWebUrl(string: String): Boolean {
        return Patterns.WEB_URL.matcher(string).find()
    }

    fun isEmailAddress(string: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(string).find()
    }

    fun containsPhoneNumber(string: String): Boolean {
        return PHONE_PATTERN.matcher(string).find()
    }

    fun isValidEmail(target: CharSequence): Boolean {
        // The empty check comes first, so "" is rejected before any matching; any string
        // containing an address passes, not only a bare address.
        return !TextUtils.isEmpty(target) && isEmailAddress(target.toString())
    }

    fun isPasswordValid(password: String): Boolean {
        // Only the length is counted: "123456" passes and "12345" fails, whatever the characters
        // are.
        return password.length >= 6
    }

    fun sendFeedbackEmail(
        activity: Activity,
        email: String,
        subject: String?,
        messageText: String?,
    ) {
        try {
            // The extras carry the address, subject and body, and the subject and body may be
            // null, as openLink passes them.
            val intent =
                Intent(Intent.ACTION_SENDTO).apply {
                    putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                    putExtra(Intent.EXTRA_SUBJECT, subject)
                    putExtra(Intent.EXTRA_TEXT, messageText)
                    // The mailto selector limits the chooser to apps that handle mailto links,
                    // while the outer SENDTO intent still carries the extras.
                    selector = Intent(Intent.ACTION_SENDTO, "mailto:".toUri())
                }
            activity.startActivity(
                Intent.createChooser(intent, activity.getString(R.string.menu_feedback))
            )
        } catch (e: Exception) {
            AppLogger.logError(e)
            // If the chooser cannot start, the same address, subject and body go through a
            // ShareCompat chooser typed message/rfc822.
            ShareCompat.IntentBuilder.from(activity)
                .setType("message/rfc822")
                .addEmailTo(email)
                .setText(messageText)
                .setSubject(subject)
                .setChooserTitle(subject)
                .startChooser()
        }
    }

    fun dialPhone(context: Context, string: String, rootView: View?) {
        try {
            // ACTION_DIAL only fills in the number in the dialer and places no call; the string is
            // put after "tel:" as it is.
            val intent = Intent(Intent.ACTION_DIAL, "tel:$string".toUri())
            context.startActivity(intent)
        } catch (e: Exception) {
            AppLogger.logError(e)
            // The snackbar appears only when the caller supplies a view; with null the failure is
            // only logged.
            rootView?.let { ViewHelper.showSnackbarRes(it, R.string.error_general) }
        }
    }

    fun openStorePage(context: Context) {
        try {
            // Tries the store app's market URI first, then the web store page; if neither
            // resolves, it returns without starting anything.
            val intent = Intent(Intent.ACTION_VIEW, "market://details?id=${context.packageName}".toUri())
            if (intent.resolveActivity(context.packageManager) == null) {
                intent.data =
                    "https://play.google.com/store/apps/details?id=${context.packageName}".toUri()
                if (intent.resolveActivity(context.packageManager) == null) return
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            AppLogger.logError(e)
        }
    }

    fun openUrl(context: Context, url: String, rootView: View?) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, url.toUri())
            // Starts directly when some app resolves the URI or the URL already has an http or
            // https scheme.
            if (intent.resolveActivity(context.packageManager) != null ||
                url.startsWith("http://") || url.startsWith("https://")
            ) {
                context.startActivity(intent)
            } else {
                openUrl(context, "http://$url", rootView)
            }
        } catch (e: Exception) {
            AppLogger.logError(e)
            rootView?.let { ViewHelper.showSnackbarRes(it, R.string.error_general) }
        }
    }

    fun toIntOrZero(string: String): Int {
        // Any unparsable input gives 0: "12a", "" and out-of-range values such as "3000000000" all
        // return 0.
        return try {
            string.toInt()
        } catch (_: NumberFormatException) {
            0
        }
    }

    fun toLongOrZero(string: String): Long {
        return try {
            string.toLong()
        } catch (_: NumberFormatException) {
            0
        }
    }

    fun applyPendingIntentFlags(oldFlags: Int, mutable: Boolean = false): Int {
        // From Android 12 a PendingIntent must state its mutability, so this adds FLAG_IMMUTABLE
        // by default or FLAG_MUTABLE on request; FLAG_UPDATE_CURRENT becomes FLAG_UPDATE_CURRENT
        // or FLAG_IMMUTABLE. On older versions the flags come back unchanged.
        return if (isAndroid12OrNewer()) {
            val newFlag =
                if (mutable) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_IMMUTABLE
            oldFlags or newFlag
        } else {
            oldFlags
        }
    }

    fun restartActivity(activity: Activity) {
        // Finishes and then relaunches the same intent; the zero transition, set after
        // startActivity, suppresses the animation between them.
        activity.finish()
        activity.startActivity(activity.intent)
        activity.overridePendingTransition(0, 0)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    fun lockOrientationIfPhone(activity: AppCompatActivity) {
        // The is_tablet resource decides; phones are held in portrait, while tablets keep whatever
        // orientation they had.
        if (!activity.resources.getBoolean(R.bool.is_tablet)) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    fun shareText(context: Context, text: String) {
        try {
            // A plain-text SEND intent is wrapped in a chooser titled with the export string; if
            // it cannot start, a long toast shows instead.
            val shareIntent =
                Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, text)
                }
            context.startActivity(
                Intent.createChooser(shareIntent, context.getString(R.string.edit_action_export))
            )
        } catch (e: Exception) {
            AppLogger.logError(e)
            Toast.makeText(context, R.string.error_general, Toast.LENGTH_LONG).show()
        }
    }

    fun showOverlayPermissionDialog(context: Context) {
        // The dialog appears only from Android 10 on; below that nothing is shown, in line with
        // canDrawOverlays returning true there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ViewHelper.showConfirmDialog(
                context,
                message =
                    String.format(
                        "%s\n\n%s",
                        context.getString(R.string.error_permission_draw_over_other_apps),
                        context.getString(R.string.error_permission_draw_over_other_apps_settings_path),
                    ),
                positiveButtonRes = R.string.dialog_open_settings,
                action = { openOverlayPermissionSettings(context) },
            )
        }
    }

    @SuppressLint("InlinedApi")
    fun showNotificationPermissionDialog(activity: Activity) {
        // Shown only on Android 13 and newer; the settings intent names this app's package so the
        // settings screen opens on its own notification page.
        if (isAndroid13OrNewer()) {
            val message =  activity.getString(R.string.error_permission_notifications_message)
            ViewHelper.showConfirmDialog(
                activity,
                message = message,
                positiveButtonRes = R.string.dialog_open_settings,
                action = {
                    val intent =
                        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                    activity.startActivity(intent)
                },
            )
        }
    }

    /**
     * The "package:" URI points the overlay settings screen at this app's own entry.
     */
    private fun openOverlayPermissionSettings(context: Context) {
        context.startActivity(
            Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    "package:${context.packageName}".toUri(),
                )
        )
    }

    fun vibrateIndefinitely(context: Context) {
        try {
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (vibrator.hasVibrator()) {
                @Suppress("DEPRECATION")
                vibrator.vibrate(longArrayOf(0, 500, 1000), 0)
            }
        } catch (e: Exception) {
            AppLogger.logError(e, "Error in indefinite vibrate")
        }
    }

    fun vibrateShort(context: Context) {
        try {
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (vibrator.hasVibrator()) {
                @Suppress("DEPRECATION")
                vibrator.vibrate(60)
            }
        } catch (e: Exception) {
            AppLogger.logError(e, "Error in fast vibrate")
        }
    }

    fun cancelVibration(context: Context) {
        try {
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (vibrator.hasVibrator()) {
                // Stops any running vibration, including the endless pattern from
                // vibrateIndefinitely.
                vibrator.cancel()
            }
        } catch (e: Exception) {
            AppLogger.logError(e, "Error cancelling vibrate")
        }
    }

    fun updateWidgets(context: Context, appWidgetId: Int? = null) {
        // Sends an update broadcast to TasksListWidget. With no id it covers every instance now
        // placed, from AppWidgetManager; with an id, only that one.
        val intent = Intent(context, TasksListWidget::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        if (appWidgetId == null) {
            intent.putExtra(
                AppWidgetManager.EXTRA_APPWIDGET_IDS,
                AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(ComponentName(context, TasksListWidget::class.java)),
            )
        } else {
            intent.putExtra(
                AppWidgetManager.EXTRA_APPWIDGET_IDS,
                intArrayOf(appWidgetId),
            )
        }
        context.sendBroadcast(intent)
    }

    fun setupNotificationChannels(context: Context) {
        // Runs only on Oreo and newer. The old reminder channel is deleted, then the reminder and
        // push channels are created if missing.
        if (isAndroidOreoOrNewer()) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.deleteNotificationChannel(
                context.getString(R.string.channel_reminder_old)
            )
            // The reminder channel is created silent and the push channel keeps the default sound,
            // both at default importance.
            createChannel(
                manager = notificationManager,
                id = context.getString(R.string.channel_reminder_new),
                name = context.getString(R.string.notification_channel_reminder),
                silent = true,
            )
            createChannel(
                manager = notificationManager,
                id = context.getString(R.string.channel_push),
                name = context.getString(R.string.notification_channel_push),
                silent = false,
            )
        }
    }

    private fun createChannel(
        manager: NotificationManager,
        id: String,
        name: String,
        silent: Boolean,
    ) {
        // Existing ids are skipped, so repeated calls do nothing and leave settings the user has
        // changed; a channel's sound changes here only under a new id.
        if (manager.getNotificationChannel(id) == null) {
            val channel = NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT)
            if (silent) {
                channel.setSound(null, null)
            }
            manager.createNotificationChannel(channel)
        }
    }

    fun isDarkTheme(context: Context, config: Configuration = context.resources.configuration): Boolean {
        // The night bits of uiMode decide when they say yes or no; when undefined, the app's
        // light-theme preference decides, inverted.
        return when (config.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> true
            Configuration.UI_MODE_NIGHT_NO -> false
            else -> !AppPrefs.isLightTheme(context)
        }
    }

    fun performHaptic(view: View, action: Int) {
        view.performHapticFeedback(action)
    }

    fun canDrawOverlays(context: Context): Boolean {
        // Below Android 10 this returns true without asking the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return Settings.canDrawOverlays(context)
        }
        return true
    }

    fun cancelNotification(context: Context, taskId: Long) {
        // The task id is reduced modulo Int.MAX_VALUE to fit an Int, so 2147483650 becomes 3; it
        // cancels only a notification posted under that same reduced id.
        val requestCode = (taskId % Int.MAX_VALUE).toInt()
        NotificationManagerCompat.from(context).cancel(requestCode)
    }

    fun closeQuietly(closeable: Closeable?) {
        // Null is a no-op, and any exception from close is swallowed.
        if (closeable != null) {
            try {
                closeable.close()
            } catch (_: Exception) {}
        }
    }

    fun buildBundle(name: String, value: Any): Bundle {
        return Bundle().apply {
            // Only Boolean, String and Int are handled; a Long or any other type throws
            // IllegalArgumentException.
            when (value) {
                is Boolean -> putBoolean(name, value)
                is String -> putString(name, value)
                is Int -> putInt(name, value)
                else -> throw IllegalArgumentException("Cannot create args of type ${value.javaClass.name}, not yet implemented")
            }
        }
    }

    fun dismissDialog(dialogInterface: DialogInterface?, cancel: Boolean = false) {
        try {
            // Null is a no-op, and exceptions from cancel or dismiss are swallowed.
            if (cancel) dialogInterface?.cancel() else dialogInterface?.dismiss()
        } catch (_: Exception) {}
    }

    suspend fun exportTasks(activity: Activity, tasks: List<Task>) {
        // Everything here runs on IO, including the synchronous project and context lookups, and
        // returns to Main only for sharing.
        withContext(Dispatchers.IO) {
            val exportTemplate = AppPrefs.getExportTemplate(activity)
            val textList = ArrayList<String>(tasks.size)
            for (task in tasks) {

                // A saved export template is used when set, or else the default export_format
                // string; each placeholder is replaced in turn, and empty fields become "".
                var text = (exportTemplate ?: activity.getString(R.string.export_format)).replace("%task", task.name)
                text = text.replace("%date", task.dueDate?.let { DateHelper.formatRelativeDate(activity, it, true, false) } ?: "")
                // The project name is looked up only when the task has a project; a missing row
                // also yields "".
                text = text.replace("%project", if (task.hasProject()) AppDatabase.getInstance().getProjectDao().getProjectByIdSync(task.projectId)?.name ?: "" else "")
                text = text.replace("%context", if (task.hasContext()) AppDatabase.getInstance().getContextDao().getById(task.contextId)?.run { "@$name"} ?: "" else "")
                text = text.replace("%details", if (task.description.isNullOrBlank()) "" else task.description!!)
                text = text.replace("%tags", if (task.tags.isEmpty()) "" else task.tags.joinToString(" ") { "#${it.name}" })

                // Each subtask becomes one line, "+" for completed and "-" for open, so "+ Buy
                // milk" and "- Call back".
                text = text.replace("%subtasks", task.subtasks?.let { if (it.isEmpty()) "" else it.joinToString("\n") { subtask -> "${if (subtask.completed) "+" else "-"} ${subtask.name}" } } ?: "")
                // Two passes of the non-overlapping replace shrink runs of up to four newlines
                // from empty placeholders to one blank line: four newlines become three, then two.
                text = text.replace("\n\n\n", "\n\n").replace("\n\n\n", "\n\n")
                text = text.trim()
                textList.add(text)
            }

            // Tasks are separated by a blank line; an empty task list shares an empty string.
            val result = textList.joinToString("\n\n")


            // Sharing starts an activity or shows a toast, so it switches to Main; the analytics
            // event is logged afterwards on IO.
            withContext(Dispatchers.Main) { shareText(activity, result) }

            Analytics.logEvent(activity, "general", buildBundle("actions", "task_exported"))
        }
    }

    fun generateUuid(): String {
        return UUID.randomUUID().toString()
    }

    fun formatColorHex(color: Int): String {
        // The mask drops the alpha byte, so 0xFF336699 gives "#336699".
        return String.format("#%06X", 0xFFFFFF and color)
    }

    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        var model = Build.MODEL
        // Falls back to Build.PRODUCT when the model string is empty.
        if (TextUtils.isEmpty(model)) {
            model = Build.PRODUCT
        }
        return "$manufacturer $model"
    }

    fun getFullVersionTitle(context: Context, price: FeatureItem?): String =
        if (price != null)
            /**
             * With a price the title reads "title: emoji text"; with null it is just the title.
             */
            String.format("%s: %s %s", context.getString(R.string.buy_full_title), price.emoji, context.getString(price.textRes))
        else context.getString(R.string.buy_full_title)

    // Emails are taken out before looking for URLs, and URLs before looking for phone numbers
    fun extractLinks(input: String?): ArrayList<String> {
        val result = ArrayList<String>()
        // Null or blank input returns an empty list.
        if (input == null || input.isBlank()) return result

        var inputCopy: String = input

        // Email matches are read from the original input, and each one is removed, at every
        // occurrence, from the working copy.
        var m: Matcher = Patterns.EMAIL_ADDRESS.matcher(input)
        while (m.find()) {
            val url = input.substring(m.start(0), m.end())
            result += url
            inputCopy = inputCopy.replace(url, "")
        }

        val withoutEmails = inputCopy
        m = Patterns.WEB_URL.matcher(withoutEmails)
        while (m.find()) {
            val url = withoutEmails.substring(m.start(0), m.end())
            result += url
            inputCopy = inputCopy.replace(url, "")
        }

        // Phone numbers are searched only in text with emails and URLs removed, so digits inside a
        // URL are not reported twice.
        m = PHONE_PATTERN.matcher(inputCopy)
        while (m.find()) {
            val url = inputCopy.substring(m.start(0), m.end())
            result += url
        }

        return result
    }

    fun openLink(activity: Activity, string: String) {
        // Email addresses open an email app. A web URL, or text with no phone number, goes to
        // openUrl, and only text with a phone number and no URL is dialled.
        if (isEmailAddress(string)) {
            sendFeedbackEmail(activity, string, null, null)
        } else if (isWebUrl(string) || !containsPhoneNumber(string)) {
            // findViewById may return null, in which case a failure is only logged.
            openUrl(activity, string, activity.findViewById<FrameLayout>(R.id.qNav_container))
        } else {
            dialPhone(activity, string, activity.findViewById<FrameLayout>(R.id.qNav_container))
        }
    }

    fun hasPermission(context: Context, permission: String): Boolean {
        // True only when the permission is currently granted.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
}
