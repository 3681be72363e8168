/*
 * A syncable context entity. Its id and needSync are marked SyncIgnore, unlike name, rank, the
 * timestamps, deleted and position. The companion builds the placeholder that stands for tasks
 * without a context.
 */
package com.evtazo.tasks.entities

import com.evtazo.tasks.R
import com.evtazo.tasks.entities.annotations.SyncIgnore
import com.evtazo.tasks.entities.sync.SyncEntity

data class Context(

    @SyncIgnore
    override var id: Long? = null,

    override var cloudId: String = "",

    override var name: String = "",

    override var rank: String = "",

    override var dateUpdated: String? = null,

    override var dateSynced: String? = null,

    @SyncIgnore
    override var needSync: Boolean = false,

    override var deleted: Boolean = false,

    override var position: Int = 0
) : SyncEntity() {

    /**
     * Unlike the project placeholder, this one also sets position to Int.MAX_VALUE - 1, and its
     * name comes from string resources.
     */
    companion object {

        /**
         * Placeholder for tasks without a context: id -1, sorted last.
         */
        fun createNoContext(context: android.content.Context): Context =
            Context(id = -1, name = context.getString(R.string.common_no_context), rank = "zzzz", position = Int.MAX_VALUE - 1)
    }
}
