/*
 * Base row holder for named entities that switches between a read-only view mode and an inline
 * edit mode through setEditMode. bind wires the buttons and the keyboard action to saveName,
 * onEdit, onArchive and onDelete for the bound item. It then picks the mode from the
 * shortDescription flag and the shared companion state. The companion tracks one editing holder
 * and item across all holders, so starting an edit closes the previous one and a rebound row keeps
 * its mode. Subclasses supply the info views, info contents and the save, delete and archive
 * handling.
 */
package app.tasks.holders

import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.animations.ErrorAnimation
import app.core.AppPrefs
import app.core.ViewHelper
import app.ui.adapters.BaseEntityAdapter
import com.google.android.material.textfield.TextInputEditText
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.BaseEntity

abstract class EditableEntityViewHolder<T : BaseEntity>(itemView: View, val adapter: BaseEntityAdapter<T, *>) : BaseItemHolder<T>(itemView) {

    private val nameView = itemView.findViewById<TextView>(R.id.editEntityName)
    private val nameEdit = itemView.findViewById<TextInputEditText>(R.id.editEntityNameEdit)
    private val errorView = itemView.findViewById<View>(R.id.editEntityError)
    private val iconView = itemView.findViewById<ImageView>(R.id.editEntityIcon)
    private val infoContainer = itemView.findViewById<FrameLayout>(R.id.editEntityInfo)
    val archiveButton = itemView.findViewById<ImageView>(R.id.editEntityArchive)
    private val deleteButton = itemView.findViewById<ImageView>(R.id.editEntityDelete)
    private val saveButton = itemView.findViewById<ImageView>(R.id.editEntitySave)
    private val editButton = itemView.findViewById<ImageView>(R.id.editEntityEditButton)

    // The holder in edit mode and the item it edits, shared by all holders
    companion object {
        var currentEditing: EditableEntityViewHolder<*>? = null
        var editingItem: Any? = null
    }

    init {
        // Runs during construction, so subclass overrides of createInfoViews run before the
        // subclass's own fields are initialised.
        createInfoViews().forEach { infoContainer.addView(it) }
    }

    open fun createInfoViews(): List<View> {
        return emptyList()
    }

    private fun applyStyling(){
        ViewHelper.tintCursor(nameEdit)
        ViewHelper.applyTextColor(nameView, true)

        // Picks the darker icon colour on the light theme and the lighter one otherwise, then uses
        // it for the icon and all four buttons.
        val iconColor = ContextCompat.getColor(itemView.context, if (AppPrefs.isLightTheme(itemView.context)) R.color.text_dark_lighter else R.color.text_light_darker)

        ViewHelper.tintImage(iconView, iconColor)
        ViewHelper.tintImage(saveButton, iconColor)
        ViewHelper.tintImage(deleteButton, iconColor)
        ViewHelper.tintImage(editButton, iconColor)
        ViewHelper.tintImage(archiveButton, iconColor)

        ViewHelper.applyTextColor(nameEdit, true)
    }

    private fun saveName(entity: T){
        val editValue = nameEdit.text.toString()
        // A blank name such as "  " plays the error animation and keeps edit mode. A valid name is
        // stored untrimmed, so " Home " keeps its spaces.
        if (TextUtils.isEmpty(editValue.trim())) {
            ErrorAnimation().play(errorView)
            return
        }
        // Shared edit state is cleared before onSaved, so a rebind caused by the save shows the
        // row in view mode.
        currentEditing = null
        editingItem = null
        setEditMode(false)
        entity.name = editValue
        nameView.text = entity.name
        ViewHelper.hideKeyboardFrom(itemView.context, nameEdit)
        onSaved(entity)
    }

    private fun setEditMode(editMode : Boolean){
        // The info container is hidden in both modes; only the full-description branch of bind
        // shows it again.
        infoContainer.visibility = View.GONE
        if (editMode){
            nameEdit.setText(nameView.text)
            nameView.visibility = View.INVISIBLE
            nameEdit.visibility = View.VISIBLE
            // Puts the cursor after the copied name so typing appends to it.
            nameEdit.setSelection(nameEdit.text!!.length)
            nameEdit.requestFocus()
            saveButton.visibility = View.VISIBLE
            editButton.visibility = View.INVISIBLE
            deleteButton.visibility = View.VISIBLE
            archiveButton.visibility = View.INVISIBLE
        }
        else{
            nameView.visibility = View.VISIBLE
            nameEdit.visibility = View.INVISIBLE
            saveButton.visibility = View.INVISIBLE
            editButton.visibility = View.VISIBLE
            deleteButton.visibility = View.INVISIBLE
            // The archive button is shown only when a subclass opts in; otherwise it keeps its
            // earlier visibility.
            if (showArchiveButton())
                archiveButton.visibility = View.VISIBLE
        }
    }

    protected open fun showArchiveButton(): Boolean {
        return false
    }

    override fun bind(item: T, shortDescription: Boolean) {
        // onEdit reads this tag from the previous editing holder to find out whether that row's
        // entity is new.
        itemView.tag = item
        nameView.text = item.name
        // Saves on the IME Done action or on a hardware Enter key-down; returning true consumes
        // the event.
        nameEdit.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                saveName(item)
                return@setOnEditorActionListener true
            }
            false
        }
        saveButton.setOnClickListener { saveName(item) }
        editButton.setOnClickListener { onEdit(item) }
        archiveButton.setOnClickListener { onArchive(item) }
        deleteButton.setOnClickListener { onDelete(item) }
        iconView.visibility = View.VISIBLE
        // Full description gives a read-only row with the info shown and the edit, archive and
        // delete buttons removed.
        if (!shortDescription) {
            setEditMode(false)
            infoContainer.visibility = View.VISIBLE
            editButton.visibility = View.GONE
            archiveButton.visibility = View.GONE
            deleteButton.visibility = View.GONE
            populateInfo(infoContainer, item)
        } else{
            // In short mode a recycled holder re-enters edit mode when it is bound to the item
            // being edited, matched by equality, or to a new item.
            setEditMode(item.isNew || editingItem == item)
        }
        if (item.isNew) {
            // A new item takes over editing, and any other row still in edit mode is returned to
            // view mode first.
            if (currentEditing?.itemView != itemView) {
                currentEditing?.setEditMode(false)
            }
            currentEditing = this
            editingItem = item
            // Delete is hidden for a new item, so it can only be saved or dropped.
            itemView.findViewById<ImageView>(R.id.editEntityDelete).visibility = View.GONE
            ViewHelper.toggleKeyboard(itemView.context, nameEdit)
        } else if (item.isEmpty) {
            iconView.visibility = View.INVISIBLE
            editButton.visibility = View.INVISIBLE
            deleteButton.visibility = View.INVISIBLE
            archiveButton.visibility = View.INVISIBLE
        }

        applyStyling()
    }

    abstract fun onSaved(item: T)
    open fun onEdit(item: T) {
        // Leave the edit mode of the previously edited holder; an unsaved new item is dropped instead
        currentEditing?.let { c ->
            if (c.itemView.tag == null){
                c.setEditMode(false)
            }
            else if ((currentEditing?.itemView!!.tag as BaseEntity).isNew){
                adapter.removeNewItems()
            } else{
                c.setEditMode(false)
            }
        }
        currentEditing = this
        editingItem = item
        setEditMode(true)
    }
    abstract fun onDelete(item: T)
    abstract fun onArchive(item: T)

    /**
     * Does nothing by default; the info container stays as createInfoViews left it.
     */
    open fun populateInfo(info: ViewGroup, item: T){

    }

}
