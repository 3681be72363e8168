package app.duedate

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.AppPrefs
import app.core.AppUtils
import app.core.DateHelper
import app.core.ViewHelper
import app.filter.FilterViewModel
import com.kizitonwose.calendarview.CalendarView
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.enums.DateRange
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.ui.DayBinder
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.format.TextStyle
import unnamed.toYearMonth
import java.util.Date
import java.util.Locale
import kotlin.math.E
import kotlin.math.pow

class CalendarPanel(
    private val context: Context,
    view: View,
    private val statusView: View,
    private val mainFilterViewModel: FilterViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val calendarListener: CalendarListener
) {

    private val daysOfWeekContainer = view.findViewById<View>(R.id.calendar_week_days) as LinearLayout

    private val calendarView = view.findViewById<CalendarView>(R.id.calendar_view)

    private val panelView = view

    private val todayButton = view.findViewById<ImageView>(R.id.calendar_today)

    private val dateFilterButton = view.findViewById<ImageView>(R.id.calendar_date_filter)

    private val collapseButton = view.findViewById<ImageView>(R.id.calendar_collapse)

    private val monthAndYearView = view.findViewById<TextView>(R.id.calendar_month_year)

    private var expanded = false
    private var pulling = false
    private var thresholdReached = false
    private var hasPendingUpdate = false

    private var lastTouchY = -1.0f
    private var previousY = -1
    private var secondPreviousY = -1

    private var selectedDate: LocalDate = LocalDate.now()

    interface CalendarListener {
        fun onExpanded()
        fun onCollapsed()
        fun onDateSelected(date: Date?): Boolean
    }

    // Pulling the task list down past the panel height expands the calendar
    private fun handleTouch(
        tasksRecyclerView: RecyclerView,
        tasksLayoutManager: LinearLayoutManager,
        view: View,
        event: MotionEvent
    ): Boolean {
        // While the list is swiping, searching or dragging, all pull tracking is reset and the
        // event is not consumed, so those gestures run untouched.
        if (tasksRecyclerView.getTag(R.id.recycler_view_swiping) == true ||
            tasksRecyclerView.getTag(R.id.recycler_view_searching) == true ||
            tasksRecyclerView.getTag(R.id.recycler_view_dragging) == true) {
            lastTouchY = -1.0f
            previousY = -1
            secondPreviousY = -1
            thresholdReached = false
            return false
        }
        when {
            event.action == MotionEvent.ACTION_DOWN -> lastTouchY = event.y
            event.action == MotionEvent.ACTION_MOVE -> {
                // Pull tracking runs only while one of these returns 0; otherwise the history is
                // cleared and an unexpanded panel's padding is reset.
                if (tasksLayoutManager.findFirstCompletelyVisibleItemPosition() == 0 || tasksLayoutManager.itemCount == 0) {
                    when {
                        // -1 means no baseline yet, so the first move only records a starting Y.
                        lastTouchY != -1.0f -> {
                            if (!expanded) {
                                val pad = computeOverscroll(event.y - lastTouchY)

                                when {
                                    pad > 0 -> {
                                        pulling = true
                                        statusView.setPadding(0, pad, 0, statusView.paddingBottom)

                                        when {
                                            // Haptics fire once per crossing of the panel height
                                            // in either direction; thresholdReached stops repeats
                                            // on every move.
                                            !thresholdReached && pad >= panelView.height -> {
                                                thresholdReached = true
                                                AppUtils.instance.performHaptic(tasksRecyclerView, 6)
                                            }
                                            thresholdReached && pad < panelView.height -> {
                                                thresholdReached = false
                                                AppUtils.instance.performHaptic(tasksRecyclerView, 6)
                                            }
                                        }
                                        // Consuming the move keeps the list from scrolling while
                                        // the panel is being pulled.
                                        return true
                                    }
                                    else -> statusView.setPadding(0, 0, 0, statusView.paddingBottom)
                                }
                            }
                        }
                        else -> lastTouchY = event.y
                    }
                } else {
                    lastTouchY = -1.0f
                    previousY = -1
                    secondPreviousY = -1
                    if (!expanded) {
                        statusView.setPadding(0, 0, 0, statusView.paddingBottom)
                    }
                }
            }
            event.action == MotionEvent.ACTION_UP ||
                    event.action == MotionEvent.ACTION_CANCEL -> {
                // Computed before the history is cleared, because the smoothing reads previousY
                // and secondPreviousY.
                val pad = computeOverscroll(event.y - lastTouchY)
                lastTouchY = -1.0f
                previousY = -1
                secondPreviousY = -1
                thresholdReached = false

                if (pulling) {
                    pulling = false
                    // Expands only if released at or past the full panel height; a shorter pull
                    // animates back to 0.
                    if (!expanded && pad >= panelView.height) {
                        expanded = true
                        calendarView.scrollToDate(selectedDate)
                        // The shown state is persisted so expandOnLoad restores it, and the
                        // selected date becomes the active filter.
                        AppPrefs.instance.setShowCalendar(context, true)
                        mainFilterViewModel.setDateFilter(selectedDate)
                        calendarListener.onExpanded()
                    }
                    animatePadding(pad, if (expanded) panelView.height else 0, null)
                }
            }
        }
        return false
    }

    private fun onMonthLabelClick(v: View?) { }

    private fun onTodayClick(tasksRecyclerView: RecyclerView, v: View) {
        val today = LocalDate.now()
        selectDate(today, tasksRecyclerView)
        // Posted so M1() is read after the calendar has handled the new selection; the !! throws
        // if it is still null.
        calendarView.post { updateTitle(calendarView.findFirstVisibleMonth()!!) }
        calendarListener.onDateSelected(DateTimeUtils.toSqlDate(today))
    }

    private fun onDateFilterClick(v: View) {
        // A true result means the listener handled the click, so the no-date toggle is skipped.
        val r = calendarListener.onDateSelected(null)

        if (r) {
            return
        }

        // Toggle the no-date filter
        if (mainFilterViewModel.isNoDate()) {
            mainFilterViewModel.setDateRange(null)
        } else {
            mainFilterViewModel.setDateRange(DateRange.NO_DATE)
        }
    }

    private fun onCollapseClick(v: View) {
        collapse()
    }

    private fun updateTitle(month: CalendarMonth) {
        val firstDay = month.weekDays.first().first()
        val lastDay = month.weekDays.last().last()
        val leftDate = firstDay.date
        val rightDate = lastDay.date

        var title = DateHelper.instance.formatDate(context, DateTimeUtils.toSqlDate(leftDate))

        // The visible grid can start or end in a neighbouring month, so the title then shows both
        // ends.
        if (leftDate.toYearMonth() != rightDate.toYearMonth()) {
            title += " - " + DateHelper.instance.formatDate(context, DateTimeUtils.toSqlDate(rightDate))
        }

        val today = LocalDate.now()

        // rightDate's T() is appended when either end differs from today's.
        if (leftDate.year != today.year || rightDate.year != today.year) {
            title += " " + rightDate.year
        }

        monthAndYearView.text = title
    }

    private fun updateTodayButton() {
        val isToday = selectedDate == LocalDate.now()
        todayButton.isEnabled = !isToday
        todayButton.alpha = if (isToday) 0.3F else 1.0F
    }

    /**
     * Runs only when the animation ends; a cancelled animation never calls onComplete.
     */
    private fun animatePadding(fromPx: Int, toPx: Int, onComplete: (() -> Unit)?) {
        ValueAnimator.ofInt(fromPx, toPx).apply {
            addUpdateListener { anim ->
                statusView.setPadding(0, anim.animatedValue as Int, 0, statusView.paddingBottom)
            }

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    onComplete?.invoke()
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })

            duration = 250
            start()
        }
    }

    // Damped pull distance, smoothed over the last touch deltas
    private fun computeOverscroll(y: Float): Int {
        // Result is tension * (1 - e^(-y/h)), approaching 1.4h. With h = 400, a smoothed drag of
        // 500 gives 560 * (1 - e^-1.25) ≈ 400, so the threshold needs about 1.25 panel heights of
        // finger travel. A negative drag gives a negative result.
        val maxOverscroll = panelView.height * 1.4
        val tension = maxOverscroll
        val f = 1.0
        var y = y
        // The raw delta is averaged with up to two earlier deltas: the first call stores it, the
        // second averages two, later calls average three. Stored values are truncated to Int.
        if (previousY == -1) {
            previousY = y.toInt()
        } else if (secondPreviousY == -1) {
            secondPreviousY = y.toInt()
            y = (previousY + y) / 2.0f
        } else {
            val current = y
            y = (previousY + secondPreviousY + y) / 3.0f
            previousY = secondPreviousY
            secondPreviousY = current.toInt()
        }
        return Math.round(tension * (1.0 - E.pow(-y / (panelView.height * f)))).toInt()
    }

    fun setup(tasksRecyclerView: RecyclerView) {
        val weekStart = AppPrefs.instance.getWeekStart(context)
        val daysOfWeek = DayOfWeek.values()

        // With MONDAY the values are used in order; otherwise the array is rotated to start at
        // weekStart, e.g. ordinal 6 gives element 6 followed by 0..5.
        val weekOrder = when (weekStart == DayOfWeek.MONDAY) {
            true -> daysOfWeek
            false -> {
                val r = daysOfWeek.sliceArray(IntRange(weekStart.ordinal, daysOfWeek.indices.last))
                val l = daysOfWeek.sliceArray(0 until weekStart.ordinal)
                r + l
            }
        }

        // Day of the week
        daysOfWeekContainer.children
            .forEachIndexed { index, v ->
                val dayOfWeek = weekOrder[index]
                val title = dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault())
                    .uppercase(Locale.getDefault())
                (v as TextView).text = title
            }

        calendarView.dayHeight = context.resources.getDimensionPixelSize(R.dimen.item_calendar_day_height)

        calendarView.doOnPreDraw {
            // Width is 0 before layout, so it is read at pre-draw. A 1080 px view gives 1080 / 7 +
            // 0.5 = 154.8, truncated to 154.
            calendarView.dayWidth = (calendarView.width / 7.toFloat() + 0.5).toInt()
        }

        calendarView.monthScrollListener = {
            updateTitle(it)
        }

        calendarView.dayBinder = object : DayBinder<DayViewHolder> {
            override fun bind(container: DayViewHolder, day: CalendarDay) {
                container.day = day
                container.dateView.text = day.date.dayOfMonth.toString()
                container.bind(selectedDate, hasPendingUpdate)
                container.observeEvents(lifecycleOwner, selectedDate)
            }

            override fun create(view: View): DayViewHolder = DayViewHolder(view)
                .apply {
                    view.setOnClickListener {
                        calendarListener.onDateSelected(DateTimeUtils.toSqlDate(day.date))
                        selectDate(day.date, tasksRecyclerView)
                    }
                }
        }

        val today = YearMonth.now()
        val firstMonth = today.minusMonths(3)
        val lastMonth = today.plusMonths(3)
        val firstDayOfWeek = AppPrefs.instance.getWeekStart(context)

        calendarView.setup(firstMonth, lastMonth, firstDayOfWeek)
        calendarView.scrollToDate(selectedDate)

        val tasksLayoutManager = tasksRecyclerView.layoutManager as LinearLayoutManager
        tasksRecyclerView.setOnTouchListener({view, event ->
            handleTouch(tasksRecyclerView, tasksLayoutManager, view, event)
        })

        monthAndYearView.setOnClickListener { onMonthLabelClick(it) }

        todayButton.setOnClickListener { onTodayClick(tasksRecyclerView, it) }
        dateFilterButton.setOnClickListener { onDateFilterClick(it) }
        collapseButton.setOnClickListener { onCollapseClick(it) }

        // Restores the saved expanded state without animation.
        expandOnLoad(false)
        updateTodayButton()
    }

    fun selectDate(date: LocalDate, tasksRecyclerView: RecyclerView) {
        calendarView.scrollToDate(date)

        // The old cell is refreshed before selectedDate changes and the new one after, so both
        // redraw with the right frame. Reselecting the same date calls v1(0) on the list instead
        // of filtering again.
        if (selectedDate != date) {
            calendarView.notifyDateChanged(selectedDate)
            selectedDate = date
            mainFilterViewModel.setDateFilter(date)
            calendarView.notifyDateChanged(selectedDate)
            updateTodayButton()
        } else {
            tasksRecyclerView.smoothScrollToPosition(0)
        }
    }

    fun setHasPendingUpdate(hasEvents: Boolean) {
        // Every day cell reads this flag in bind, so the whole calendar is refreshed.
        hasPendingUpdate = hasEvents
        calendarView.notifyCalendarChanged()
    }

    fun expandOnLoad(animated: Boolean) {
        if (AppPrefs.instance.isShowCalendar(context)) {
            expanded = true

            if (animated) {
                // Animate
                animatePadding(0, panelView.height, null)
            } else {
                //Instant open
                statusView.doOnPreDraw {
                    statusView.setPadding(0, panelView.height, 0, statusView.paddingBottom)
                }
            }
        }
    }

    fun collapse(quick: Boolean = false) {
        // expanded is cleared before the animation starts, so a second call during the collapse
        // returns here.
        if (!expanded) {
            return
        }

        if (panelView.animation != null && panelView.animation.hasStarted() && !panelView.animation.hasEnded()) {
            return
        }

        expanded = false

        animatePadding(panelView.height, 0, {
            // A quick collapse keeps the saved shown state and the date filter.
            if (!quick) {
                AppPrefs.instance.setShowCalendar(context, false)
                mainFilterViewModel.setDateFilter(null)
            }

            expanded = false

            calendarListener.onCollapsed()
        })
    }

    fun applyTheme() {
        val iconColor = ViewHelper.instance.tintIconColor(context)

        listOf(dateFilterButton, todayButton, collapseButton).forEach {
            ViewHelper.instance.tintImage(it, iconColor)
        }

        ViewHelper.instance.applyTextColor(monthAndYearView, true)

        daysOfWeekContainer.children.forEach {
            ViewHelper.instance.applyTextColor(it as TextView, true)
        }

        calendarView.notifyCalendarChanged()
    }
}
