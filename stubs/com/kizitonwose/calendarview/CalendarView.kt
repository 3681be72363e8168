// Stand-in for kizitonwose CalendarView 0.x (com.github.kizitonwose:CalendarView, not served here): only the members
// the app calls. A horizontal, paged list of months; each month is a grid of day views inflated from
// app:cv_dayViewResource and bound by the DayBinder.
package com.kizitonwose.calendarview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.evtazo.tasks.R
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthScrollListener
import com.kizitonwose.calendarview.ui.ViewContainer
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

open class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {

    var dayViewResource = 0
    var dayBinder: DayBinder<*>? = null
        set(value) { field = value; notifyCalendarChanged() }
    var monthScrollListener: MonthScrollListener? = null
    var dayWidth = LinearLayout.LayoutParams.WRAP_CONTENT
        set(value) { field = value; notifyCalendarChanged() }
    var dayHeight = LinearLayout.LayoutParams.WRAP_CONTENT
        set(value) { field = value; notifyCalendarChanged() }

    private var months = listOf<CalendarMonth>()

    init {
        val array = context.obtainStyledAttributes(attrs, intArrayOf(R.attr.cv_dayViewResource))
        dayViewResource = array.getResourceId(0, 0)
        array.recycle()
        // The view is always horizontal and snaps one month per page, whatever cv_orientation or
        // cv_scrollMode the layout sets, unlike the library, which reads both.
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        PagerSnapHelper().attachToRecyclerView(this)
        adapter = MonthAdapter()
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_IDLE) findFirstVisibleMonth()?.let { monthScrollListener?.invoke(it) }
            }
        })
    }

    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        val list = mutableListOf<CalendarMonth>()
        var month = startMonth
        while (!month.isAfter(endMonth)) {
            var day = month.atDay(1).minusDays(((month.atDay(1).dayOfWeek.value - firstDayOfWeek.value + 7) % 7).toLong())
            val weeks = mutableListOf<List<CalendarDay>>()
            while (!day.isAfter(month.atEndOfMonth())) {
                weeks.add((0 until 7).map { i -> day.plusDays(i.toLong()).let { CalendarDay(it, ownerOf(it, month)) } })
                day = day.plusDays(7)
            }
            list.add(CalendarMonth(month, weeks))
            month = month.plusMonths(1)
        }
        months = list
        notifyCalendarChanged()
    }

    private fun ownerOf(date: LocalDate, month: YearMonth) = when {
        date.isBefore(month.atDay(1)) -> DayOwner.PREVIOUS_MONTH
        date.isAfter(month.atEndOfMonth()) -> DayOwner.NEXT_MONTH
        else -> DayOwner.THIS_MONTH
    }

    private fun indexOf(date: LocalDate) = months.indexOfFirst { it.yearMonth == YearMonth.from(date) }

    /**
     * owner is ignored: the stub scrolls to the month the date falls in, while the library uses
     * owner to pick the month that shows an in- or out-date.
     */
    fun scrollToDate(date: LocalDate, owner: DayOwner = DayOwner.THIS_MONTH) {
        val index = indexOf(date)
        if (index >= 0) {
            scrollToPosition(index)
            post { findFirstVisibleMonth()?.let { monthScrollListener?.invoke(it) } }
        }
    }

    /**
     * owner is ignored here too, so only the month the date falls in is refreshed, even when the
     * date is shown as an in- or out-date of a neighbouring month.
     */
    fun notifyDateChanged(date: LocalDate, owner: DayOwner = DayOwner.THIS_MONTH) {
        val index = indexOf(date)
        if (index >= 0) adapter?.notifyItemChanged(index)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun notifyCalendarChanged() {
        adapter?.notifyDataSetChanged()
    }

    fun findFirstVisibleMonth(): CalendarMonth? =
        months.getOrNull((layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())

    private class MonthHolder(val grid: LinearLayout) : ViewHolder(grid)

    private inner class MonthAdapter : Adapter<MonthHolder>() {
        override fun getItemCount() = months.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthHolder {
            val grid = LinearLayout(parent.context)
            grid.orientation = LinearLayout.VERTICAL
            grid.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            return MonthHolder(grid)
        }

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: MonthHolder, position: Int) {
            holder.grid.removeAllViews()
            val binder = dayBinder as DayBinder<ViewContainer>? ?: return
            for (week in months[position].weekDays) {
                val row = LinearLayout(context)
                for (day in week) {
                    val view = LayoutInflater.from(context).inflate(dayViewResource, row, false)
                    view.layoutParams = LinearLayout.LayoutParams(dayWidth, dayHeight)
                    binder.bind(binder.create(view), day)
                    row.addView(view)
                }
                holder.grid.addView(row)
            }
        }
    }
}
