/*
 * Defines the snooze choices. Each constant pairs an icon resource and a text resource with two
 * functions of (Context, Task): one gives the target Date and one gives a short details string.
 * Callers pick a constant, show its icon and text, and then call getGetDate or getDetails with the
 * current context and task. Several details functions call back into the same constant's date
 * function, so each choice's time rule lives in one place. The date functions that read the clock
 * compute afresh on every call.
 */
package com.evtazo.tasks.entities.enums;

import android.content.Context;

import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.Task;

import java.util.Date;

import kotlin.jvm.functions.Function2;

/**
 * Constant order is the declaration order here, so values() and ordinal() follow it; reordering
 * constants changes both.
 */
public enum Snooze {

    IN_15_MIN(R.drawable.snooze_15_min, R.string.snooze_15_min, SnoozeIn15MinDate.INSTANCE, SnoozeIn15MinDetails.INSTANCE),
    HOUR(R.drawable.snooze_hour, R.string.snooze_hour, SnoozeHourDate.INSTANCE, SnoozeHourDetails.INSTANCE),
    TONIGHT(R.drawable.snooze_tonight, R.string.snooze_tonight, SnoozeTonightDate.INSTANCE, SnoozeTonightDetails.INSTANCE),
    /**
     * Shares its text and icon with TOMORROW. The two differ only in their date and details
     * functions: 9:00 tomorrow with a time string, against the cleared time tomorrow with an empty
     * string.
     */
    TOMORROW_MORNING(R.drawable.snooze_tomorrow, R.string.date_tomorrow, SnoozeTomorrowMorningDate.INSTANCE, SnoozeTomorrowMorningDetails.INSTANCE),
    PICK_TIME(R.drawable.snooze_time_picker, R.string.snooze_pick_time, SnoozePickTimeDate.INSTANCE, SnoozePickTimeDetails.INSTANCE),
    PICK_DATE(R.drawable.icon_due_date_round, R.string.title_multiple_due, SnoozePickDateDate.INSTANCE, SnoozePickDateDetails.INSTANCE),
    /**
     * Passes 0 for the icon, so getIcon returns 0 for this choice instead of a drawable id.
     */
    EMPTY(0, R.string.empty_string, SnoozeEmptyDate.INSTANCE, SnoozeEmptyDetails.INSTANCE),
    CANCEL(R.drawable.icon_close_round, R.string.dialog_cancel, SnoozeCancelDate.INSTANCE, SnoozeCancelDetails.INSTANCE),
    TODAY(R.drawable.snooze_tonight, R.string.date_today, SnoozeTodayDate.INSTANCE, SnoozeTodayDetails.INSTANCE),
    TOMORROW(R.drawable.snooze_tomorrow, R.string.date_tomorrow, SnoozeTomorrowDate.INSTANCE, SnoozeTomorrowDetails.INSTANCE),
    WEEKEND(R.drawable.snooze_weekend, R.string.snooze_weekend, SnoozeWeekendDate.INSTANCE, SnoozeWeekendDetails.INSTANCE),
    NEXT_WEEK(R.drawable.snooze_next_week, R.string.snooze_next_week, SnoozeNextWeekDate.INSTANCE, SnoozeNextWeekDetails.INSTANCE),
    NEXT(R.drawable.snooze_next, R.string.snooze_next, SnoozeNextDate.INSTANCE, SnoozeNextDetails.INSTANCE),
    PICK(R.drawable.icon_due_date_round, R.string.snooze_pick, SnoozePickDate.INSTANCE, SnoozePickDetails.INSTANCE),
    CLEAR(R.drawable.icon_close_round, R.string.dialog_clear, SnoozeClearDate.INSTANCE, SnoozeClearDetails.INSTANCE);

    /**
     * Maps (Context, Task) to display text; the lone functions seen here either return an empty
     * string or format the choice's own date.
     */
    private final Function2<Context, Task, String> details;

    /**
     * Maps (Context, Task) to the target Date; for CLEAR, EMPTY, PICK and PICK_DATE this yields
     * null.
     */
    private final Function2<Context, Task, Date> getDate;

    private final int icon;

    private final int text;

    Snooze(int icon, int text, Function2<? super Context, ? super Task, ? extends Date> getDate, Function2<? super Context, ? super Task, String> details) {
        this.icon = icon;
        this.text = text;
        // Narrows the wildcard types to the field types. Function2 only consumes its arguments and
        // produces its result, so a function taking wider types or returning a Date subtype still
        // behaves correctly at these types.
        this.getDate = (Function2<Context, Task, Date>) getDate;
        this.details = (Function2<Context, Task, String>) details;
    }

    public final Function2<Context, Task, String> getDetails() {
        return this.details;
    }

    /**
     * Returns the stored function itself, not a Date, so every invoke recomputes; for clock-based
     * choices, two calls a moment apart differ.
     */
    public final Function2<Context, Task, Date> getGetDate() {
        return this.getDate;
    }

    public final int getIcon() {
        return this.icon;
    }

    public final int getText() {
        return this.text;
    }

}
