// Stand-in for me.saket:inboxrecyclerview (not served here): only the members the app calls.
// The list opens its expandable page over itself for one item (or from the top) and closes it,
// without the library's animations.
package me.saket.inboxrecyclerview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import me.saket.inboxrecyclerview.page.ExpandablePageLayout

open class InboxRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    /** The page this list expands into. */
    var expandablePage: ExpandablePageLayout? = null
        set(value) {
            field = value
            value?.inboxRecyclerView = this
        }

    /** Id of the item the page was opened from, null when opened from the top. */
    var expandedItemId: Long? = null
        private set

    fun expandItem(itemId: Long, immediate: Boolean = false) {
        expandedItemId = itemId
        expandablePage?.expand()
    }

    fun expandFromTop(immediate: Boolean = false) {
        expandedItemId = null
        expandablePage?.expand()
    }

    fun collapse() {
        expandablePage?.collapse()
    }
}
