/*
 * Gives WEEKEND's date: the next Saturday at the cleared time of day. It is always strictly after
 * today and reused by the matching details function.
 */
package com.evtazo.tasks.entities.enums;

import android.content.Context;

import com.evtazo.tasks.entities.Task;

import java.util.Calendar;
import java.util.Date;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.core.DateHelper;

    final class SnoozeWeekendDate extends Lambda<Date> implements Function2<Context, Task, Date> {

    public static final SnoozeWeekendDate INSTANCE = new SnoozeWeekendDate();

        SnoozeWeekendDate() {
            super(2);
        }

        @Override
        public final Date invoke(Context context, Task task) {
            Intrinsics.checkNotNullParameter(context, "<anonymous parameter 0>");

            Calendar weekend = DateHelper.INSTANCE.clearTime(Calendar.getInstance());
            // Setting DAY_OF_WEEK moves within the calendar's current week. Depending on that
            // week's start, Saturday can fall on today or before it.
            weekend.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
            // If that Saturday is not after today at the cleared time, one week is added. On a
            // Saturday this gives the following Saturday, seven days on, and on a Sunday it gives
            // six days on.
            if (!weekend.after(DateHelper.INSTANCE.clearTime(Calendar.getInstance())))
                weekend.add(Calendar.WEEK_OF_YEAR, 1);
            return weekend.getTime();
        }
    }
