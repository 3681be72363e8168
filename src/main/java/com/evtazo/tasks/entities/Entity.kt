package com.evtazo.tasks.entities

import java.io.Serializable

/**
 * Root of every entity; entities travel as Serializable extras.
 */
abstract class Entity : Serializable
