// Stand-in for me.saket:inboxrecyclerview (not served here): only the members the app calls.
// The activity's page (the StandaloneExpandablePageLayout in its layout) opens with expandFromTop,
// at once, without the library's entry animation or pull-to-collapse gesture.
package me.saket.inboxrecyclerview

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import me.saket.inboxrecyclerview.page.StandaloneExpandablePageLayout

abstract class PullCollapsibleActivity : AppCompatActivity() {

    private var wasActivityRecreated = false
    private var pullToCollapseEnabled = true
    private var entryAnimationEnabled = true

    fun setPullToCollapseEnabled(enabled: Boolean) {
        pullToCollapseEnabled = enabled
    }

    fun setEntryAnimationEnabled(enabled: Boolean) {
        entryAnimationEnabled = enabled
    }

    /** Opens the page; a recreated activity's page is already open. */
    fun expandFromTop() {
        if (!wasActivityRecreated) {
            findPage(window.decorView)?.expand()
        }
    }

    private fun findPage(view: View): StandaloneExpandablePageLayout? {
        if (view is StandaloneExpandablePageLayout) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findPage(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }
}
