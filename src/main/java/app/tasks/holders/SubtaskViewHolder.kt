/*
 * Binds one editable subtask row: a title field, a completion checkbox, a drag handle and a delete
 * button. Edits write straight into the Subtask stored in itemView.tag and mark the adapter dirty.
 * bind sets that tag first, then mutes both listeners while it pushes values into the views, so
 * those updates do not count as user edits. The Done key moves focus to the next row, or appends a
 * new subtask on the last row. The delete key on an empty title removes the subtask. Completion
 * shows as strike-through, a faded checkbox and the completed text colour.
 */
package app.tasks.holders

import app.ui.adapters.CheckedChangeListener
import app.ui.adapters.SubtaskAdapter
import app.ui.adapters.TextChangeListener
import android.graphics.Paint
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.Subtask
import com.evtazo.tasks.ui.views.ZanyEditText
import app.listeners.DoneActionListener
import app.core.AppPrefs
import app.core.ViewHelper

class SubtaskViewHolder(itemView: View, private val adapter: SubtaskAdapter)
    : BaseItemHolder<Subtask>(itemView) {

    private val titleField: ZanyEditText = itemView.findViewById(R.id.subtask_title)
    private val dragHandle: ImageView = itemView.findViewById(R.id.subtask_drag)
    private val deleteButton: ImageView = itemView.findViewById(R.id.subtask_delete)
    private val checkBox: AppCompatCheckBox = itemView.findViewById(R.id.subtask_checkbox)

    /**
     * Renaming a completed subtask refreshes its completion look only when text was removed (count
     * 0) or typed at the very start (start 0, before 0). For example, clearing a completed title
     * removes the strike-through, because applyCompletionState strikes only non-blank names.
     */
    private val textChangeListener = object: TextChangeListener(true) {
        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            if (isEnabled()) {
                val subtask = itemView.tag as Subtask?
                subtask?.let {
                    adapter.setDirty(true)
                    it.name = text.toString()
                    if (it.completed) {
                        if (count == 0 || (start == 0 && before == 0)) {
                            applyCompletionState(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Toggling the box stores the new state in the bound subtask and restyles the row straight
     * away.
     */
    private val checkChangeListener = CheckedChangeListener(true) { isChecked ->
        adapter.setDirty(true)
        val subtask = itemView.tag as Subtask
        subtask.completed = isChecked
        applyCompletionState(subtask)
    }

    init {
        titleField.setHorizontallyScrolling(false)
        titleField.setMaxLines(itemView.resources.getInteger(R.integer.subtask_max_lines))
        // Passes the bound subtask to adapter.updateSubtask, the same call the empty-title delete
        // key makes.
        deleteButton.setOnClickListener {
            adapter.updateSubtask(itemView.tag as Subtask)
        }
        checkBox.setOnCheckedChangeListener(checkChangeListener)
        // A press on the handle starts a drag at once and consumes the event; any other action
        // returns false and is not consumed.
        dragHandle.setOnTouchListener{ v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                adapter.getItemTouchHelper().startDrag(this)
                return@setOnTouchListener true
            }
            return@setOnTouchListener false
        }
        titleField.addTextChangedListener(textChangeListener)
        titleField.setOnEditorActionListener(DoneActionListener {
            // In a list of 3, Done on position 2 inserts a new subtask; on positions 0 or 1 it
            // focuses the following row.
            if (adapterPosition == adapter.getItemCount() - 1) {
                adapter.insertSubtask(false)
            } else {
                adapter.focusPosition(adapterPosition + 1)
            }
        })
        // delete on an empty title removes the subtask and moves focus to a neighbour
        titleField.setOnKeyListener{ v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN &&
                keyCode == KeyEvent.KEYCODE_DEL &&
                TextUtils.isEmpty(titleField.getText())) {
                adapter.updateSubtask(itemView.tag as Subtask)
                // Positions above 1 move focus to the previous row; positions 0 and 1 move it to
                // the following one.
                if (adapterPosition > 1) {
                    adapter.focusPosition(adapterPosition - 1)
                } else {
                    adapter.focusPosition(adapterPosition + 1)
                }
            }
            // Returning false lets the field handle the key as usual even after the row is
            // removed.
            return@setOnKeyListener false
        }
    }

    override fun bind(item: Subtask, hasFocus: Boolean) {
        // The tag must be set before any listener can fire, because both listeners read the
        // subtask from it.
        itemView.tag = item
        textChangeListener.setEnabled(false)
        titleField.setText(item.name)
        textChangeListener.setEnabled(true)
        checkChangeListener.setEnabled(false)
        checkBox.setChecked(item.completed)
        checkChangeListener.setEnabled(true)
        applyColors()
        applyCompletionState(item)
    }

    private fun applyColors() {
        ViewHelper.tintCursor(titleField)
        ViewHelper.tintCheckBox(checkBox)
        titleField.setHintTextColor(ContextCompat.getColor(itemView.context, R.color.text_light_darker))
        val color = ContextCompat.getColor(itemView.context,
            if (AppPrefs.isLightTheme(itemView.context)) R.color.text_dark else R.color.text_light)
        ViewHelper.tintImage(deleteButton, color)
        ViewHelper.tintImage(dragHandle, color)
    }

    private fun applyCompletionState(subtask: Subtask) {
        var paintFlags = titleField.paintFlags
        if (subtask.completed) {
            // A completed subtask with a blank name gets no strike-through; an uncompleted one
            // always has the flag cleared.
            if (!subtask.name.isNullOrBlank()) {
                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                paintFlags = paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }
        } else {
            paintFlags = paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
        titleField.paintFlags = paintFlags
        checkBox.setAlpha(if (subtask.completed) 0.5F else 1F)
        ViewHelper.applyTextColor(titleField, subtask.completed)
    }

    fun requestTitleFocus() {
        titleField.requestFocus()
        // Puts the caret after the last character before the keyboard is toggled, so typing
        // continues at the end of the title.
        titleField.setSelection(titleField.getText()!!.length)
        ViewHelper.toggleKeyboard(itemView.context, titleField)
    }
}
