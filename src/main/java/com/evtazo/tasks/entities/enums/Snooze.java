package com.evtazo.tasks.entities.enums;

import android.content.Context;

import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.Task;

import java.util.Date;

import kotlin.jvm.functions.Function2;

/**
 * Snooze choices. Each pairs an icon and a text resource with a date function and a details
 * function. Both functions take a non-null Context and a Task that may be null.
 */
public enum Snooze {

    IN_15_MIN(R.drawable.snooze_15_min, R.string.snooze_15_min, Snooze$1.INSTANCE, Snooze$2.INSTANCE),
    HOUR(R.drawable.snooze_hour, R.string.snooze_hour, Snooze$3.INSTANCE, Snooze$4.INSTANCE),
    TONIGHT(R.drawable.snooze_tonight, R.string.snooze_tonight, Snooze$5.INSTANCE, Snooze$6.INSTANCE),
    TOMORROW_MORNING(R.drawable.snooze_tomorrow, R.string.date_tomorrow, Snooze$7.INSTANCE, Snooze$8.INSTANCE),
    PICK_TIME(R.drawable.snooze_time_picker, R.string.snooze_pick_time, Snooze$9.INSTANCE, Snooze$10.INSTANCE),
    PICK_DATE(R.drawable.icon_due_date_round, R.string.title_multiple_due, Snooze$11.INSTANCE, Snooze$12.INSTANCE),
    /**
     * EMPTY has 0 as its icon, so code that loads the icon has no drawable for this entry.
     */
    EMPTY(0, R.string.empty_string, Snooze$13.INSTANCE, Snooze$14.INSTANCE),
    CANCEL(R.drawable.icon_close_round, R.string.dialog_cancel, Snooze$15.INSTANCE, Snooze$16.INSTANCE),
    TODAY(R.drawable.snooze_tonight, R.string.date_today, Snooze$17.INSTANCE, Snooze$18.INSTANCE),
    TOMORROW(R.drawable.snooze_tomorrow, R.string.date_tomorrow, Snooze$19.INSTANCE, Snooze$20.INSTANCE),
    WEEKEND(R.drawable.snooze_weekend, R.string.snooze_weekend, Snooze$21.INSTANCE, Snooze$22.INSTANCE),
    NEXT_WEEK(R.drawable.snooze_next_week, R.string.snooze_next_week, Snooze$23.INSTANCE, Snooze$24.INSTANCE),
    NEXT(R.drawable.snooze_next, R.string.snooze_next, Snooze$25.INSTANCE, Snooze$26.INSTANCE),
    PICK(R.drawable.icon_due_date_round, R.string.snooze_pick, Snooze$27.INSTANCE, Snooze$28.INSTANCE),
    CLEAR(R.drawable.icon_close_round, R.string.dialog_clear, Snooze$29.INSTANCE, Snooze$30.INSTANCE);

    private final Function2<Context, Task, String> details;

    private final Function2<Context, Task, Date> getDate;

    private final int icon;

    private final int text;

    Snooze(int icon2, int text2, Function2<? super Context, ? super Task, ? extends Date> getDate2, Function2<? super Context, ? super Task, String> details2) {
        this.icon = icon2;
        this.text = text2;
        // Unchecked casts from the wildcard parameter types. Results are only produced and
        // arguments only consumed, so nothing is converted.
        this.getDate = (Function2<Context, Task, Date>) getDate2;
        this.details = (Function2<Context, Task, String>) details2;
    }

    public final Function2<Context, Task, String> getDetails() {
        return this.details;
    }

    /**
     * PICK_TIME, PICK_DATE, EMPTY, CANCEL, PICK and CLEAR always yield null here. NEXT yields null
     * when no occurrence follows, so callers must check.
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
