/*
 * Attaches total and active task counts to a project. Both counters are declared again here under
 * the Gson names "total" and "active", and the overridden getters and setters route to these
 * copies, so the TaskCount fields set to zero by super are left unused.
 */
package com.evtazo.tasks.entities.stat;

import com.google.gson.annotations.SerializedName;
import com.evtazo.tasks.entities.Project;

import kotlin.jvm.internal.Intrinsics;

public final class ProjectWithTaskCount extends TaskCount {
    public Project project;
    @SerializedName("total")
    private long total;
    @SerializedName("active")
    private long active;


    public ProjectWithTaskCount() {
        super(0, 0);
    }

    @Override
    public long getActive() {
        return active;
    }

    @Override
    public long getTotal() {
        return total;
    }

    @Override
    public void setActive(long active) {
        this.active = active;
    }

    @Override
    public void setTotal(long total) {
        this.total = total;
    }
    /**
     * An unset project is passed to Intrinsics.throwUninitializedPropertyAccessException, and null is returned only if that call returns.
     */
    public final Project getProject() {
        Project project = this.project;
        if (project != null) {
            return project;
        }
        Intrinsics.throwUninitializedPropertyAccessException("project");
        return null;
    }

    public final void setProject(Project project) {
        // The Kotlin check throws on null, so a project, once stored, can be replaced but not
        // cleared through this setter.
        Intrinsics.checkNotNullParameter(project, "<set-?>");
        this.project = project;
    }

}
