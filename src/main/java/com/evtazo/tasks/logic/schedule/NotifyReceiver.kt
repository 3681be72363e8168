/*
 * Turns reminder broadcasts into task notifications. onReceive reads the reminder ids and
 * scheduled time from the intent and hands them to a single-thread executor. There,
 * notifyReminders loads each reminder and its task, posts a notification through
 * showTaskNotification, then marks the reminder shown and saves it. Reminders flagged as alarms
 * are collected and, if overlays and the remote alarm feature allow, passed together to
 * AlarmActivity. The background worker is enqueued afterwards. showTaskNotification sits in the
 * companion, so other code can post a task notification directly and pass an activity for the
 * permission prompt.
 */
package com.evtazo.tasks.logic.schedule

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.widget.Toast
import androidx.core.app.NotificationCompat
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.Reminder
import com.evtazo.tasks.entities.Task
import com.evtazo.tasks.logic.db.AppDatabase
import com.evtazo.tasks.logic.receivers.TaskActionReceiver
import com.evtazo.tasks.ui.activities.AlarmActivity
import com.evtazo.tasks.ui.activities.CleanTaskActivity
import com.evtazo.tasks.ui.activities.MainActivity
import app.remoteconfig.RemoteConfigHelper
import java.util.Calendar
import java.util.Date
import java.util.concurrent.Executors
import app.repository.Repository
import app.core.AppPrefs
import app.core.AppUtils
import app.core.DateHelper
import app.core.IntentKeys
import app.core.NotificationPermission
import app.background.BackgroundWorker

class NotifyReceiver : BroadcastReceiver() {

    companion object {

        /**
         * Called only from the sound playback's catch block, and only on the UI thread of an
         * Activity context.
         */
        private fun showSoundError(context: Context) {
            Toast.makeText(context, R.string.error_notification_sound, Toast.LENGTH_LONG).show()
        }

        /**
         * Builds and posts one notification for the task, whose id must be non-null. The reminder
         * adds the Snooze action and decides whether the alarm sound replaces the notification
         * sound. dueDateTime sets the displayed time. The project and context lookups hit the
         * database synchronously on the caller's thread.
         */
        fun showTaskNotification(task: Task, reminder: Reminder?, context: Context, dueDateTime: Date?, activity: androidx.fragment.app.FragmentActivity?) {
            // Without permission nothing is posted. The prompt is requested only when an activity
            // is supplied, so background callers such as notifyReminders silently skip the
            // notification.
            if (!NotificationPermission.hasNotificationPermission(context)) {
                activity?.let {
                    NotificationPermission.requestNotificationPermission(it)
                }
                return
            }

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val channelId = context.getString(R.string.channel_reminder_new)

            // Tap intent → open app
            val intent = Intent(context, MainActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already on top of the stack and
            // delivers the task id to it, instead of stacking a new instance.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra(IntentKeys.getTaskIdKey(), task.id)

            // Complete action intent
            val completeIntent = Intent("com.evtazo.tasks.COMPLETE_TASK")
            completeIntent.setClass(context, TaskActionReceiver::class.java)
            completeIntent.putExtra(IntentKeys.getTaskIdKey(), task.id)

            val name = task.name

            // Every PendingIntent here uses the task id as its request code. Android still keeps
            // them apart because their intents differ in action or target component. The timestamp
            // is shown only when a due time was given; otherwise "when" is set to now but hidden.
            val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.notification_icon_2)
                .setContentText(name)
                .setColor(AppPrefs.getAccentColor(context))
                .setShowWhen(dueDateTime != null)
                .setWhen(dueDateTime?.time ?: Calendar.getInstance().timeInMillis)
                .setDefaults(6)
                .setContentIntent(PendingIntent.getActivity(
                    context,
                    task.id!!.toInt(),
                    intent,
                    AppUtils.applyPendingIntentFlags(0)))
                .setStyle(NotificationCompat.BigTextStyle().bigText(name))
                .setAutoCancel(false)
                .addAction(
                    R.drawable.notification_icon_complete,
                    context.getString(R.string.notification_action_complete),
                    PendingIntent.getBroadcast(
                        context,
                        task.id!!.toInt(),
                        completeIntent,
                        AppUtils.applyPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT)))

            // Snooze action for reminders
            if (reminder != null) {
                // Snooze opens CleanTaskActivity with both the reminder and task ids, rather than
                // sending a broadcast like Complete does.
                val snoozeIntent = Intent(context, CleanTaskActivity::class.java)
                snoozeIntent.putExtra(IntentKeys.getReminderIdKey(), reminder.id)
                snoozeIntent.putExtra(IntentKeys.getTaskIdKey(), task.id!!)
                builder.addAction(
                    R.drawable.notification_icon_snooze,
                    context.getString(R.string.notification_action_snooze),
                    PendingIntent.getActivity(
                        context,
                        task.id!!.toInt(),
                        snoozeIntent,
                        AppUtils.applyPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT)
                    )
                )
            }

