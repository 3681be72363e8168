/*
 * Carries the counts shown in a profile header: total, active and completed tasks plus active and
 * completed projects. Total and active live in this class's own fields, bound to Gson names, and
 * the overridden TaskCount accessors use these, leaving the inherited pair at zero.
 */
package com.evtazo.tasks.entities.stat;

import com.google.gson.annotations.SerializedName;

public final class ProfileHeaderStat extends TaskCount {
    @SerializedName("total")
    private long total;
    @SerializedName("active")
    private long active;
    /**
     * Completed is an independent counter: nothing here derives it from total and active, and each
     * of the five values is set on its own.
     */
    @SerializedName("completed")
    private long completed;
    @SerializedName("activeProjects")
    private long activeProjects;
    @SerializedName("completedProjects")
    private long completedProjects;

    public ProfileHeaderStat() {
        super(0, 0);
    }

    @Override
    public long getActive() {
        return active;
    }

    public final long getActiveProjects() {
        return activeProjects;
    }

    public final long getCompleted() {
        return completed;
    }

    public final long getCompletedProjects() {
        return completedProjects;
    }

    @Override
    public long getTotal() {
        return total;
    }

    @Override
    public void setActive(long active) {
        this.active = active;
    }

    public final void setActiveProjects(long activeProjects) {
        this.activeProjects = activeProjects;
    }

    public final void setCompleted(long completed) {
        this.completed = completed;
    }

    public final void setCompletedProjects(long completedProjects) {
        this.completedProjects = completedProjects;
    }

    @Override
    public void setTotal(long total) {
        this.total = total;
    }


}
