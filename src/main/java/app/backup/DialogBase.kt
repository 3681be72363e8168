package app.backup

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.core.ViewHelper

/**
 * Base of the app's small dialogs: the subclass's layout in an AlertDialog, with its title, buttons
 * and edit field coloured for the theme. Back is offered to onBackPressed first, and the action set
 * by doOnDismiss runs whenever the dialog closes.
 */
abstract class DialogBase {
    abstract val layoutId: Int
    open val titleId: Int get() = 0
    open val buttonIds: IntArray get() = IntArray(0)
    protected open val editId: Int get() = 0
    /** 0 keeps the dialog's own width. */
    open val dialogWidth: Int get() = 0

    private var dialog: AlertDialog? = null
    private var onDismiss: (() -> Unit)? = null

    /** @return true when the subclass handled Back itself */
    protected open fun onBackPressed(): Boolean = false

    fun createView(context: Context): View {
        val view = LayoutInflater.from(context).inflate(layoutId, null)
        if (titleId != 0) view.findViewById<TextView>(titleId)?.let { ViewHelper.applyTextColor(it) }
        for (id in buttonIds) view.findViewById<Button>(id)?.setTextColor(ViewHelper.themedColor(context))
        if (editId != 0) view.findViewById<EditText>(editId)?.let { ViewHelper.tintCursor(it) }
        dialog = AlertDialog.Builder(context).setView(view).create().apply {
            setOnKeyListener { _, keyCode, event ->
                keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && this@DialogBase.onBackPressed()
            }
            setOnDismissListener { onDismiss?.invoke() }
        }
        return view
    }

    fun showDialog() {
        dialog?.let {
            it.show()
            if (dialogWidth != 0) it.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    fun doOnDismiss(action: (() -> Unit)?) {
        onDismiss = action
    }
}
