/*
 * Gives the shared label function for the next-week snooze choice: it takes the date
 * Snooze.NEXT_WEEK computes for the task and formats it as a relative date through DateHelper.
 */
package com.evtazo.tasks.entities.enums;

import android.content.Context;

import com.evtazo.tasks.entities.Task;

import java.util.Date;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.core.DateHelper;

    final class SnoozeNextWeekDetails extends Lambda<String> implements Function2<Context, Task, String> {

    public static final SnoozeNextWeekDetails INSTANCE = new SnoozeNextWeekDetails();

        SnoozeNextWeekDetails() {
            // Arity 2 matches the Context and Task parameters of invoke.
            super(2);
        }

        @Override
        public final String invoke(Context context, Task task) {
            Intrinsics.checkNotNullParameter(context, "context");
            DateHelper dateHelper = DateHelper.INSTANCE;
            Date date = Snooze.NEXT_WEEK.getGetDate().invoke(context, task);
            // Throws when the next-week date comes back null instead of formatting nothing.
            Intrinsics.checkNotNull(date);
            // mask 60: the four flags take their default values
            return dateHelper.formatRelativeDate(context, date, true, true, false, false);

        }
    }
