package com.meldaro.components.spinnerdatetimepicker

import adapters.AmPmAdapter
import adapters.BaseAdapter
import adapters.DateAdapter
import adapters.HourAdapter
import adapters.MinuteAdapter
import android.content.Context
import android.graphics.Color
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.evtazo.tasks.R
import app.core.DateHelper
import java.util.Calendar
import java.util.Date
import kotlin.math.roundToInt

/**
 * Wheel pickers built on RecyclerViews with snapping. Columns are laid out and adapters attached
 * on the first measure and again whenever the size or the mode changes.
 */
class SpinnerPickerView @JvmOverloads constructor(context: Context,
                                                  attrs: AttributeSet? = null,
                                                  defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    interface OnSelectedListener {
        fun onSelected(date: Date)
    }

    data class SpinnerConfig(val itemHeight: Int,
                             val textColor: Int)

    private var onSelectedListener: OnSelectedListener? = null

    private var config: SpinnerConfig? = null

    /**
     * Rows shown on each side of the centred row. Height is split into visibleItemCount * 2 + 1
     * rows.
     */
    private var visibleItemCount = 3

    private var selectorHeight = 3

    private var minutesStep = 1

    private var selectorColor = Color.BLUE

    private var textColor = Color.BLACK

    private var is24Hour = DateFormat.is24HourFormat(context)

    private val calendar = Calendar.getInstance()

    /**
     * -1 means not measured yet, or measured for another mode. scrollToSelection does nothing
     * until onMeasure sets real values.
     */
    private var measuredHeight = -1
    private var measuredWidth = -1

    enum class Mode { dateTime, date, time }

    private var mode = Mode.dateTime

    init {
        // Dates sent to the listener always have zero seconds and milliseconds.
        clearSeconds()
        LayoutInflater.from(context).inflate(R.layout.spinner_picker_view, this, true)
        readAttributes(attrs)
    }

    private fun clearSeconds() {
        calendar.set(Calendar.MILLISECOND, 0)
        calendar.set(Calendar.SECOND, 0)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.SpinnerPickerView, 0, 0)
        try {
            // The indices are positions within R.styleable.SpinnerPickerView. Reordering that
            // declaration changes which attribute each call reads.
            visibleItemCount = array.getInt(6, 3)
            selectorHeight = array.getDimensionPixelSize(3,
                    array.resources.getDimensionPixelSize(R.dimen.picker_selector_height))
            selectorColor = array.getColor(1, ContextCompat.getColor(context, R.color.colorAccent))
            textColor = array.getColor(5, Color.BLACK)
            minutesStep = array.getInt(0, 1)
            validateMinutesStep()
        } finally {
            array.recycle()
        }
    }

    private fun <T> setupPicker(view: RecyclerView, adapter: BaseAdapter<T>, onChange: (T) -> Unit) {
        view.setHasFixedSize(true)
        view.adapter = adapter
        // Starts far into the adapter so the wheel can scroll both ways. scrollToSelection
        // measures from the same 365_000 base.
        view.scrollToPosition(365_000 - visibleItemCount)
        // setupAdapters can run many times. attachToRecyclerView throws if a different fling
        // listener is already set, so the helper is attached only once.
        if (view.onFlingListener == null) {
            LinearSnapHelper().apply {
                attachToRecyclerView(view)
                view.onFlingListener = this
            }
        }
        class SnapScrollListener : RecyclerView.OnScrollListener() {
            private var lastPosition = -1
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The fling listener is always the snap helper attached above.
                    val helper = recyclerView.onFlingListener as SnapHelper
                    helper.findSnapView(recyclerView.layoutManager)?.let {
                        val pos = recyclerView.layoutManager!!.getPosition(it)
                        // Reports only when the snapped row changes, so an idle state that ends on
                        // the same row sends nothing.
                        if (lastPosition != pos) {
                            lastPosition = pos
                            onChange(adapter.getItem(lastPosition))
                        }
                    }
                }
            }

        }

        view.addOnScrollListener(SnapScrollListener())
    }


    private fun layoutPickers() {
        // Example: a height of 350 with 3 visible rows gives 7 rows of 50. The vertical padding is
        // then (350 - 50) / 2 = 150, which centres one row.
        val itemHeight = measuredHeight / (visibleItemCount * 2 + 1)
        config = SpinnerConfig(itemHeight, textColor)
        val selector = findViewById<ImageView>(R.id.picker_selector)
        val selectorParams = selector.layoutParams
        selectorParams.height = selectorHeight
        selector.layoutParams = selectorParams

        val paddingVertical = (measuredHeight - itemHeight) / 2

        // 12-hour mode adds an AM/PM column, splitting the width into 7 units instead of 6. A
        // width of 700 gives units of 100.
        val addition = if (is24Hour) 0f else 1f
        val quarterWidth = measuredWidth / (6f + addition)

        if (mode == Mode.time) {
            val hours = findViewById<RecyclerView>(R.id.picker_hour)
            // In 24-hour mode hours span units 1–3 and minutes 3–5. In 12-hour mode hours span
            // 1–3, minutes 2.5–5 and AM/PM 5–6 of 7.
            setPickerMargins(hours, quarterWidth, quarterWidth * (3 + addition), paddingVertical)
            val minutes = findViewById<RecyclerView>(R.id.picker_minute)
            setPickerMargins(minutes, quarterWidth * (3 - 0.5f * addition), quarterWidth * (1 + addition), paddingVertical)
            if (!is24Hour) {
                val amPm = findViewById<FadingPaddingRecyclerView>(R.id.picker_am_pm)
                amPm.visibility = View.VISIBLE
                amPm.setPadding(0, paddingVertical - 1, 0, paddingVertical - 1)
                setPickerMargins(amPm, quarterWidth * 5, quarterWidth * 1f, paddingVertical)
            } else {
                findViewById<FadingPaddingRecyclerView>(R.id.picker_am_pm).visibility = View.GONE
            }
        } else if (mode == Mode.date) {
            val date = findViewById<RecyclerView>(R.id.picker_date)
            setPickerMargins(date, quarterWidth * 0.5f, quarterWidth * 0.5f, paddingVertical)
        } else {
            val date = findViewById<RecyclerView>(R.id.picker_date)
            // Date spans units 0.5–3.5, hours 3.5–4.5 and minutes 4.5–5.5. In 12-hour mode AM/PM
            // adds 5.5–6.5.
            setPickerMargins(date, quarterWidth * 0.5f, quarterWidth * (2.5f + addition), paddingVertical)
            val hours = findViewById<RecyclerView>(R.id.picker_hour)
            setPickerMargins(hours, quarterWidth * 3.5f, quarterWidth * (1.5f + addition), paddingVertical)
            val minutes = findViewById<RecyclerView>(R.id.picker_minute)
            setPickerMargins(minutes, quarterWidth * 4.5f, quarterWidth * (0.5f + addition), paddingVertical)
            if (!is24Hour) {
                val amPm = findViewById<FadingPaddingRecyclerView>(R.id.picker_am_pm)
                amPm.visibility = View.VISIBLE
                amPm.setPadding(0, paddingVertical - 1, 0, paddingVertical - 1)
                setPickerMargins(amPm, quarterWidth * 5.5f, quarterWidth * 0.5f, paddingVertical)
            } else {
                findViewById<FadingPaddingRecyclerView>(R.id.picker_am_pm).visibility = View.GONE
            }
        }
    }

    private fun setupAdapters() {
        // config exists only after the first measure. Before that, calls from setters attach
        // nothing.
        config ?: return

        if (mode == Mode.time) {
            findViewById<RecyclerView>(R.id.picker_date).visibility = View.GONE
        } else {
            val date = findViewById<RecyclerView>(R.id.picker_date)
            date.visibility = View.VISIBLE
            setupPicker(date, DateAdapter(context, config!!)) {
                // Only the day fields change; hour and minute keep their values.
                calendar.set(it.get(Calendar.YEAR), it.get(Calendar.MONTH), it.get(Calendar.DAY_OF_MONTH))
                dispatchSelectedDate()
            }
        }

        if (mode == Mode.date) {
            listOf<RecyclerView>(findViewById(R.id.picker_hour), findViewById(R.id.picker_minute),
                    findViewById<FadingPaddingRecyclerView>(R.id.picker_am_pm))
                    .forEach { it.visibility = View.GONE }
        } else {
            val hours = findViewById<RecyclerView>(R.id.picker_hour)
            hours.visibility = View.VISIBLE
            setupPicker(hours, HourAdapter(config!!, is24Hour)) {
                // In 12-hour mode Calendar.HOUR holds 0–11, and AM_PM from its own wheel completes
                // the time.
                calendar.set(if (is24Hour) Calendar.HOUR_OF_DAY else Calendar.HOUR, it)
                dispatchSelectedDate()
            }
            val minutes = findViewById<RecyclerView>(R.id.picker_minute)
            minutes.visibility = View.VISIBLE
            setupPicker(minutes, MinuteAdapter(config!!, minutesStep)) {
                calendar.set(Calendar.MINUTE, it)
                dispatchSelectedDate()
            }
            if (!is24Hour) {
                val amPm = findViewById<FadingPaddingRecyclerView>(R.id.picker_am_pm)
                setupPicker(amPm, AmPmAdapter(config!!)) {
                    calendar.set(Calendar.AM_PM, it)
                    dispatchSelectedDate()
                }
            }
        }

        scrollToSelection()
    }

    private fun dispatchSelectedDate() {
        onSelectedListener?.onSelected(calendar.time)
    }

    private fun setPickerMargins(view: RecyclerView, start: Float, end: Float, paddingVertical: Int) {
        // The fade is as tall as the band above and below the centre row.
        view.setFadingEdgeLength(paddingVertical)
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.marginStart = start.roundToInt()
        params.marginEnd = end.roundToInt()
        view.layoutParams = params
    }

    private fun scrollToSelection() {
        if (measuredHeight == -1) return
        val now = Calendar.getInstance()
        val diff = DateHelper.daysBetween(calendar, now)
        val date = findViewById<RecyclerView>(R.id.picker_date)
        val lmDate = date.layoutManager as LinearLayoutManager
        // Moves from the shared base by the day difference between the selection and today.
        lmDate.scrollToPositionWithOffset(365_000 - visibleItemCount + diff, 0)
        // The date mode has no time wheels.
        if (mode == Mode.date) return

        val hours = calendar.get(Calendar.HOUR_OF_DAY)

        val hoursRecyclerView = findViewById<RecyclerView>(R.id.picker_hour)
        val adapterHour = hoursRecyclerView.adapter as BaseAdapter<Int>
        // The hour shown at the base position is the reference. The selected hour is reached by
        // counting rows from it.
        val startHourPosition = adapterHour.getItem(365_000)
        val lmHours = hoursRecyclerView.layoutManager as LinearLayoutManager
        lmHours.scrollToPositionWithOffset(365_000 - visibleItemCount + hours - startHourPosition, 0)

        val minutes = calendar.get(Calendar.MINUTE)
        val minutesRecyclerView = findViewById<RecyclerView>(R.id.picker_minute)
        val adapterMinute = minutesRecyclerView.adapter as BaseAdapter<Int>
        val startMinutePosition = adapterMinute.getItem(365_000)
        val lmMinutes = minutesRecyclerView.layoutManager as LinearLayoutManager
        // Each row advances one step. Example: with a step of 15, a start of 0 and a minute of 45,
        // the wheel moves 3 rows from the base.
        lmMinutes.scrollToPositionWithOffset(365_000 - visibleItemCount + (minutes - startMinutePosition) / minutesStep, 0)

        val amPm = calendar.get(Calendar.AM_PM)

        val amPmRecyclerView = findViewById<FadingPaddingRecyclerView>(R.id.picker_am_pm)
        val lmAmPm = amPmRecyclerView.layoutManager as LinearLayoutManager
        // The AM/PM wheel is scrolled to absolute positions: 0 for AM, 1 for PM.
        if (amPm == Calendar.PM) {
            lmAmPm.scrollToPositionWithOffset(1, 0)
        } else {
            lmAmPm.scrollToPositionWithOffset(0, 0)
        }
    }

    private fun validateMinutesStep() {
        if (!(1 <= minutesStep && minutesStep < 61)
                || 60 % minutesStep != 0) {
            throw IllegalArgumentException("Invalid minutesStep! 60 should be devided to minutesStep without reminder")
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // onMeasure runs often, so the pickers are rebuilt only when the size actually changes.
        if (measuredHeight != getMeasuredHeight() || measuredWidth != getMeasuredWidth()) {
            measuredHeight = getMeasuredHeight()
            measuredWidth = getMeasuredWidth()
            layoutPickers()
            setupAdapters()
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun setMinutesStep(minutesStep: Int) {
        this.minutesStep = minutesStep
        validateMinutesStep()
        setupAdapters()
    }

    fun setMode(newMode: Mode) {
        if (mode != newMode) {
            mode = newMode
            // The next measure lays out the columns and attaches the adapters of the new mode.
            measuredHeight = -1
            requestLayout()
        }
    }

    fun setOnSelectedListener(listener: OnSelectedListener) {
        onSelectedListener = listener
    }

    fun setSelectedDate(date: Date?) {
        // A null date leaves the current selection as it is.
        if (date != null) {
            calendar.time = date
            // Clearing comes after the time is set, so incoming seconds are dropped.
            clearSeconds()
            scrollToSelection()
        }
    }

    fun setSelectorColor(@ColorInt color: Int) {
        selectorColor = color
        findViewById<ImageView>(R.id.picker_selector).setColorFilter(color)
    }

    fun setTextColor(@ColorInt color: Int) {
        this.textColor = color
        setupAdapters()
    }
}
