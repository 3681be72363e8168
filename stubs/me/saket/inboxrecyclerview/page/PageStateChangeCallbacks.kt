// Stand-in for me.saket:inboxrecyclerview (not served here): only the members the app calls.
package me.saket.inboxrecyclerview.page

interface PageStateChangeCallbacks {
    fun onPageAboutToExpand(expandAnimDuration: Long)
    fun onPageExpanded()
    fun onPageAboutToCollapse(collapseAnimDuration: Long)
    fun onPageCollapsed()
}
