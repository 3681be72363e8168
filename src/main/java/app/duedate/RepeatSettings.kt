/*
 * Binds a repeat-settings panel to a Repeat object. Every widget listener writes its change into
 * that object and then calls updateSummary, which lists upcoming occurrences starting from the
 * original due date. setRepeat must run before any listener fires or the panel is enabled, because
 * repeat is lateinit. While setRepeat fills the widgets, the updating flag makes updateSummary
 * return early. setEnabled switches every control and the summary together, and getEnabledRepeat
 * returns the object only while the panel is enabled.
 */
package app.duedate

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.FragmentManager
import app.backup.DatePickerFragment
import app.core.AppPrefs
import app.core.AppUtils
import app.core.DateHelper
import app.core.ViewHelper
import app.utils.isVisible
import app.ui.adapters.ItemSelectListener
import app.ui.adapters.TextChangeListener
import com.google.android.material.checkbox.MaterialCheckBox
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.Repeat
import com.evtazo.tasks.entities.enums.RepeatEndType
import com.evtazo.tasks.entities.enums.RepeatIntervalType
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Calendar

class RepeatSettings(view: View, private val fragmentManager: FragmentManager) {

    private val intervalLabel: TextView = view.findViewById(R.id.repeatIntervalLabel)
    private val unitLabel: TextView = view.findViewById(R.id.repeatUnitLabel)
    private val summaryText: TextView = view.findViewById(R.id.repeatSummary)
    private val intervalInput: AppCompatEditText = view.findViewById(R.id.repeatEvery)
    private val intervalTypeSpinner: Spinner = view.findViewById(R.id.repeatEveryType)
    private val lastDayCheckBox: MaterialCheckBox = view.findViewById(R.id.repeatLastDay)
    private val weekLayout: FrameLayout = view.findViewById(R.id.weekLayout)
    private val endNeverButton: RadioButton = view.findViewById(R.id.repeatEndNever)
    private val endOnButton: RadioButton = view.findViewById(R.id.repeatEndOn)
    private val endOccurrencesButton: RadioButton =
        view.findViewById(R.id.repeatEndOccurrences)
    private val endDateView: TextView = view.findViewById(R.id.repeatEndDate)
    private val endAfterInput: AppCompatEditText = view.findViewById(R.id.repeatEndAfter)
    private val rootView: View = view

    /**
     * Holds the date offered for the "ends on" option. init moves it one month ahead of now, and
     * populateFromRepeat or the date picker replaces it.
     */
    private val endOnCalendar: Calendar = Calendar.getInstance()
    /**
     * Starting point of the summary list. It stays at the time of construction unless the repeat
     * has an originalDue.
     */
    private val dueDateCalendar: Calendar = Calendar.getInstance()

    // Week day checkboxes in display order, depending on the first day of the week
    private val weekDayInfos = when (AppPrefs.getFirstDayOfWeek(view.context)) {
        Calendar.SUNDAY -> {
            arrayOf(
                ChecboxInfo(R.id.week_day_0, Calendar.SUNDAY),
                ChecboxInfo(R.id.week_day_1, Calendar.MONDAY),
                ChecboxInfo(R.id.week_day_2, Calendar.TUESDAY),
                ChecboxInfo(R.id.week_day_3, Calendar.WEDNESDAY),
                ChecboxInfo(R.id.week_day_4, Calendar.THURSDAY),
                ChecboxInfo(R.id.week_day_5, Calendar.FRIDAY),
                ChecboxInfo(R.id.week_day_6, Calendar.SATURDAY)
            )
        }
        Calendar.SATURDAY -> {
            arrayOf(
                ChecboxInfo(R.id.week_day_0_sat, Calendar.SATURDAY),
                ChecboxInfo(R.id.week_day_0, Calendar.SUNDAY),
                ChecboxInfo(R.id.week_day_1, Calendar.MONDAY),
                ChecboxInfo(R.id.week_day_2, Calendar.TUESDAY),
                ChecboxInfo(R.id.week_day_3, Calendar.WEDNESDAY),
                ChecboxInfo(R.id.week_day_4, Calendar.THURSDAY),
                ChecboxInfo(R.id.week_day_5, Calendar.FRIDAY)
            )
        }
        else -> {
            arrayOf(
                ChecboxInfo(R.id.week_day_1, Calendar.MONDAY),
                ChecboxInfo(R.id.week_day_2, Calendar.TUESDAY),
                ChecboxInfo(R.id.week_day_3, Calendar.WEDNESDAY),
                ChecboxInfo(R.id.week_day_4, Calendar.THURSDAY),
                ChecboxInfo(R.id.week_day_5, Calendar.FRIDAY),
                ChecboxInfo(R.id.week_day_6, Calendar.SATURDAY),
                ChecboxInfo(R.id.week_day_7, Calendar.SUNDAY)
            )
        }
    }

