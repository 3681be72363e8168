package app.listeners

import android.view.KeyEvent
import android.widget.TextView

/** Runs the action on the keyboard's action key (Done, Next...) and consumes it. */
class DoneActionListener(private val action: () -> Any?) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        action()
        return true
    }
}
