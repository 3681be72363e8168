/*
 * Formats the IN_15_MIN target as a time-only string. It fetches the date from Snooze.IN_15_MIN
 * and hands it to DateHelper.formatTimeOnly.
 */
package com.evtazo.tasks.entities.enums;

import android.content.Context;

import com.evtazo.tasks.entities.Task;

import java.util.Date;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.core.DateHelper;

    final class SnoozeIn15MinDetails extends Lambda<String> implements Function2<Context, Task, String> {

    public static final SnoozeIn15MinDetails INSTANCE = new SnoozeIn15MinDetails();

        SnoozeIn15MinDetails() {
            super(2);
        }

        @Override
        public final String invoke(Context context, Task task) {
            Intrinsics.checkNotNullParameter(context, "context");
            DateHelper dateHelper = DateHelper.INSTANCE;
            // Reads the clock again at call time, so a details text built later shows a later time
            // than an earlier date call did.
            Date date = Snooze.IN_15_MIN.getGetDate().invoke(context, task);
            // The fifteen-minute date function never returns null, so this check always passes.
            Intrinsics.checkNotNull(date);
            return dateHelper.formatTimeOnly(context, date);
        }
    }
