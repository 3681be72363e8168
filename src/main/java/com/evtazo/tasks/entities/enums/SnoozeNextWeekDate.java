/*
 * Finds the start of the next week using the first-day-of-week preference read from AppPrefs with
 * the given context. The result is strictly after today's cleared time.
 */
package com.evtazo.tasks.entities.enums;

import android.content.Context;

import com.evtazo.tasks.entities.Task;

import java.util.Calendar;
import java.util.Date;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.core.AppPrefs;
import app.core.DateHelper;

    final class SnoozeNextWeekDate extends Lambda<Date> implements Function2<Context, Task, Date> {

    public static final SnoozeNextWeekDate INSTANCE = new SnoozeNextWeekDate();

        SnoozeNextWeekDate() {
            super(2);
        }

        @Override
        public final Date invoke(Context context, Task task) {
            Intrinsics.checkNotNullParameter(context, "context");

            // clearTime on a fresh Calendar gives today at the cleared time. Setting DAY_OF_WEEK
            // then moves to the preferred weekday inside the calendar's current week, which can be
            // today or earlier.
            Calendar weekstart = DateHelper.INSTANCE.clearTime(Calendar.getInstance());
            weekstart.set(Calendar.DAY_OF_WEEK, AppPrefs.instance.getFirstDayOfWeek(context));
            // When that day is not after today, one week is added. Setting the day moves at most
            // six days back, so one week is always enough. Example: with Monday preferred and
            // today a Monday, the result is the following Monday, seven days on.
            if (!weekstart.after(DateHelper.INSTANCE.clearTime(Calendar.getInstance())))
                weekstart.add(Calendar.WEEK_OF_YEAR, 1);
            return weekstart.getTime();
        }
    }
