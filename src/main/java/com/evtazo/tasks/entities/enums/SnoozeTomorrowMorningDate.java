/*
 * Gives TOMORROW_MORNING's date: the day after today with the hour fixed at 9. It is called again
 * by the matching details function.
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

    final class SnoozeTomorrowMorningDate extends Lambda<Date> implements Function2<Context, Task, Date> {

    public static final SnoozeTomorrowMorningDate INSTANCE = new SnoozeTomorrowMorningDate();

        SnoozeTomorrowMorningDate() {
            super(2);
        }

        @Override
        public final Date invoke(Context context, Task task) {
            Intrinsics.checkNotNullParameter(context, "<anonymous parameter 0>");

            Calendar tomorrow = DateHelper.INSTANCE.clearTime(Calendar.getInstance());
            // The day is added first, with month and year rollover, so the following hour change
            // acts on tomorrow.
            tomorrow.add(Calendar.DATE, 1);
            // Setting HOUR_OF_DAY does not move the date, so a call at 23:30 still gives tomorrow
            // at 9; the other time fields are as clearTime left them.
            tomorrow.set(Calendar.HOUR_OF_DAY, 9);
            return tomorrow.getTime();
        }
    }
