/*
 * Gives the NEXT choice's date: the task's repeat rule is asked for its next occurrence after the
 * task's current due date. The result is null when the rule yields no such occurrence.
 */
package com.evtazo.tasks.entities.enums;

import android.content.Context;

import com.evtazo.tasks.entities.Repeat;
import com.evtazo.tasks.entities.Task;

import java.util.Calendar;
import java.util.Date;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.core.DateHelper;

    final class SnoozeNextDate extends Lambda<Date> implements Function2<Context, Task, Date> {

    public static final SnoozeNextDate INSTANCE = new SnoozeNextDate();

        SnoozeNextDate() {
            super(2);
        }

        @Override
        public final Date invoke(Context context, Task task) {
            Intrinsics.checkNotNullParameter(context, "<anonymous parameter 0>");
            // This function, unlike most date functions here, needs a task that has both a repeat
            // rule and a due date. Each check throws when either one is missing.
            Intrinsics.checkNotNull(task);
            Repeat repeat = task.getRepeat();
            Intrinsics.checkNotNull(repeat);
            Date dueDate = task.getDueDate();
            Intrinsics.checkNotNull(dueDate);
            // The due date is turned into a Calendar through DateHelper because
            // getNextOccurrenceAfter works on Calendar.
            Calendar next = repeat.getNextOccurrenceAfter(DateHelper.INSTANCE.toCalendar(dueDate));
            // A missing next occurrence passes through as null instead of throwing.
            return next != null ? next.getTime() : null;
        }
    }
