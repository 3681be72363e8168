/*
 * Declares three ways a repeat can end and a name lookup that returns null instead of throwing.
 */
package com.evtazo.tasks.entities.enums;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum RepeatEndType {
    NEVER,
    ON_DATE,
    AFTER_OCCURENCES;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Performs an exact, case-sensitive match on name(). A null or unknown name gives null,
         * whereas valueOf would throw.
         */
        public final RepeatEndType getByName(String name) {
            for (RepeatEndType type : RepeatEndType.values()) {
                if (Intrinsics.areEqual(type.name(), name)) {
                    return type;
                }
            }
            return null;
        }
    }
}
