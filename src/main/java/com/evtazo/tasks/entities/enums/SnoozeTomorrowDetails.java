package com.evtazo.tasks.entities.enums;

import android.content.Context;

import com.evtazo.tasks.entities.Task;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

    /**
     * Gives the TOMORROW choice's details text, an empty string whatever the context and task.
     */
    final class SnoozeTomorrowDetails extends Lambda<String> implements Function2<Context, Task, String> {

    /**
     * Shared instance referenced by Snooze.TOMORROW.
     */
    public static final SnoozeTomorrowDetails INSTANCE = new SnoozeTomorrowDetails();

        SnoozeTomorrowDetails() {
            super(2);
        }

        @Override
        public final String invoke(Context context, Task task) {
            // The context must be non-null or this throws; the task is unused and may be null.
            Intrinsics.checkNotNullParameter(context, "<anonymous parameter 0>");
            return "";
        }
    }
