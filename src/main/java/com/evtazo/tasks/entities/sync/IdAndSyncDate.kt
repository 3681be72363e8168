/*
 * Pairs an optional entity id with its optional sync date string.
 */
package com.evtazo.tasks.entities.sync

data class IdAndSyncDate(
    val id: Long?,
    val dateSynced: String?
)
