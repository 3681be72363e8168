/*
 * Declares four reminder options, the last CUSTOM, with no fields or methods.
 */
package com.evtazo.tasks.entities.enums;

public enum ReminderTypeNoDue {
    TOMORROW,
    WEEKEND,
    NEX_WEEK,
    CUSTOM
}
