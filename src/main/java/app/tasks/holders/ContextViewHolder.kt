/*
 * Shows a Context entity in the shared editable row. The info area holds one right-aligned
 * TextView with the context's active task count from the adapter. Binding sets the context icon
 * and removes the start margin from both the name label and the name field. Deleting marks the
 * context deleted at once and offers undo through a snackbar. Saving restores the context through
 * Repository. Archiving is rejected with an exception.
 */
package app.tasks.holders

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.ViewHelper
import app.repository.Repository
import app.ui.adapters.BaseEntityAdapter
import com.google.android.material.textfield.TextInputEditText
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.Context

class ContextViewHolder(
    itemView: View,
    adapter: BaseEntityAdapter<Context, ContextViewHolder>
) : EditableEntityViewHolder<Context>(itemView, adapter) {

    /**
     * Called from the base class init block, before this class's own properties are set up, so it
     * uses only itemView.
     */
    override fun createInfoViews(): List<View> {
        val textView = TextView(itemView.context)
        ViewHelper.applyTextColor(textView, true)
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Places the count at the end of the info container and centres it vertically.
        layoutParams.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        textView.setPadding(0, 0, itemView.resources.getDimensionPixelSize(R.dimen.half_common_padding), 0)
        textView.layoutParams = layoutParams
        return listOf(textView)
    }

    private fun removeStartMargin(view: View){
        // Assumes the view sits directly in a ConstraintLayout; any other parent makes this cast
        // throw.
        val layoutParams = (view.layoutParams as ConstraintLayout.LayoutParams)
        layoutParams.leftMargin = 0
        layoutParams.marginStart = 0
        view.layoutParams = layoutParams
        view.setPadding(0, view.paddingTop, view.paddingRight, view.paddingBottom)
    }

    override fun bind(item: Context, shortDescription: Boolean) {
        // Runs the base bind first, so the icon and margin changes here are applied after the base
        // text and visibility.
        super.bind(item, shortDescription)
        itemView.findViewById<ImageView>(R.id.editEntityIcon).setImageResource(R.drawable.icon_context_round)
        val nameView = itemView.findViewById<TextView>(R.id.editEntityName)
        removeStartMargin(nameView)
        val nameEdit = itemView.findViewById<TextInputEditText>(R.id.editEntityNameEdit)
        removeStartMargin(nameEdit)
    }

    override fun populateInfo(info: ViewGroup, item: Context) {
        val textView = info.getChildAt(0) as TextView
        // Example: 5 active shows "5", 150 shows "∞", and a missing count or 0 hides the text.
        // INVISIBLE keeps the row's space.
        val info = adapter.findTaskCount(item)
        if (info == null || info.active == 0L){
            textView.visibility = View.INVISIBLE
            return
        }
        textView.text = (if (info.active > 99) "∞" else info.active.toString())
        textView.visibility = View.VISIBLE
    }

    override fun onArchive(item: Context) {
        throw IllegalStateException("Contexts cannot be archived")
    }

    override fun onDelete(context: Context) {
        val repository = Repository()
        // The context is marked deleted right away; undo clears the mark, and deleteAction removes
        // it for good.
        repository.markDeleteContext(context, true, itemView.context)
        ViewHelper.showDeletedSnackbar(itemView, undoAction = {
            repository.markDeleteContext(context, false, itemView.context)
        }, deleteAction = {
            repository.deleteContext(context)
        })
    }

    override fun onSaved(context: Context) {
        // Called by the base saveName after the new name is written to the entity.
        Repository().restoreContext(context, itemView.context)
    }
}
