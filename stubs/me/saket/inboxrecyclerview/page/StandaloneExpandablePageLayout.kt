// Stand-in for me.saket:inboxrecyclerview (not served here): only the members the app calls.
// The page of a PullCollapsibleActivity; it expands from the top without a list.
package me.saket.inboxrecyclerview.page

import android.content.Context
import android.util.AttributeSet

class StandaloneExpandablePageLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ExpandablePageLayout(context, attrs) {

    /** Asked before a pull collapses the page: (downX, downY, upwardPull). */
    var pullToCollapseInterceptor: (Float, Float, Boolean) -> InterceptResult = { _, _, _ -> InterceptResult.IGNORED }

    internal fun expandFromTop() = expand()

    internal fun collapsePage() = collapse()
}
