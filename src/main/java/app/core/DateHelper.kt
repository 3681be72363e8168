/*
 * Date helpers for the app, working in the device's default time zone except parseUtcDateTime. The
 * Calendar helpers change the passed instance in place and, where they return one, return that
 * same object, so a caller that needs the original must clone it first. formatIsoDateTime,
 * currentTimestamp and parseIsoDateTime share one English pattern, so stored strings read back.
 * getDateRange combines isSameDay, clearTime and isBetween to sort a Task into a DateRange.
 */
package app.core

import android.content.Context
import android.text.TextUtils
import android.text.format.DateFormat
import android.text.format.DateUtils
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.Task
import com.evtazo.tasks.entities.enums.DateRange
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateHelper {
    fun isBetween(d: Date, from: Date, to: Date): Boolean {
        // Half-open range: from is included, to is excluded.
        return !d.before(from) && to.after(d)
    }

    fun clearSeconds(date: Calendar): Calendar {
        date.set(Calendar.SECOND, 0)
        date.set(Calendar.MILLISECOND, 0)
        return date
    }

    fun clearTime(date: Calendar): Calendar {
        date.set(Calendar.HOUR_OF_DAY, 0)
        date.set(Calendar.MINUTE, 0)
        return clearSeconds(date)
    }

    /**
     * Returns a signed count of calendar days, startDay minus endDay, ignoring time of day; both
     * inputs are cloned because the year loop below moves startDate.
     */
    fun daysBetween(startDay: Calendar, endDay: Calendar): Int {
        var startDate: Calendar = startDay.clone() as Calendar
        var endDate: Calendar = endDay.clone() as Calendar
        if (startDate.get(Calendar.YEAR) == endDate.get(Calendar.YEAR)) {
            return startDate.get(Calendar.DAY_OF_YEAR) - endDate.get(Calendar.DAY_OF_YEAR)
        }
        var multiplier = 1
        if (startDate.get(Calendar.YEAR) < endDate.get(Calendar.YEAR)) {
            // swap dates so that startDate is later than endDate
            startDate = endDate.also { endDate = startDate };
            multiplier = -1
        }

        // Adds the actual length of each earlier year while stepping back, so leap years count
        // 366; start on day 2 and end on day 365 of a preceding leap year gives 2 + 366 - 365 = 3.
        var days: Int = startDate.get(Calendar.DAY_OF_YEAR)
        while (startDate.get(Calendar.YEAR) > endDate.get(Calendar.YEAR)) {
            startDate.add(Calendar.YEAR, -1)
            days += startDate.getActualMaximum(Calendar.DAY_OF_YEAR)
        }
        days -= endDate.get(Calendar.DAY_OF_YEAR).toInt()
        // Restores the sign removed by the swap.
        return days * multiplier
    }

    fun daysBetweenDates(start: Date, end: Date): Int {
        return daysBetween(toCalendar(start), toCalendar(end))
    }

    /**
     * Today, yesterday and tomorrow are checked by moving one Calendar -1 then +2 days; when
     * relative is set, a match overrides every formatting flag.
     */
    fun formatRelativeDate(context: Context, date: Date, showDay: Boolean = true, relative: Boolean = true, showYear: Boolean = false, showAbbrev: Boolean = false): String {
        if (relative) {
            val today = Calendar.getInstance()
            if (isSameDay(date, today.time)) {
                return context.getString(R.string.date_today)
            }
            today.add(Calendar.DATE, -1)
            if (isSameDay(date, today.time)) {
                return context.getString(R.string.date_yesterday)
            }
            today.add(Calendar.DATE, 2)
            if (isSameDay(date, today.time)) {
                return context.getString(R.string.date_tomorrow)
            }
        }

        var flags = 0
        if (!showDay) {
            flags = flags or DateUtils.FORMAT_NO_YEAR
        }
        if (showYear) {
            flags = flags or DateUtils.FORMAT_ABBREV_MONTH
        }
        if (showAbbrev) {
            flags = flags or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_ABBREV_WEEKDAY
        }

        return DateUtils.formatDateTime(context, date.time, flags)
    }

    fun formatDateRange2(context: Context, start: Calendar, end: Calendar): String {
        return DateUtils.formatDateRange(context, start.timeInMillis,
                end.timeInMillis, 0)
    }

    /**
     * Shows the time only for today unless withDate is set; other days also get the date, with
     * abbreviated month and no year.
     */
    fun formatTime(context: Context, date: Date, withDate: Boolean = false): String {
        val today = Calendar.getInstance()
        var flags = DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_NO_YEAR
        if (withDate || !isSameDay(date, today.time)) {
            flags = flags or DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_DATE
        } else {
            flags = flags or DateUtils.FORMAT_SHOW_TIME
        }

        return DateUtils.formatDateTime(context, date.time, flags)
    }

    fun formatIsoDateTime(date: Date?): String? {
        if (date == null) {
            return null
        }
        // Uses local time with Locale.ENGLISH so the output does not follow the device locale; a
        // new formatter per call keeps instances unshared between threads.
        val db_format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        val str = db_format.format(date)
        return str
    }

    fun formatIsoMinutes(date: Date): String {
        // No seconds field, unlike the storage layout.
        val db_format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH)
        val str = db_format.format(date)
        return str
    }

    fun formatDate(context: Context, date: Date, shortMonth: Boolean = false): String {
        val flags = (if (!shortMonth) DateUtils.FORMAT_NO_YEAR else 0) or
                DateUtils.FORMAT_NO_MONTH_DAY or DateUtils.FORMAT_SHOW_DATE
        return DateUtils.formatDateTime(context, date.time, flags)
    }

    fun formatTimeOnly(context: Context, date: Date): String {
        val flags = DateUtils.FORMAT_SHOW_TIME
        return DateUtils.formatDateTime(context, date.time, flags)
    }

    fun getDateRange(task: Task): DateRange {
        // Completed outranks starred, and both outrank the due date.
        if (task.completed) {
            return DateRange.COMPLETED
        } else if (task.starred) {
            return DateRange.STARRED
        }
        val dueDate = task.dueDate
        if (dueDate == null) {
            return DateRange.NO_DATE
        } else {
            val today = Calendar.getInstance()

            if (isSameDay(dueDate, today.time) || dueDate.before(today.time)) {
                return DateRange.TODAY
            } else {
                // Tomorrow
                val tomorrow = clearTime(today)
                // clearTime alters today itself, which is no longer needed; tomorrow is the next
                // local midnight.
                tomorrow.add(Calendar.DATE, 1)

                // Week
                val week = clearTime(Calendar.getInstance())
                week.add(Calendar.DATE, 7)

                // Tomorrow is tested first because it also lies inside the week window, which ends
                // exclusively at midnight of day +7: days +2 to +6 give NEXT_7_DAYS, and later
                // ones give LATER.
                if (isSameDay(dueDate, tomorrow.time)) {
                    return DateRange.TOMORROW
                } else if (isBetween(dueDate, tomorrow.time, week.time)) {
                    return DateRange.NEXT_7_DAYS
                } else {
                    return DateRange.LATER
                }
            }
        }
    }

    /**
     * Needs a Calendar.DAY_OF_WEEK value from 1 to 7 for the loop to end; it steps forward from
     * today at most six days.
     */
    fun getWeekdayName(weekday: Int): String {
        var week = weekday.toInt()
        val cal = Calendar.getInstance();
        while (cal.get(Calendar.DAY_OF_WEEK) != week) {
            cal.add(Calendar.DATE, 1)
        }
        val format = DateFormat.format("EEEE", cal.time).toString()
        return format
    }

    fun getShortDayName(date: Calendar): String {
        val format = DateFormat.format("EEE", date.time).toString()
        return format
    }

    fun is24HourFormat(context: Context): Boolean {
        return DateFormat.is24HourFormat(context)
    }


    fun toCalendar(date: Date): Calendar {
        val cal = Calendar.getInstance()
        cal.time = date
        return cal
    }

    /**
     * Both null count as the same day, one null does not; the deprecated Date getters compare
     * local day, month and year, ignoring hours.
     */
    fun isSameDay(date1: Date?, date2: Date?): Boolean {
        if (date1 == null && date2 == null) {
            return true;
        } else if (date1 == null || date2 == null) {
            return false
        }

        @Suppress("DEPRECATION")
        return date1.date == date2.date && date1.month == date2.month && date1.year == date2.year
    }

    fun currentTimestamp(): String {
        val db_format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        val str = db_format.format(Date())
        return str
    }

    /**
     * Null or empty input returns null silently; a parse failure is logged through AppLogger and
     * then returns null.
     */
    fun parseIsoDateTime(str: String?): Date? {
        if (TextUtils.isEmpty(str))
            return null

        try {
            val db_format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            val date = db_format.parse(str)
            return date
        } catch (ex: Exception) {
            AppLogger.logError(ex)
        }
        return null
    }

    /**
     * Reads the same layout as UTC, so a local string from currentTimestamp maps to a shifted
     * instant unless the zone is UTC; failures return null without logging.
     */
    fun parseUtcDateTime(str: String?): Date? {
        try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            format.timeZone = TimeZone.getTimeZone("UTC")
            return format.parse(str)
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Moves to the last millisecond of the same day, an inclusive end bound.
     */
    fun setEndOfDay(date: Calendar): Calendar {
        date.set(Calendar.HOUR_OF_DAY, 23)
        date.set(Calendar.MINUTE, 59)
        date.set(Calendar.SECOND, 59)
        date.set(Calendar.MILLISECOND, 999)
        return date
    }

    fun setLastDayOfMonth(date: Calendar) {
        // getActualMaximum yields 28 to 31 depending on month and leap year.
        val lastMonthDay = date.getActualMaximum(Calendar.DAY_OF_MONTH)
        date.set(Calendar.DAY_OF_MONTH, lastMonthDay)
    }
}