    /**
     * When false, updateSummary hides the summary and getEnabledRepeat returns null.
     */
    private var enabled = false
    /**
     * True only inside setRepeat, so that widget changes made while loading do not rebuild the
     * summary for each field.
     */
    private var updating = false
    private lateinit var repeat: Repeat

    /**
     * Every title id is listed, including columns hidden for the current week start, so setEnabled
     * looks each one up nullably.
     */
    private val weekDayIds = arrayOf(
        R.id.week_day_0_title,
        R.id.week_day_1_title,
        R.id.week_day_2_title,
        R.id.week_day_3_title,
        R.id.week_day_4_title,
        R.id.week_day_5_title,
        R.id.week_day_6_title,
        R.id.week_day_7_title
    )

    /**
     * The selected position indexes RepeatIntervalType.values(), so the every_type string array
     * must list its entries in the enum's order. Position 1 reveals the weekday row and position 2
     * reveals the last-day checkbox. Each expands only when hidden and collapses only when shown,
     * so repeated selections do not re-run the animation.
     */
    private val spinnerListener = ItemSelectListener(true) { position ->
        if (position == 1) {
            if (!(weekLayout.isVisible()))
                ViewHelper.animateExpand(weekLayout, targetHeight = rootView.resources.getDimensionPixelSize(R.dimen.week_layout_height))
        } else {
            if ((weekLayout.isVisible())) {
                if (weekLayout.isVisible())
                    ViewHelper.animateCollapse(weekLayout)
            }
        }
        if (position == 2) {
            if (!(lastDayCheckBox.isVisible()))
                ViewHelper.animateExpand(lastDayCheckBox, targetHeight = rootView.resources.getDimensionPixelSize(R.dimen.last_day_checkbox_height))
        } else {
            if (lastDayCheckBox.isVisible())
                ViewHelper.animateCollapse(lastDayCheckBox)
        }
        repeat.intervalType = RepeatIntervalType.values()[position]
        updateSummary()
    }

    init {
        // Hide the week day columns not used for the current first day of the week
        when (AppPrefs.getFirstDayOfWeek(view.context)) {
            // Sunday-first uses columns 0 to 6, so the Saturday-first box and column 7 are
            // removed.
            Calendar.SUNDAY -> {
                weekLayout.findViewById<TextView>(R.id.weekDay0SatTitle).visibility = View.GONE
                weekLayout.findViewById<CheckBox>(R.id.week_day_0_sat).visibility = View.GONE
                weekLayout.findViewById<TextView>(R.id.week_day_7_title).visibility = View.GONE
                weekLayout.findViewById<CheckBox>(R.id.week_day_7).visibility = View.GONE
            }
            // Saturday-first uses the extra Saturday box plus columns 0 to 5, so columns 6 and 7
            // are removed.
            Calendar.SATURDAY -> {
                weekLayout.findViewById<TextView>(R.id.week_day_6_title).visibility = View.GONE
                weekLayout.findViewById<CheckBox>(R.id.week_day_6).visibility = View.GONE
                weekLayout.findViewById<TextView>(R.id.week_day_7_title).visibility = View.GONE
                weekLayout.findViewById<CheckBox>(R.id.week_day_7).visibility = View.GONE
            }
            else -> {
                // Monday-first and any other week start use columns 1 to 7.
                weekLayout.findViewById<TextView>(R.id.weekDay0SatTitle).visibility = View.GONE
                weekLayout.findViewById<CheckBox>(R.id.week_day_0_sat).visibility = View.GONE
                weekLayout.findViewById<TextView>(R.id.week_day_0_title).visibility = View.GONE
                weekLayout.findViewById<CheckBox>(R.id.week_day_0).visibility = View.GONE
            }
        }

        // The same font and pixel size are handed to the spinner adapter so that both the closed
        // spinner and its dropdown rows match.
        val typeFace = Typeface.createFromAsset(
            view.context.assets,
            "fonts/product_sans.ttf"
        )
        val textSize = view.resources.getDimension(R.dimen.common_text)
        intervalTypeSpinner.adapter = FontSpinnerAdapter(
            typeFace, textSize, view.context,
            view.resources.getStringArray(R.array.every_type)
        )
        intervalTypeSpinner.setOnTouchListener(spinnerListener)
        intervalTypeSpinner.onItemSelectedListener = spinnerListener

        lastDayCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            onLastDayChanged(buttonView, isChecked)
        }

