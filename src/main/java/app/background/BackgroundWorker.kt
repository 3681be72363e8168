package app.background

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.core.AppUtils
import app.core.DateHelper
import app.core.IntentKeys
import com.evtazo.tasks.entities.Reminder
import com.evtazo.tasks.logic.db.AppDatabase
import java.util.Date
import java.util.concurrent.Executors

/**
 * Schedules the reminder alarm after the data changed: one exact alarm to NotifyReceiver, at once for
 * reminders already due and not shown, else at the next reminder time. Setting it again replaces it,
 * so a reminder is delivered once however often the data changes.
 */
class BackgroundWorker {

    fun enqueue(context: Context) {
        val appContext = context.applicationContext
        // Task writes reach the widgets only through here (Repository's other writes call updateWidgets themselves).
        AppUtils.updateWidgets(appContext)
        executor.execute { scheduleReminders(appContext) }
    }

    fun scheduleReminders(context: Context) {
        val dao = AppDatabase.requireDatabase().reminderDao
        val now = DateHelper.formatIsoDateTime(Date())!!
        val passed = dao.getPassedNotShownReminders(now)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val upcoming = passed.ifEmpty { dao.getUpcomingReminders(now) }
        if (upcoming.isEmpty()) {
            alarmManager.cancel(pendingIntent(context, Intent().setClassName(context, RECEIVER)))
        } else {
            val time = if (passed.isEmpty()) upcoming[0].dateTime else Date()
            val pending = pendingIntent(context, notifyIntent(context, upcoming, DateHelper.formatIsoDateTime(time)!!))
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time.time, pending)
        }
    }

    private fun notifyIntent(context: Context, reminders: List<Reminder>, time: String) =
        Intent().setClassName(context, RECEIVER)
            .putExtra(IntentKeys.getRemindersIdsKey(), reminders.map { it.id!! }.toLongArray())
            .putExtra(IntentKeys.getSchedulTimeKey(), time)

    private fun pendingIntent(context: Context, intent: Intent) =
        PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    companion object {
        private const val RECEIVER = "com.evtazo.tasks.logic.schedule.NotifyReceiver"

        private val executor = Executors.newSingleThreadExecutor()
    }
}
