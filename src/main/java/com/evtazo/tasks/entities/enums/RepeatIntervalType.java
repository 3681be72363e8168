/*
 * Declares four repeat interval units, and its Companion converts between them and their names or
 * zero-based indexes.
 */
package com.evtazo.tasks.entities.enums;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum RepeatIntervalType {
    DAY,
    WEEK,
    MONTH,
    YEAR;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Performs an exact, case-sensitive match on name(), and returns null for null or unknown
         * input rather than throwing.
         */
        public final RepeatIntervalType getByName(String name) {
            for (RepeatIntervalType type : RepeatIntervalType.values()) {
                if (Intrinsics.areEqual(type.name(), name)) {
                    return type;
                }
            }
            return null;
        }

        /**
         * Returns 0 to 3 in declaration order, which equals ordinal(); for example, MONTH gives 2.
         * A null argument throws NullPointerException from the switch.
         */
        public final int indexOf(RepeatIntervalType intervalType) {
            switch (intervalType) {
                case DAY:
                    return 0;
                case WEEK:
                    return 1;
                case MONTH:
                    return 2;
                case YEAR:
                    return 3;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
    }
}
