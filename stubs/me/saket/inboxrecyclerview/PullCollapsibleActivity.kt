// Stand-in for me.saket:inboxrecyclerview (not served here): only the members the app calls.
// An activity whose content is a StandaloneExpandablePageLayout (declared in its layout here): the
// page expands when the activity asks for it and collapses when the activity finishes, at once.
package me.saket.inboxrecyclerview

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import me.saket.inboxrecyclerview.page.StandaloneExpandablePageLayout

abstract class PullCollapsibleActivity : AppCompatActivity() {

    private var wasActivityRecreated = false
    private var pullToCollapseEnabled = true
    private var entryAnimationEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wasActivityRecreated = savedInstanceState == null
    }

    protected fun setPullToCollapseEnabled(enabled: Boolean) {
        pullToCollapseEnabled = enabled
    }

    protected fun setEntryAnimationEnabled(enabled: Boolean) {
        entryAnimationEnabled = enabled
    }

    protected fun expandFromTop() {
        findPage(findViewById(android.R.id.content))?.expandFromTop()
    }

    override fun finish() {
        findPage(findViewById(android.R.id.content))?.takeIf { !it.isCollapsed }?.collapsePage()
        super.finish()
    }

    private fun findPage(view: View?): StandaloneExpandablePageLayout? {
        if (view is StandaloneExpandablePageLayout) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findPage(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }
}
