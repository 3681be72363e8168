/*
 * Marks fields at runtime, readable by reflection; it has no members or attributes.
 */
package com.evtazo.tasks.entities.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SyncIgnore {
}
