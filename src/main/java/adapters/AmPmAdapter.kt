/*
 * Supplies the two-row AM/PM column, labelled with the default locale's AM/PM strings.
 */
package adapters

import com.meldaro.components.spinnerdatetimepicker.SpinnerPickerView
import java.text.DateFormatSymbols
import java.util.Calendar

/** AM/PM column of SpinnerPickerView: two rows, Calendar.AM and Calendar.PM. */
class AmPmAdapter(config: SpinnerPickerView.SpinnerConfig) : BaseAdapter<Int>(config) {

    override fun getItemCount() = 2

    override fun getItem(position: Int): Int = if (position == 0) Calendar.AM else Calendar.PM

    /**
     * Calendar.AM is 0 and Calendar.PM is 1, so the item doubles as the index into amPmStrings.
     */
    override fun getText(item: Int): String = DateFormatSymbols.getInstance().amPmStrings[item]
}
