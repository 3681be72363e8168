/*
 * Computes the HOUR choice's target: the current local time moved one hour ahead.
 */
package com.evtazo.tasks.entities.enums;

import android.content.Context;

import com.evtazo.tasks.entities.Task;

import java.util.Calendar;
import java.util.Date;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

    final class SnoozeHourDate extends Lambda<Date> implements Function2<Context, Task, Date> {

    /**
     * Shared instance used by Snooze.HOUR and called again by its details function.
     */
    public static final SnoozeHourDate INSTANCE = new SnoozeHourDate();

        SnoozeHourDate() {
            super(2);
        }

        @Override
        public final Date invoke(Context context, Task task) {
            Intrinsics.checkNotNullParameter(context, "<anonymous parameter 0>");
            Calendar now = Calendar.getInstance();
            // add carries into the larger fields, so 23:30 becomes 00:30 on the next day; minutes
            // and seconds are kept as read.
            now.add(Calendar.HOUR_OF_DAY, 1);
            return now.getTime();
        }
    }
