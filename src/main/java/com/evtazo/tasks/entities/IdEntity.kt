package com.evtazo.tasks.entities

/**
 * An entity with a row id: a null id means not stored yet, -1 marks the "no value" placeholder.
 */
abstract class IdEntity : Entity() {

    abstract var id: Long?

    val isNew: Boolean
        get() = id == null

    val isEmpty: Boolean
        get() = id == -1L

    open fun canDrag(): Boolean = true

    open fun isContentTheSame(entity: IdEntity?): Boolean = this == entity

    open fun isTheSame(other: IdEntity?): Boolean = other != null && other.javaClass == javaClass && other.id == id
}
