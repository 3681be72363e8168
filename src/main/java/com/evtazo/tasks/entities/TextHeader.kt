/*
 * Holds a display text with an id that defaults to -1, as an IdEntity.
 */
package com.evtazo.tasks.entities

data class TextHeader(
    val text: String,
    override var id: Long? = -1
) : IdEntity()
