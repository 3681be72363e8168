/*
 * Declares four reminder options, the last CUSTOM, with no fields or methods.
 */
package com.evtazo.tasks.entities.enums;

public enum ReminderType {
    ON_THE_DAY,
    ONE_DAY_BEFORE,
    ONE_WEEK_BEFORE,
    CUSTOM
}
