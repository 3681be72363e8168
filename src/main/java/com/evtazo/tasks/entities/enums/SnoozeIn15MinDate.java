/*
 * Computes the IN_15_MIN target: the current local time plus fifteen minutes.
 */
package com.evtazo.tasks.entities.enums;

import android.content.Context;

import com.evtazo.tasks.entities.Task;

import java.util.Calendar;
import java.util.Date;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

    final class SnoozeIn15MinDate extends Lambda<Date> implements Function2<Context, Task, Date> {

    /**
     * Shared instance used by Snooze.IN_15_MIN and reused by its details function.
     */
    public static final SnoozeIn15MinDate INSTANCE = new SnoozeIn15MinDate();

        SnoozeIn15MinDate() {
            super(2);
        }

        @Override
        public final Date invoke(Context context, Task task) {
            Intrinsics.checkNotNullParameter(context, "context");
            Calendar now = Calendar.getInstance();
            // The minute overflow carries into hours and days: 10:50 gives 11:05, and 23:50 gives
            // 00:05 on the following day.
            now.add(Calendar.MINUTE, 15);
            return now.getTime();
        }
    }
