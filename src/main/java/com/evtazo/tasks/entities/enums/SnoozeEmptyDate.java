/*
 * Supplies the EMPTY choice's date function, which returns null whatever it is given.
 */
package com.evtazo.tasks.entities.enums;

import android.content.Context;

import com.evtazo.tasks.entities.Task;

import java.util.Date;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

    final class SnoozeEmptyDate extends Lambda<Date> implements Function2<Context, Task, Date> {

    /**
     * Shared instance referenced by Snooze.EMPTY.
     */
    public static final SnoozeEmptyDate INSTANCE = new SnoozeEmptyDate();

        SnoozeEmptyDate() {
            super(2);
        }

        @Override
        public final Date invoke(Context context, Task task) {
            // Throws on a null context; the task is unused and may be null, and no clock is read.
            Intrinsics.checkNotNullParameter(context, "<anonymous parameter 0>");
            return null;
        }
    }
