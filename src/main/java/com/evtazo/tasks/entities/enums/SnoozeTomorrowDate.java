/*
 * Gives TOMORROW's date: today at the cleared time of day, moved forward one calendar day.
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

    final class SnoozeTomorrowDate extends Lambda<Date> implements Function2<Context, Task, Date> {

    public static final SnoozeTomorrowDate INSTANCE = new SnoozeTomorrowDate();

        SnoozeTomorrowDate() {
            super(2);
        }

        @Override
        public final Date invoke(Context context, Task task) {
            Intrinsics.checkNotNullParameter(context, "<anonymous parameter 0>");

            // The time fields are cleared before the day is added, so the time of day no longer
            // depends on when this is called.
            Calendar tomorrow = DateHelper.INSTANCE.clearTime(Calendar.getInstance());
            // Adding to DATE rolls over month and year, so on the last day of a month the result
            // is the first day of the next month.
            tomorrow.add(Calendar.DATE, 1);
            return tomorrow.getTime();
        }
    }
