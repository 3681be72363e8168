package com.evtazo.tasks.entities.enums;

import android.content.Context;

import com.evtazo.tasks.entities.Task;

import java.util.Date;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.core.DateHelper;

    /**
     * Formats the WEEKEND target as a relative date. It fetches Snooze.WEEKEND's date and passes
     * it to DateHelper.formatRelativeDate with the same flags that NEXT's details text uses.
     */
    final class SnoozeWeekendDetails extends Lambda<String> implements Function2<Context, Task, String> {

    public static final SnoozeWeekendDetails INSTANCE = new SnoozeWeekendDetails();

        SnoozeWeekendDetails() {
            super(2);
        }

        @Override
        public final String invoke(Context context, Task task) {
            Intrinsics.checkNotNullParameter(context, "context");
            DateHelper dateHelper = DateHelper.INSTANCE;
            // The Saturday is recomputed on each call, so the text moves forward a week once a
            // Saturday begins.
            Date date = Snooze.WEEKEND.getGetDate().invoke(context, task);
            // The weekend date function always returns a Calendar's time, so this check never
            // throws.
            Intrinsics.checkNotNull(date);
            // mask 60: the four flags take their default values
            return dateHelper.formatRelativeDate(context, date, true, true, false, false);

        }
    }
