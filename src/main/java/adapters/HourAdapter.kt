/*
 * Turns wheel rows into repeating hours with labels.
 */
package adapters

import com.meldaro.components.spinnerdatetimepicker.SpinnerPickerView

/** Hours of SpinnerPickerView: 0–23, or 0–11 (shown as 12, 1 … 11) in 12-hour mode. */
class HourAdapter(config: SpinnerPickerView.SpinnerConfig, private val is24Hour: Boolean) : BaseAdapter<Int>(config) {

    override fun getItem(position: Int): Int = position % (if (is24Hour) 24 else 12)

    /**
     * Hour 0 shows as 12 in 12-hour mode; 24-hour labels are zero-padded, so 7 shows as 07.
     */
    override fun getText(item: Int): String = if (is24Hour) "%02d".format(item) else (if (item == 0) 12 else item).toString()
}
