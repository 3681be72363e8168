/*
 * Models a recurrence rule and finds the next due date after a given date. getNextOccurrenceAfter
 * works on a time-cleared calendar built from the input, sends weekly rules to calculateWeek and
 * steps the other rules by their unit until the date reaches today. Each result then passes
 * through checkEnd, which drops dates after the end date.
 */
package com.evtazo.tasks.entities

import app.core.DateHelper
import com.evtazo.tasks.entities.annotations.SyncIgnore
import com.evtazo.tasks.entities.enums.RepeatEndType
import com.evtazo.tasks.entities.enums.RepeatIntervalType
import java.util.Calendar
import java.util.Collections
import java.util.Date

data class Repeat(

    @SyncIgnore
    override var id: Long? = null,

    @SyncIgnore
    var taskId: Long? = null,

    var originalDueDate: String,

    var interval: Int = 1,

    var intervalType: RepeatIntervalType = RepeatIntervalType.DAY,

    var weekDays: String = "",

    var lastDayOfMonth: Boolean = false,

    var endType: RepeatEndType = RepeatEndType.NEVER,

    var endAfter: Int = 21,

    var endOn: String? = null

) : IdEntity() {

    fun copy(): Repeat {
        return Repeat(
            id,
            taskId,
            originalDueDate,
            interval,
            intervalType,
            weekDays,
            lastDayOfMonth,
            endType,
            endAfter,
            endOn
        )
    }

    fun getNextOccurrenceAfter(calendar: Calendar): Calendar? {
        // No next date exists for a non-positive interval, or when the rule ends after a count of
        // one or fewer.
        if (interval <= 0 || (endType == RepeatEndType.AFTER_OCCURENCES && endAfter <= 1)) {
            return null
        }
        return DateHelper.clearTime(DateHelper.toCalendar(calendar.time)).run {

            // Candidates are compared with today at midnight, so a result can be today but never
            // earlier.
            val now = DateHelper.clearTime(Calendar.getInstance())

            val field = when (intervalType) {
                RepeatIntervalType.DAY -> Calendar.DAY_OF_YEAR
                RepeatIntervalType.WEEK -> {
                    // Weekly rules need weekDays to hold a digit from 1 to 7, the
                    // Calendar.DAY_OF_WEEK values; without one there is no next date.
                    if (weekDays.isNotEmpty() && !Collections.disjoint(
                            "1234567".toSet(),
                            weekDays.toSet()
                        )
                    ) {
                        return calculateWeek(this, now)
                    }
                    return null
                }
                RepeatIntervalType.MONTH -> {
                    // The month's own last day is tried first: for input Jan 15 with today Jan 10,
                    // Jan 31 is returned without stepping.
                    if (lastDayOfMonth) {
                        DateHelper.setLastDayOfMonth(this)
                        if (!now.after(this) && this.after(calendar)) {
                            return checkEnd(this)
                        }
                    }
                    Calendar.MONTH
                }
                RepeatIntervalType.YEAR -> Calendar.YEAR
            }

            // The receiver is ignored; the check always tests the date being built against today.
            fun Calendar.check(): Boolean {
                return !now.after(this@run)
            }

            var i = 0
            do {
                add(field, interval)
                if (intervalType == RepeatIntervalType.MONTH) {
                    if (lastDayOfMonth) {
                        DateHelper.setLastDayOfMonth(this)
                    } else {
                        // Skip months that don't have the original day of month
                        val day = calendar[Calendar.DAY_OF_MONTH]
                        // i counts interval steps from the input date; for Jan 31 with interval 1,
                        // Feb 28 mismatches, so the date resets to Jan 31 and adds two months,
                        // giving Mar 31.
                        i++
                        while (this.get(Calendar.DAY_OF_MONTH) != day) {
                            setTime(calendar.time)
                            DateHelper.clearTime(this)
                            add(field, interval * ++i)
                        }
                    }
                }
            } while (!this.check())

            return checkEnd(this)
        }
    }

    // Moves day by day; at each start of week skips (interval - 1) weeks
    private fun calculateWeek(date: Calendar, now: Calendar): Calendar? {
        // The loop below ends only on a matching day, which the caller's weekDays check makes
        // reachable.
        val isTheDay: (Calendar).() -> Boolean = {
            weekDays.contains(this[Calendar.DAY_OF_WEEK].toString()) && !now.after(this)
        }
        while (true) {
            date.add(Calendar.DAY_OF_MONTH, 1)
            if (date[Calendar.DAY_OF_WEEK] == date.firstDayOfWeek) {
                date.add(Calendar.WEEK_OF_YEAR, interval - 1)
                if (isTheDay(date)) {
                    return checkEnd(date)
                }
            } else if (isTheDay(date)) {
                return checkEnd(date)
            }
        }
    }

    private fun checkEnd(date: Calendar): Calendar? {
        // A date equal to the end date is kept; only strictly later dates give null, and a missing
        // end date keeps every date.
        return if (endType == RepeatEndType.ON_DATE && endDate?.before(date.time) == true) {
            null
        } else {
            date
        }
    }

    /**
     * The !! makes an unparsable originalDueDate throw instead of yielding null.
     */
    var originalDue: Date
        get() = DateHelper.parseIsoDateTime(originalDueDate)!!
        set(date) {
            originalDueDate = DateHelper.formatIsoDateTime(date)!!
        }

    var endDate: Date?
        get() = DateHelper.parseIsoDateTime(endOn)
        set(date) {
            endOn = DateHelper.formatIsoDateTime(date)
        }

}
