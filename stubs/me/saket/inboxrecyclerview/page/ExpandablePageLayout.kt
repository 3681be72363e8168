// Stand-in for me.saket:inboxrecyclerview (not served here): only the members the app calls.
// The page is a plain frame that is shown when expanded and hidden when collapsed, at once.
package me.saket.inboxrecyclerview.page

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import me.saket.inboxrecyclerview.InboxRecyclerView

open class ExpandablePageLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    enum class PageState { COLLAPSING, COLLAPSED, EXPANDING, EXPANDED }

    var currentState: PageState = PageState.COLLAPSED

    internal var inboxRecyclerView: InboxRecyclerView? = null
    private val stateCallbacks = mutableListOf<PageStateChangeCallbacks>()

    init {
        visibility = View.INVISIBLE
    }

    val isExpanded: Boolean
        get() = currentState == PageState.EXPANDED

    val isCollapsed: Boolean
        get() = currentState == PageState.COLLAPSED

    fun addStateChangeCallbacks(callbacks: PageStateChangeCallbacks) {
        stateCallbacks.add(callbacks)
    }

    internal fun expand() {
        currentState = PageState.EXPANDING
        stateCallbacks.toList().forEach { it.onPageAboutToExpand(0) }
        visibility = View.VISIBLE
        currentState = PageState.EXPANDED
        stateCallbacks.toList().forEach { it.onPageExpanded() }
    }

    internal fun collapse() {
        currentState = PageState.COLLAPSING
        stateCallbacks.toList().forEach { it.onPageAboutToCollapse(0) }
        visibility = View.INVISIBLE
        currentState = PageState.COLLAPSED
        stateCallbacks.toList().forEach { it.onPageCollapsed() }
    }

    /** A pull on the page was released: it collapses when the pull was far enough. */
    open fun onRelease(collapseEligible: Boolean) {
        if (collapseEligible) {
            collapse()
        }
    }
}
