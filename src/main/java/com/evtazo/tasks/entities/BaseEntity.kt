package com.evtazo.tasks.entities

/**
 * A named entity kept in a user-ordered list.
 */
abstract class BaseEntity : IdEntity() {

    abstract var name: String

    abstract var position: Int
}
