/*
 * Declares two sort orders, DATE and MANUALLY, as plain constants.
 */
package com.evtazo.tasks.entities.enums;

public enum SortBy {
    DATE,
    MANUALLY
}
