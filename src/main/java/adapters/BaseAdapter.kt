package adapters

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meldaro.components.spinnerdatetimepicker.SpinnerPickerView

/**
 * Wheel adapter of SpinnerPickerView: a long virtual list whose row 365 000 is the wheel's base
 * (today, minute 0), so the wheel scrolls both ways; scrollToSelection counts rows from the item
 * there.
 */
abstract class BaseAdapter<T>(protected val config: SpinnerPickerView.SpinnerConfig) :
        RecyclerView.Adapter<BaseAdapter.ItemHolder>() {

    class ItemHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    abstract fun getItem(position: Int): T

    abstract fun getText(item: T): String

    override fun getItemCount() = 730_000

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val text = TextView(parent.context)
        text.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, config.itemHeight)
        text.gravity = Gravity.CENTER
        text.setTextColor(config.textColor)
        return ItemHolder(text)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.text.text = getText(getItem(position))
    }
}
