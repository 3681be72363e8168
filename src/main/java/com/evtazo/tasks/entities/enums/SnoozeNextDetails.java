/*
 * Builds NEXT's details text: the next repeat occurrence after the due date, formatted as a
 * relative date. It returns an empty string for a null or non-repeating task, or when no next
 * occurrence exists. It repeats the lookup that SnoozeNextDate does instead of calling it, so a
 * change to one rule should be mirrored in the other.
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

    final class SnoozeNextDetails extends Lambda<String> implements Function2<Context, Task, String> {

    public static final SnoozeNextDetails INSTANCE = new SnoozeNextDetails();

        SnoozeNextDetails() {
            super(2);
        }

        @Override
        public final String invoke(Context context, Task task) {
            Intrinsics.checkNotNullParameter(context, "context");
            // This empty default is the result on every path that finds no next occurrence.
            String text = "";

            // The expression is 1 only for a non-null task whose isRepeat is true; any other task
            // skips straight to the empty text.
            if ((task == null || !task.isRepeat() ? 0 : 1) != 0) {
                Repeat repeat = task.getRepeat();
                // If isRepeat is true but getRepeat or getDueDate returns null, these checks throw
                // instead of falling back to empty text.
                Intrinsics.checkNotNull(repeat);

                DateHelper dateHelper = DateHelper.INSTANCE;
                Date date = task.getDueDate();
                Intrinsics.checkNotNull(date);
                Calendar next = repeat.getNextOccurrenceAfter(DateHelper.INSTANCE.toCalendar(date));
                if (next != null) {
                    Date date2 = next.getTime();
                    // Asserts the Calendar time is non-null before it reaches formatRelativeDate.
                    Intrinsics.checkNotNullExpressionValue(date2, "next.time");
                    // mask 60: the four flags take their default values
                    text = dateHelper.formatRelativeDate(context, date2, true, true, false, false);
                }
            }
            // Returns either the formatted relative date or the empty default.
            return text;
        }
    }
