package com.evtazo.tasks.entities

/**
 * A profile badge: its key, title string and icon drawable.
 */
data class Achievement(val id: String, val titleId: Int, val iconId: Int)
