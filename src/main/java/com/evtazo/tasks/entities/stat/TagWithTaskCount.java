/*
 * Holds a tag along with how many of its tasks exist in total and how many are active. The counts
 * sit in fields declared here with Gson names, and the overridden accessors read and write them
 * instead of the zeroed TaskCount fields.
 */
package com.evtazo.tasks.entities.stat;

import com.google.gson.annotations.SerializedName;
import com.evtazo.tasks.entities.Tag;

import kotlin.jvm.internal.Intrinsics;

public final class TagWithTaskCount extends TaskCount {
    public Tag tag;
    @SerializedName("total")
    private long total;
    @SerializedName("active")
    private long active;


    public TagWithTaskCount() {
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
     * An unset tag is passed to Intrinsics.throwUninitializedPropertyAccessException, and null is returned only if that call returns.
     */
    public final Tag getTag() {
        Tag tag = this.tag;
        if (tag != null) {
            return tag;
        }
        Intrinsics.throwUninitializedPropertyAccessException("tag");
        return null;
    }

    public final void setTag(Tag tag) {
        // Rejects null through the Kotlin parameter check before storing the tag.
        Intrinsics.checkNotNullParameter(tag, "<set-?>");
        this.tag = tag;
    }

}
