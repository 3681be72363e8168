/*
 * A named, ordered subtask whose taskId, like its id, is marked SyncIgnore; completed defaults to
 * false.
 */
package com.evtazo.tasks.entities

import com.evtazo.tasks.entities.annotations.SyncIgnore

data class Subtask(

    @SyncIgnore
    override var id: Long? = null,

    override var name: String = "",

    override var position: Int = 0,

    var completed: Boolean = false,

    @SyncIgnore
    var taskId: Long? = null
) : BaseEntity()
