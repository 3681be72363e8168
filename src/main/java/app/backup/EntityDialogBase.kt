package app.backup

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapters.BaseEntityAdapter
import app.ui.sheets.BaseEntitySheet
import com.evtazo.tasks.entities.BaseEntity

/**
 * Picker dialog for one kind of entity (ContextPickerDialog, ProjectPickerDialog): a titled list of
 * the adapter from createView, filled by setItems. A tap hands the entity to the callback and closes.
 */
abstract class EntityDialogBase<T : BaseEntity> {
    abstract val titleStringId: Int

    abstract fun createView(context: Context): BaseEntityAdapter<T, *>

    abstract fun createController(): BaseEntitySheet<T>

    private var adapter: BaseEntityAdapter<T, *>? = null

    fun show(activity: FragmentActivity, onSelected: (T?) -> Unit): EntityDialogBase<T> {
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        val title = TextView(activity)
        title.setText(titleStringId)
        title.setPadding(48, 48, 48, 24)
        layout.addView(title)
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        val adapter = createView(activity)
        this.adapter = adapter
        list.adapter = adapter
        layout.addView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val dialog = DialogBuilder.instance.createDialog(activity, layout, true)
        adapter.setOnItemClickListener { item, _ ->
            onSelected(item)
            dialog.dismiss()
        }
        dialog.show()
        return this
    }

    fun setItems(items: List<T>) {
        adapter?.submitList(items)
    }
}