        for (info in weekDayInfos) {
            weekLayout.findViewById<CheckBox>(info.id)
                .setOnCheckedChangeListener { buttonView, isChecked ->
                    onWeekDayChanged(info, buttonView, isChecked)
                }
        }

        // Set before its listener is attached, so the default choice does not run
        // onEndNeverChecked while repeat is still uninitialized.
        endNeverButton.isChecked = true
        endNeverButton.setOnCheckedChangeListener { buttonView, isChecked ->
            onEndNeverChecked(buttonView, isChecked)
        }

        endOnButton.setOnCheckedChangeListener { buttonView, isChecked ->
            onEndOnChecked(buttonView, isChecked)
        }

        endOccurrencesButton.setOnCheckedChangeListener { buttonView, isChecked ->
            onEndAfterChecked(buttonView, isChecked)
        }

        endDateView.setOnClickListener { view ->
            onEndDateClicked(view)
        }

        // Text that reads as no number is stored as 0 here. The focus handler later turns values
        // of 0 or below into 1.
        intervalInput.addTextChangedListener(object : TextChangeListener(true) {
            override fun afterTextChanged(p0: Editable?) {
                repeat.interval = AppUtils.toIntOrZero(p0.toString())
                updateSummary()
            }
        })

        intervalInput.setOnFocusChangeListener { v, hasFocus ->
            onIntervalFocusChanged(v, hasFocus)
        }

        endAfterInput.addTextChangedListener(object : TextChangeListener(true) {
            override fun afterTextChanged(p0: Editable?) {
                repeat.endAfter = AppUtils.toIntOrZero(p0.toString())
                updateSummary()
            }
        })

        endAfterInput.setOnFocusChangeListener { v, hasFocus ->
            onEndAfterFocusChanged(v, hasFocus)
        }

