package com.evtazo.tasks.entities

/**
 * Keeps real ids of a comma id list: drops empty entries and the "-1" (no value) marker.
 */
val noIdFilter: (String) -> Boolean = { it.isNotBlank() && it != "-1" }
