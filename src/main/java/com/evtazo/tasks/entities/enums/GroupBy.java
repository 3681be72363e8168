/*
 * Lists the ways tasks can be grouped and maps each choice to a label and an icon resource. Both
 * lookups switch over every constant.
 */
package com.evtazo.tasks.entities.enums;

import kotlin.NoWhenBranchMatchedException;

import android.content.Context;

import com.evtazo.tasks.R;

public enum GroupBy {

    DATE,
    PROJECT,
    CONTEXT,
    MANUALLY,
    TAG,
    DEFAULT;

    /**
     * TAG has no label resource and throws IllegalArgumentException, so callers must keep it away
     * from this method, even though getIcon supports it.
     */
    public final String getName(Context context) {
        String string;

        switch (this) {
            case DATE:
                string = context.getString(R.string.menu_tasks_group_by_date);
                return string;
            case PROJECT:
                string = context.getString(R.string.menu_tasks_group_by_project);
                return string;
            case CONTEXT:
                string = context.getString(R.string.menu_tasks_group_by_context);
                return string;
            case TAG:
                throw new IllegalArgumentException("Unsupported GroupBy: TAG");
            case MANUALLY:
                string = context.getString(R.string.menu_tasks_group_manual);
                return string;
            case DEFAULT:
                string = context.getString(R.string.menu_tasks_group_default);
                return string;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }


    /**
     * Unlike getName, every constant gets a drawable here, including TAG.
     */
    public final int getIcon() {
        switch (this) {
            case DATE:
                return R.drawable.icon_sort_date;
            case PROJECT:
                return R.drawable.icon_sort_project;
            case CONTEXT:
                return R.drawable.icon_sort_context;
            case TAG:
                return R.drawable.icon_sort_tag;
            case MANUALLY:
                return R.drawable.icon_sort_manual;
            case DEFAULT:
                return R.drawable.icon_sort_reset;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