        // The default end date is one month from now, shown even before a repeat is loaded.
        endOnCalendar.add(Calendar.MONTH, 1)
        updateEndDateText()
        setupInputFields()
        // With enabled false, updateSummary returns before it reads repeat, which is what makes
        // this call legal before setRepeat.
        setEnabled(false)
    }

    /**
     * Pushes the repeat's values into the widgets. Each change also fires that widget's listener,
     * which writes the same value back into repeat. The end date is copied before the end-type
     * radio is checked because onEndOnChecked stores endOnCalendar into repeat.endDate. In the
     * reverse order, an ON_DATE repeat would get the default date one month ahead.
     */
    private fun populateFromRepeat(repeat: Repeat) {
        for (info in weekDayInfos) {
            weekLayout.findViewById<CheckBox>(info.id).isChecked = repeat.weekDays.contains(info.day.toString())
        }

        intervalInput.setText(repeat.interval.toString())
        // The false argument selects the entry without animating it. Visibility is set directly on
        // the next lines instead of through the animated expand and collapse.
        intervalTypeSpinner.setSelection(RepeatIntervalType.values().indexOf(repeat.intervalType), false)
        weekLayout.visibility = if (repeat.intervalType == RepeatIntervalType.WEEK) View.VISIBLE else View.GONE
        lastDayCheckBox.visibility = if (repeat.intervalType == RepeatIntervalType.MONTH) View.VISIBLE else View.GONE
        lastDayCheckBox.isChecked = repeat.lastDayOfMonth
        if (repeat.endDate != null) {
            endOnCalendar.time = repeat.endDate
            updateEndDateText()
        }
        when (repeat.endType) {
            RepeatEndType.NEVER -> {
                endNeverButton.isChecked = true
            }
            RepeatEndType.AFTER_OCCURENCES -> {
                endOccurrencesButton.isChecked = true
            }
            RepeatEndType.ON_DATE -> {
                endOnButton.isChecked = true
            }
        }
        endAfterInput.setText(repeat.endAfter.toString())
        if (repeat.originalDue != null) {
            dueDateCalendar.time = repeat.originalDue
        }
    }

    /**
     * Opens the picker seeded with endOnCalendar. The chosen date comes back through onEndDateSet.
     */
    private fun showEndDatePicker() {
        val listener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            onEndDateSet(view, year, monthOfYear, dayOfMonth)
        }
        DatePickerFragment.newInstance(rootView.context, listener, endOnCalendar)
            .show(fragmentManager, "Datepickerdialog")
    }

    /**
     * Calendar.set keeps the current time of day and takes a zero-based month, as the picker
     * reports it. The date is written to repeat regardless of end type, but onEndDateClicked has
     * already selected ON_DATE before the picker opens.
     */
    private fun onEndDateSet(view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        endOnCalendar.set(year, monthOfYear, dayOfMonth)
        repeat.endDate = endOnCalendar.time
        updateEndDateText()
        updateSummary()
    }

    private fun updateEndDateText() {
        endDateView.text = DateHelper.formatRelativeDate(rootView.context, endOnCalendar.time)
    }

    // Lists the first occurrences of the repeat, starting from the original due date
    private fun updateSummary() {
        if (updating) return
        if (!enabled) {
            summaryText.visibility = View.GONE
            return
        } else {
            summaryText.visibility = View.VISIBLE
        }

        val sb = StringBuilder()
        // A copy, so advancing it through the occurrences leaves dueDateCalendar unchanged.
        val calendar = DateHelper.toCalendar(dueDateCalendar.time)
        var occurences = 0
        sb.append(DateHelper.formatRelativeDate(rootView.context, calendar.time))
        for (i in 1..6) {
            // Each step searches after the previously appended date, not after the due date.
            val date = repeat.getNextOccurrenceAfter(calendar)
            if (i == 6 && date != null) {
                if (repeat.endType != RepeatEndType.AFTER_OCCURENCES || occurences < repeat.endAfter - 1) {
                    sb.append(", ...")
                }
            } else if (date != null && (repeat.endType != RepeatEndType.AFTER_OCCURENCES || occurences < repeat.endAfter - 1)) {
                calendar.time = date.time
                sb.append(", ").append(DateHelper.formatRelativeDate(rootView.context, date.time))
            } else {
                if (i == 1) {
                    sb.append("")
                }
                break
            }
            // Counts attempts only for the occurrence-limited type. Other types ignore the
            // counter.
            if (repeat.endType == RepeatEndType.AFTER_OCCURENCES) {
                occurences++
            }
        }
        summaryText.text = sb.toString()
    }

    private fun onLastDayChanged(buttonView: CompoundButton, isChecked: Boolean) {
        repeat.lastDayOfMonth = isChecked
        updateSummary()
    }

    /**
     * weekDays holds the Calendar day numbers as single digits. Checking appends a digit unless it
     * is already present, so the digits follow click order rather than week order. For example,
     * "26" becomes "264" after checking Wednesday, and then "64" after unchecking Monday.
     */
    private fun onWeekDayChanged(info: ChecboxInfo, buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            if (!repeat.weekDays.contains(info.day.toString())) {
                repeat.weekDays = repeat.weekDays + info.day
            }
        } else {
            repeat.weekDays = repeat.weekDays.replace(info.day.toString(), "")
        }
        updateSummary()
    }

    /**
     * The three end options are kept mutually exclusive by hand: each checked handler unchecks the
     * other two. Those unchecks reach handlers that do nothing when isChecked is false, so there
     * is no recursion.
     */
    private fun onEndNeverChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            repeat.endType = RepeatEndType.NEVER
            endOnButton.isChecked = false
            endOccurrencesButton.isChecked = false
            endAfterInput.isEnabled = false
            updateSummary()
        }
    }

    /**
     * Copies the currently shown end date into repeat, so choosing this option without opening the
     * picker keeps that date.
     */
    private fun onEndOnChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            repeat.endType = RepeatEndType.ON_DATE
            repeat.endDate = endOnCalendar.time
            endNeverButton.isChecked = false
            endOccurrencesButton.isChecked = false
            endAfterInput.isEnabled = false
            updateSummary()
        }
    }

    private fun onEndAfterChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            repeat.endType = RepeatEndType.AFTER_OCCURENCES
            endOnButton.isChecked = false
            endNeverButton.isChecked = false
            // The occurrence count can be edited only under this option. setEnabled applies the
            // same rule.
            endAfterInput.isEnabled = true
            updateSummary()
        }
    }

    /**
     * Checking the radio first runs onEndOnChecked synchronously, so endType is ON_DATE before the
     * picker returns a date.
     */
    private fun onEndDateClicked(v: View) {
        if (!endOnButton.isChecked) {
            endOnButton.isChecked = true
        }
        showEndDatePicker()
    }

    /**
     * On leaving the field, a count of 0 or below is replaced by 1. setText fires the text
     * watcher, which stores the 1 in repeat.interval.
     */
    private fun onIntervalFocusChanged(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            if (repeat.interval <= 0) {
                intervalInput.setText("1")
                updateSummary()
            }
        }
    }

    /**
     * Same rule as the interval field, applied to the end-after count.
     */
    private fun onEndAfterFocusChanged(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            if (repeat.endAfter <= 0) {
                endAfterInput.setText("1")
                updateSummary()
            }
        }
    }

    /**
     * Looks up the weekday boxes nullably because the array comes from layout ids that may not all
     * be present.
     */
    private fun setupInputFields() {
        ViewHelper.tintCheckBox(lastDayCheckBox)
        ViewHelper.tintCursor(intervalInput)
        ViewHelper.tintCursor(endAfterInput)

        for (info in weekDayInfos) {
            val checkBox = weekLayout.findViewById<CheckBox>(info.id)
            if (checkBox != null) {
                ViewHelper.tintCheckBox(checkBox)
            }
        }
        ViewHelper.tintCheckBox(endNeverButton)
        ViewHelper.tintCheckBox(endOccurrencesButton)
        ViewHelper.tintCheckBox(endOnButton)
    }

    /**
     * Callers get null to mean "no repetition". setRepeat must have run before this is called
     * while enabled.
     */
    fun getEnabledRepeat(): Repeat? {
        return if (enabled) {
            repeat
        } else {
            null
        }
    }

    /**
     * Passing true requires a prior setRepeat, because updateSummary then reads repeat. The
     * end-after field also stays disabled unless the occurrences option is selected.
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        intervalLabel.setEnabled(enabled)
        unitLabel.setEnabled(enabled)
        summaryText.setEnabled(enabled)
        intervalInput.setEnabled(enabled)
        intervalTypeSpinner.setEnabled(enabled)
        lastDayCheckBox.setEnabled(enabled)
        for (info in weekDayInfos) {
            weekLayout.findViewById<CheckBox>(info.id)?.setEnabled(enabled)
        }
        for (i in weekDayIds) {
            weekLayout.findViewById<View>(i)?.setEnabled(enabled)
        }
        endNeverButton.setEnabled(enabled)
        endOccurrencesButton.setEnabled(enabled)
        endOnButton.setEnabled(enabled)
        endDateView.setEnabled(enabled)
        endAfterInput.setEnabled(enabled && endOccurrencesButton.isChecked)
        updateSummary()
    }

    /**
     * The Repeat object is kept and edited in place by every listener, so the caller sees changes
     * without copying them back. The summary is not rebuilt here. Focus moves to the root view so
     * the interval field does not keep the cursor after loading.
     */
    fun setRepeat(repeat: Repeat) {
        this.repeat = repeat
        updating = true
        populateFromRepeat(repeat)
        updating = false

        intervalInput.clearFocus()
        rootView.requestFocus()
    }

    /**
     * Applies one typeface and a pixel text size to both the closed spinner view and its dropdown
     * rows. The size comes from getDimension, which is already in pixels, hence COMPLEX_UNIT_PX.
     * The TextView casts rely on the framework's simple_spinner_dropdown_item layout being a text
     * view.
     */
    private class FontSpinnerAdapter(private val typeface: Typeface, private val textSize: Float, context: Context, items: Array<String>) : ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, items) {
        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getDropDownView(position, convertView, parent) as TextView
            view.typeface = typeface
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            return view
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getView(position, convertView, parent) as TextView
            view.typeface = typeface
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            return view
        }
    }

    /**
     * Links a weekday checkbox id to the Calendar day constant whose digit is stored in
     * Repeat.weekDays.
     */
    private data class ChecboxInfo(val id: Int, val day: Int)

}
