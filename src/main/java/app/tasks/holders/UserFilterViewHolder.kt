/*
 * Shows a UserFilter row inside a bottom sheet. Binding sets the flash icon and, when the filter
 * has a colour, tints the icon and the name's drawables with it. Editing does not happen inline.
 * onEdit dismisses the bottom sheet and opens EditUserFilterFragment in MainActivity, passing the
 * filter as a serializable argument. Archiving throws an exception, and delete and save have no
 * effect here.
 */
package app.tasks.holders

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.archive.EditUserFilterFragment
import app.core.IntentKeys
import app.core.ViewHelper
import app.ui.adapters.BaseEntityAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.UserFilter
import com.evtazo.tasks.ui.activities.MainActivity

class UserFilterViewHolder(
    private val bottomSheet: BottomSheetDialogFragment,
    itemView: View,
    adapter: BaseEntityAdapter<UserFilter, UserFilterViewHolder>
) : EditableEntityViewHolder<UserFilter>(itemView, adapter) {


    override fun bind(item: UserFilter, shortDescription: Boolean) {
        super.bind(item, shortDescription)
        itemView.findViewById<ImageView>(R.id.editEntityIcon).setImageResource(R.drawable.icon_flash_round)
        // Without a colour the icon keeps the theme tint set by the base applyStyling.
        if (item.color != null) {
            val color = item.getIntColor(itemView.context)
            val nameView = itemView.findViewById<TextView>(R.id.editEntityName)
            ViewHelper.tintTextDrawables(nameView, color)
            // Runs after super.bind, so this colour replaces the theme tint applied in
            // applyStyling.
            itemView.findViewById<ImageView>(R.id.editEntityIcon).imageTintList = ColorStateList.valueOf(color)
            ViewHelper.tintImage(itemView.findViewById<ImageView>(R.id.editEntityIcon), color)
        }
    }

    override fun onArchive(item: UserFilter) {
        throw IllegalStateException("UserFilters cannot be archived")
    }

    override fun onDelete(userFilter: UserFilter) {

    }

    override fun onEdit(userFilter: UserFilter) {
        // Replaces the base inline edit entirely, so the shared edit state and setEditMode are not
        // touched here.
        bottomSheet.dismiss()

        val fragment: Fragment = EditUserFilterFragment()
        val data = Bundle()
        // The fragment reads the filter from its arguments under this key.
        data.putSerializable(IntentKeys.getUserFilterKey(), userFilter)
        fragment.arguments = data

        // The host activity must be a MainActivity, or the cast below throws.
        val e = bottomSheet.requireActivity()
        (e as MainActivity).openFragment(fragment)
    }

    override fun onSaved(userFilter: UserFilter) {

    }
}
