package com.evtazo.tasks.entities.enums;

import android.content.Context;

import com.evtazo.tasks.entities.Task;

import java.util.Date;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.core.DateHelper;

    /**
     * Formats the TOMORROW_MORNING target as a time-only string. It asks Snooze.TOMORROW_MORNING
     * for its date and passes it to DateHelper.formatTimeOnly.
     */
    final class SnoozeTomorrowMorningDetails extends Lambda<String> implements Function2<Context, Task, String> {

    public static final SnoozeTomorrowMorningDetails INSTANCE = new SnoozeTomorrowMorningDetails();

        SnoozeTomorrowMorningDetails() {
            super(2);
        }

        @Override
        public final String invoke(Context context, Task task) {
            Intrinsics.checkNotNullParameter(context, "context");
            DateHelper dateHelper = DateHelper.INSTANCE;
            // The date is recomputed on each call, so a call just after midnight already refers to
            // the following day.
            Date date = Snooze.TOMORROW_MORNING.getGetDate().invoke(context, task);
            // The tomorrow-morning function always returns a Calendar's time, never null, so this
            // check passes.
            Intrinsics.checkNotNull(date);
            return dateHelper.formatTimeOnly(context, date);
        }
    }
