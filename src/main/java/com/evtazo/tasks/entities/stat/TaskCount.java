/*
 * Base type for a task count pair, total and active, both zero under the no-argument constructor.
 */
package com.evtazo.tasks.entities.stat;

public abstract class TaskCount {
    private long total;

    private long active;

    public TaskCount() {
        this(0, 0);
    }

    /**
     * Takes active first and total second.
     */
    public TaskCount(long active, long total) {
        this.active = active;
        this.total = total;
    }

    public long getActive() {
        return active;
    }

    public long getTotal() {
        return total;
    }

    public void setActive(long active) {
        this.active = active;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
