/*
 * Declares four time-of-day reminder options with CUSTOM last, constants only.
 */
package com.evtazo.tasks.entities.enums;

public enum ReminderTypeTime {
    MORNING,
    NOON,
    EVENING,
    CUSTOM
}
