/*
 * Maps each wheel row to a day counted from today and labels it as an abbreviated weekday and
 * date.
 */
package adapters

import android.content.Context
import android.text.format.DateUtils
import com.meldaro.components.spinnerdatetimepicker.SpinnerPickerView
import java.util.Calendar

/** Days of SpinnerPickerView's date wheel: row 365 000 is today. */
class DateAdapter(private val context: Context, config: SpinnerPickerView.SpinnerConfig) : BaseAdapter<Calendar>(config) {

    override fun getItem(position: Int): Calendar {
        val day = Calendar.getInstance()
        // Row 365 000 gives today and row 364 999 gives yesterday; the current time of day is
        // kept.
        day.add(Calendar.DATE, position - 365_000)
        return day
    }

    override fun getText(item: Calendar): String = DateUtils.formatDateTime(context, item.timeInMillis,
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_ABBREV_ALL)
}
