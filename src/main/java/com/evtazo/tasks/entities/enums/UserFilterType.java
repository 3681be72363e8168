/*
 * Declares the AND and OR combination modes and resolves each to a localized label through a
 * string resource. Any value other than AND, which here can only be OR, gets the OR label.
 */
package com.evtazo.tasks.entities.enums;

import android.content.Context;

import com.evtazo.tasks.R;

public enum UserFilterType {
    AND,
    OR;

    public final String getName(Context context) {
        String string;
        if (this == AND) {
            string = context.getString(R.string.edit_filter_type_and);
            return string;
        } else {
            string = context.getString(R.string.edit_filter_type_or);
            return string;
        }
    }

}
