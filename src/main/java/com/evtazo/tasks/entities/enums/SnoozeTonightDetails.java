package com.evtazo.tasks.entities.enums;

import android.content.Context;

import com.evtazo.tasks.entities.Task;

import java.util.Date;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.core.DateHelper;

    /**
     * Formats the TONIGHT target as a time-only string. It takes Snooze.TONIGHT's date and passes
     * it to DateHelper.formatTimeOnly.
     */
    final class SnoozeTonightDetails extends Lambda<String> implements Function2<Context, Task, String> {

    public static final SnoozeTonightDetails INSTANCE = new SnoozeTonightDetails();

        SnoozeTonightDetails() {
            super(2);
        }

        @Override
        public final String invoke(Context context, Task task) {
            Intrinsics.checkNotNullParameter(context, "context");
            DateHelper dateHelper = DateHelper.INSTANCE;
            // Calls the enum's date function instead of repeating its rule, so changing the
            // tonight rule in one place updates both.
            Date date = Snooze.TONIGHT.getGetDate().invoke(context, task);
            // The tonight date function never returns null, so this assertion always holds.
            Intrinsics.checkNotNull(date);
            return dateHelper.formatTimeOnly(context, date);
        }
    }
