package app.backup

import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ViewHelper
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.enums.GroupBy

/**
 * Lets the user choose how the task list is grouped (MenuBottomSheet). TAG has no label (GroupBy
 * throws for its name), so it is not offered. A tap hands the choice to the callback and closes.
 */
class GroupByDialog {
    fun show(activity: FragmentActivity, onSelected: (GroupBy) -> Unit) {
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        val title = TextView(activity)
        title.setText(R.string.menu_group_tasks)
        title.setPadding(48, 48, 48, 24)
        layout.addView(title)
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        val adapter = GroupByAdapter(GroupBy.values().filter { it != GroupBy.TAG })
        list.adapter = adapter
        layout.addView(list)
        // Coloured by the light/dark setting as DialogBase colours its dialogs (the rows colour themselves).
        layout.setBackgroundResource(R.drawable.background_dialog)
        ViewHelper.applyBackground(layout)
        ViewHelper.applyTextColor(title)
        val dialog = DialogBuilder.instance.createDialog(activity, layout, true)
        adapter.setOnGroupListener {
            onSelected(it)
            dialog.dismiss()
        }
        dialog.show()
    }
}
