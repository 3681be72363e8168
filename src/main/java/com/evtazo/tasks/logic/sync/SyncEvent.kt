/*
 * Names a sync event and optionally carries its SyncData payload.
 */
package com.evtazo.tasks.logic.sync

data class SyncEvent(
    val event: String,
    val data: SyncData? = null
)