            // Sticky — not swipeable, with a Dismiss action
            if (AppPrefs.isStickyNotificationsEnabled(context)) {
                // An ongoing notification cannot be swiped away, so a Dismiss action routed to
                // TaskActionReceiver is added as the way to remove it.
                builder.setOngoing(true)

                val dismissIntent = Intent("com.evtazo.tasks.DISMISS_NOTIFICATION")
                dismissIntent.setClass(context, TaskActionReceiver::class.java)
                dismissIntent.putExtra(IntentKeys.getTaskIdKey(), task.id!!)

                builder.addAction(
                    R.drawable.notification_icon_dismiss,
                    context.getString(R.string.notification_action_dismiss),
                    PendingIntent.getBroadcast(
                        context,
                        task.id!!.toInt(),
                        dismissIntent,
                        AppUtils.applyPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT)))
            }

            // Sound — skip if reminder is alarm and alarm sound is set
            val notificationSound = AppPrefs.getNotificationSound(context)
            // An alarm reminder with an alarm sound configured gives false, leaving the sound to
            // the alarm. A non-alarm reminder or a null reminder gives true.
            val shouldPlaySound = !(reminder?.isAlarm == true
                && AppPrefs.getAlarmSound(context) != null)

            if (notificationSound != null && shouldPlaySound) {
                // The sound comes from a separate MediaPlayer, not from the notification itself.
                // The player releases itself when playback completes or fails.
                val mediaPlayer = MediaPlayer()
                try {
                    val audioAttributes = AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build()
                    mediaPlayer.setAudioAttributes(audioAttributes)
                    mediaPlayer.setDataSource(context, notificationSound)
                    mediaPlayer.setOnCompletionListener { it.release() }
                    mediaPlayer.setOnErrorListener { mp, _, _ ->
                        mp.release()
                        true
                    }
                    mediaPlayer.prepare()
                    mediaPlayer.start()
                } catch (ex: Exception) {
                    // Any failure in setup or start releases the player. The error toast appears
                    // only when the context is an Activity, and is posted to its UI thread.
                    mediaPlayer.release()
                    if (context is Activity) {
                        context.runOnUiThread { showSoundError(context) }
                    }
                }
            }

            // Show project name
            var projectName = ""
            // The project name becomes the title. A missing project or a blank name leaves the
            // title unset.
            if (task.hasProject()) {
                val project = AppDatabase.requireDatabase().getProjectDao().getProjectByIdSync(task.projectId)
                projectName = project?.name ?: ""
            }
            if (projectName.isNotBlank()) {
                builder.setContentTitle(projectName)
            }

            // Build secondary info line (due date and @context)
            var secondaryText = ""
            // For example, a due date plus context "Home" yields the relative date text followed
            // by " @Home". With no due date the line is just "@Home".
            task.dueDate?.let {
                secondaryText = DateHelper.formatRelativeDate(context, it)
            }
            if (task.hasContext()) {
                val context_ = AppDatabase.requireDatabase().getContextDao().getById(task.contextId)
                if (context_ != null) {
                    if (secondaryText.isNotBlank()) secondaryText += " "
                    secondaryText += "@${context_.name}"
                }
            }
            if (secondaryText.isNotBlank()) {
                builder.setSubText(secondaryText)
            }

            // The notification id comes from the task id, so a later notification for the same
            // task replaces this one. The modulo keeps large ids within Int range; for example,
            // 2147483650 becomes 3.
            notificationManager.notify((task.id!! % Int.MAX_VALUE).toInt(), builder.build())
        }
    }

    /**
     * A null reminderIds does nothing. Each id that resolves to a reminder is marked shown and
     * saved even when its task no longer exists. Only reminders whose task is found get a
     * notification or can trigger the alarm.
     */
    private fun notifyReminders(reminderIds: LongArray?, context: Context, receiver: NotifyReceiver, dueDateTime: Date?) {
        val alarmIds = mutableListOf<Long>()
        reminderIds?.forEach {
            val reminder = AppDatabase.requireDatabase().getReminderDao().getReminderById(it)
            if (reminder != null) {
                val task = AppDatabase.requireDatabase().getTaskDao().getTaskById(reminder.taskId!!)
                if (task != null) {
                    showTaskNotification(task, reminder, context, dueDateTime, null)
                    if (reminder.isAlarm) {
                        alarmIds.add(it)
                    }
                }
                reminder.shown = true
                Repository().updateReminder(reminder)
            }
        }

        // Launch alarm activity if alarms are due and overlay is permitted
        if (alarmIds.isNotEmpty() && AppUtils.canDrawOverlays(context) && RemoteConfigHelper.instance.isFeatureAlarmEnabled()) {
            receiver.startAlarmActivity(context, alarmIds.toLongArray())
        }
    }

    private fun startAlarmActivity(context: Context, reminderIds: LongArray) {
        val intent = Intent(context, AlarmActivity::class.java)
        // NEW_TASK is needed to start an activity from a receiver's non-activity context.
        // EXCLUDE_FROM_RECENTS keeps the alarm screen out of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        intent.putExtra(IntentKeys.getRemindersIdsKey(), reminderIds)
        context.startActivity(intent)
    }

    override fun onReceive(context: Context, intent: Intent?) {
        intent?.let {
            // This parsed time becomes the "when" timestamp on every notification posted for this
            // broadcast.
            val scheduledTime = DateHelper.parseIsoDateTime(intent.getStringExtra(IntentKeys.getSchedulTimeKey()))
            val reminderIds = intent.getLongArrayExtra(IntentKeys.getRemindersIdsKey())
            val receiver = this
            // The work runs off the main thread because notifyReminders reads and writes the
            // database. Calling shutdown right after execute lets the queued task finish and then
            // frees the thread.
            val executor = Executors.newSingleThreadExecutor()
            executor.execute {
                notifyReminders(reminderIds, context, receiver, scheduledTime)
                // Runs on the same thread only after every reminder has been processed.
                BackgroundWorker().enqueue(context)
            }
            executor.shutdown()
        }
    }
}
