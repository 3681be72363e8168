/*
 * Tag entity synced with a cloud copy, storing its color as a hex string with an Int accessor,
 * plus a placeholder for tasks without tags.
 */
package com.evtazo.tasks.entities

import android.content.Context
import android.graphics.Color
import app.core.AppLogger
import app.core.AppUtils
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.annotations.SyncIgnore
import com.evtazo.tasks.entities.sync.SyncEntity

data class Tag(

    @SyncIgnore
    override var id: Long? = null,

    override var cloudId: String = "",

    override var name: String = "",

    var color: String = "#000000",

    override var rank: String = "",

    override var dateUpdated: String? = null,

    override var dateSynced: String? = null,

    @SyncIgnore
    override var needSync: Boolean = false,

    override var deleted: Boolean = false,

    override var position: Int = 0
) : SyncEntity() {

    /**
     * Reading falls back to black and logs the string when Color.parseColor rejects it; writing
     * stores the hex form from AppUtils.
     */
    var intColor: Int
        get() {
            return try {
                Color.parseColor(color)
            } catch (e: Exception) {
                AppLogger.log("Failed to parse color: $color")
                Color.BLACK
            }
        }
        set(value) {
            color = AppUtils.formatColorHex(value)
        }

    companion object {

        /**
         * Builds the no-tags placeholder with id -1 and a fully transparent color.
         */
        fun createNoTags(context: Context): Tag {
            return Tag(
                id = -1,
                name = context.getString(R.string.common_no_tags),
                color = "#00000000",
                rank = "zzzz"
            )
        }

    }
}
