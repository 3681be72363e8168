/*
 * Formats the HOUR choice's target as a time-only string. It asks Snooze.HOUR for its date and
 * passes that date to DateHelper.formatTimeOnly.
 */
package com.evtazo.tasks.entities.enums;

import android.content.Context;

import com.evtazo.tasks.entities.Task;

import java.util.Date;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.core.DateHelper;

    final class SnoozeHourDetails extends Lambda<String> implements Function2<Context, Task, String> {

    public static final SnoozeHourDetails INSTANCE = new SnoozeHourDetails();

        SnoozeHourDetails() {
            super(2);
        }

        @Override
        public final String invoke(Context context, Task task) {
            Intrinsics.checkNotNullParameter(context, "context");
            DateHelper dateHelper = DateHelper.INSTANCE;
            // Recomputes the date on each call instead of caching it, so the text follows the
            // current time plus one hour.
            Date date = Snooze.HOUR.getGetDate().invoke(context, task);
            // HOUR's date function returns now.getTime(), which is never null, so this check
            // cannot fail here.
            Intrinsics.checkNotNull(date);
            return dateHelper.formatTimeOnly(context, date);
        }
    }
