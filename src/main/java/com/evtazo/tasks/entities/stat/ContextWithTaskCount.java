/*
 * Pairs a context with its total and active task counts. The class declares its own total and
 * active fields, named "total" and "active" for Gson, and overrides all four TaskCount accessors
 * to use them, so the inherited fields stay at the zeros passed to super and are never read.
 */
package com.evtazo.tasks.entities.stat;

import com.google.gson.annotations.SerializedName;
import com.evtazo.tasks.entities.Context;

import kotlin.jvm.internal.Intrinsics;

public final class ContextWithTaskCount extends TaskCount {
    public Context context;
    @SerializedName("total")
    private long total;
    @SerializedName("active")
    private long active;


    public ContextWithTaskCount() {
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
     * An unset context is passed to Intrinsics.throwUninitializedPropertyAccessException, and null is returned only if that call returns.
     */
    public final Context getContext() {
        Context context = this.context;
        if (context != null) {
            return context;
        }
        Intrinsics.throwUninitializedPropertyAccessException("context");
        return null;
    }

    public final void setContext(Context context) {
        // Null is refused here, so once the context is set this setter cannot clear it; the public
        // field itself has no such check.
        Intrinsics.checkNotNullParameter(context, "<set-?>");
        this.context = context;
    }

}
