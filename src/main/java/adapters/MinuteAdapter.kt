package adapters

import com.meldaro.components.spinnerdatetimepicker.SpinnerPickerView

/** Minutes of SpinnerPickerView, one row per step (a step that divides 60), minute 0 at the base row. */
class MinuteAdapter(config: SpinnerPickerView.SpinnerConfig, private val step: Int) : BaseAdapter<Int>(config) {

    override fun getItem(position: Int): Int = (position - 365_000).mod(60 / step) * step

    override fun getText(item: Int): String = "%02d".format(item)
}
