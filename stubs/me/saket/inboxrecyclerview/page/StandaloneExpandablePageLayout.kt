// Stand-in for me.saket:inboxrecyclerview (not served here): only the members the app calls.
// The page of a PullCollapsibleActivity; it has no list to expand from.
package me.saket.inboxrecyclerview.page

import android.content.Context
import android.util.AttributeSet

open class StandaloneExpandablePageLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ExpandablePageLayout(context, attrs)
