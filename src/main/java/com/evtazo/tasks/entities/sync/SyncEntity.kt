/*
 * A user-ordered entity that syncs: server id, deletion mark, update and sync stamps, rank and
 * pending-sync flag.
 */
package com.evtazo.tasks.entities.sync

import com.evtazo.tasks.entities.BaseEntity

abstract class SyncEntity : BaseEntity() {
    abstract var cloudId: String

    abstract var deleted: Boolean

    abstract var dateUpdated: String?

    abstract var dateSynced: String?

    abstract var rank: String

    abstract var needSync: Boolean
}
