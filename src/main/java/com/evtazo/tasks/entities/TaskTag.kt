/*
 * Links one task id to one tag id as a join entity.
 */
package com.evtazo.tasks.entities

data class TaskTag(

    var taskId: Long,

    var tagId: Long
) : Entity()
