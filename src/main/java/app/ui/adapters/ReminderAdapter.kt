/*
 * Displays a list of reminders, one row per reminder, showing the original date and time, a
 * snoozed time when it differs, an alarm switch and a delete button. onCreateViewHolder inflates a
 * row and hands the holder this adapter and the hosting activity's fragment manager. Each bind
 * fills the row from one Reminder and attaches listeners that write the alarm flag and the reset
 * time straight back into that Reminder. Deletion is passed to whatever owner has set
 * deleteCallback.
 */
package app.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.core.AppPrefs
import app.core.AppUtils
import app.core.DateHelper
import app.core.ViewHelper
import app.remoteconfig.RemoteConfigHelper
import app.tasks.holders.BaseItemHolder
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.Reminder
import java.util.Calendar

/**
 * The context must be an AppCompatActivity, because onCreateViewHolder casts it to one to reach
 * its fragment manager.
 */
class ReminderAdapter(val context: Context) : BaseEntityAdapter<Reminder, ReminderAdapter.ViewHolder>(ArrayList(), null) {
    var editCallback: ((Reminder) -> Unit)? = null
    /**
     * Called with the row's reminder when its delete button is tapped; while it is null the tap
     * does nothing.
     */
    var deleteCallback: ((Reminder) -> Unit)? = null

    class ViewHolder(
        private val adapter: ReminderAdapter,
        itemView: View,
        private val fragmentManager: FragmentManager
    ) : BaseItemHolder<Reminder>(itemView) {

        private val dateText: TextView = itemView.findViewById(R.id.reminderDate)
        private val timeText: TextView = itemView.findViewById(R.id.reminderTime)
        private val snoozeText: TextView = itemView.findViewById(R.id.reminderSnooze)
        private val deleteButton: ImageView = itemView.findViewById(R.id.reminderDelete)
        private val alarmSwitch: Switch = itemView.findViewById(R.id.reminderIsAlarm)
        /**
         * Each holder keeps its own Calendar, which every bind resets, so the date and time texts
         * never show a previous item's values.
         */
        private val calendar: Calendar = Calendar.getInstance()

        private fun applyTextColors() {
            val textColor = ContextCompat.getColor(
                itemView.context,
                if (AppPrefs.isLightTheme(itemView.context)) R.color.text_dark else R.color.text_light
            )
            ViewHelper.tintTextDrawables(dateText, textColor)
            ViewHelper.tintTextDrawables(timeText, textColor)
            ViewHelper.tintTextDrawables(snoozeText, textColor)
            ViewHelper.tintImage(deleteButton, textColor)
            ViewHelper.tintTextDrawables(alarmSwitch, textColor)
            ViewHelper.tintSwitch(alarmSwitch, ViewHelper.resolveIconColor(itemView.context))
        }

        private fun updateSnoozeText(reminder: Reminder) {
            // For example, if the reminder was set for 9:00 and snoozed to 9:15, the line shows
            // the snoozed label followed by the 9:15 time.
            if (reminder.dateTime != reminder.originalDateTime) {
                snoozeText.visibility = View.VISIBLE
                val label = String.format("%s: %s", itemView.context.getString(R.string.due_date_reminder_snoozed), DateHelper.formatTime(itemView.context, reminder.dateTime))
                snoozeText.text = label
            } else {
                snoozeText.visibility = View.GONE
            }
        }

        override fun bind(item: Reminder, selected: Boolean) {
            // The calendar holds the original time rather than dateTime, so the date and time
            // texts keep showing the reminder as first scheduled.
            calendar.time = item.originalDateTime

            updateDateText()
            updateTimeText()
            updateSnoozeText(item)

            // The alarm stays on only while the app is allowed to use it
            item.isAlarm = item.isAlarm && AppUtils.canDrawOverlays(adapter.context)

            // When remote config disables alarms, the switch is hidden, but isAlarm is still
            // adjusted above.
            if (!RemoteConfigHelper.instance.isFeatureAlarmEnabled()) {
                alarmSwitch.visibility = View.GONE
            }

            // The old listener is cleared before isChecked is set, so a recycled row does not fire
            // the previous item's listener and write into the wrong reminder.
            alarmSwitch.setOnCheckedChangeListener(null)
            alarmSwitch.isChecked = item.isAlarm
            alarmSwitch.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    if (AppUtils.canDrawOverlays(adapter.context)) {
                        item.isAlarm = true
                    } else {
                        // Unchecking here calls this listener again with false, which sets isAlarm
                        // false, matching the refused permission.
                        alarmSwitch.isChecked = false
                        AppUtils.showOverlayPermissionDialog(adapter.context)
                    }
                } else {
                    item.isAlarm = false
                }
            }

            snoozeText.setOnClickListener {
                // Tapping the snooze line resets dateTime to the original time held in the
                // calendar, which then hides the line.
                item.dateTime = calendar.time
                updateSnoozeText(item)
            }

            deleteButton.setOnClickListener {
                adapter.deleteCallback?.invoke(item)
            }

            // The tint is worked out again on every bind, so rows follow the current theme
            // preference.
            applyTextColors()
        }

        fun updateDateText() {
            dateText.text = DateHelper.formatRelativeDate(itemView.context, calendar.time)
        }

        fun updateTimeText() {
            timeText.text = DateHelper.formatTimeOnly(itemView.context, calendar.time)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_reminder, parent, false)
        // If the context is not an AppCompatActivity, this cast throws a ClassCastException.
        val activity = context as AppCompatActivity
        val fragmentManager = activity.supportFragmentManager
        return ViewHolder(this, view, fragmentManager)
    }
}
