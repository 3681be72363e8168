/*
 * Ties total and active task counts to a date, with all three bound to Gson names. Like the other
 * counters, it keeps its own total and active fields and overrides the accessors to use them.
 */
package com.evtazo.tasks.entities.stat;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public final class TaskCountWithDate extends TaskCount {
    @SerializedName("total")
    private long total;
    @SerializedName("active")
    private long active;

    /**
     * Null until set.
     */
    @SerializedName("date")
    private Date date;

    public TaskCountWithDate() {
        super(0, 0);
    }

    @Override
    public long getActive() {
        return active;
    }

    public final Date getDate() {
        return date;
    }

    @Override
    public long getTotal() {
        return total;
    }

    @Override
    public void setActive(long active) {
        this.active = active;
    }

    public final void setDate(Date date) {
        this.date = date;
    }

    @Override
    public void setTotal(long total) {
        this.total = total;
    }


}
