/*
 * Gives TODAY's date: today with the hour set to AppConstants' tonight hour. This is the same
 * computation SnoozeTonightDate performs.
 */
package com.evtazo.tasks.entities.enums;

import android.content.Context;

import com.evtazo.tasks.entities.Task;

import java.util.Calendar;
import java.util.Date;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.core.AppConstants;
import app.core.DateHelper;

    final class SnoozeTodayDate extends Lambda<Date> implements Function2<Context, Task, Date> {

    public static final SnoozeTodayDate INSTANCE = new SnoozeTodayDate();

        SnoozeTodayDate() {
            super(2);
        }

        @Override
        public final Date invoke(Context context, Task task) {
            Intrinsics.checkNotNullParameter(context, "<anonymous parameter 0>");

            // clearTime runs first, so only HOUR_OF_DAY is then replaced and the other time fields
            // stay as clearTime left them.
            Calendar tonight = DateHelper.INSTANCE.clearTime(Calendar.getInstance());
            // The current time is not compared, so a call made after the tonight hour returns a
            // time earlier today.
            tonight.set(Calendar.HOUR_OF_DAY, AppConstants.INSTANCE.getTonightHour());
            return tonight.getTime();
        }
    }
