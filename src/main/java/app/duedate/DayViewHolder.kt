package app.duedate

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.core.AppPrefs
import app.core.ViewHelper
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.evtazo.tasks.R
import com.evtazo.tasks.logic.db.AppDatabase
import com.kizitonwose.calendarview.ui.ViewContainer
import org.threeten.bp.LocalDate

class DayViewHolder(itemView: View) : ViewContainer(itemView) {

    lateinit var day: CalendarDay

    private val context: Context = itemView.context
    val dateView: TextView = itemView.findViewById(R.id.calendar_date)
    private val eventsDot: View = itemView.findViewById(R.id.calendar_has_events)
    private val todayBackground: View = itemView.findViewById(R.id.calendar_today_background)

    private var eventsData: LiveData<Int>? = null
    private val eventsObserver = Observer<Int?> { updateEventDot(it)}

    private fun updateEventDot(it: Int?) {
        // A null count also shows the dot; only 0 hides it.
        eventsDot.visibility = if (it != 0) View.VISIBLE else View.GONE
    }

    fun bind(selectedDate: LocalDate, hasEvents: Boolean) {
        val viewHelper = ViewHelper.instance

        viewHelper.applyBackground(
            eventsDot,
            if (AppPrefs.instance.isLightTheme(context)) {
                R.color.text_dark
            } else {
                R.color.text_light
            }
        )

        val color = viewHelper.themedColor(context)
        val isToday = day.date == LocalDate.now()

        // Today's text uses the contrasting color for its tinted background.
        if (isToday) {
            // Today
            dateView.setTextColor( viewHelper.textColorFor(context, color))
        } else {
            if (hasEvents) {
                dateView.setTextColor(color)

                eventsDot.backgroundTintList = ColorStateList.valueOf(color)
            } else {
                // The second argument is true for days outside THIS_MONTH.
                viewHelper.applyTextColor(dateView, day.owner != DayOwner.THIS_MONTH)
                eventsDot.backgroundTintList =
                    ColorStateList.valueOf(viewHelper.secondaryColor(context))
            }
        }

        if (isToday) {
            todayBackground.setBackgroundResource(R.drawable.background_calendar_today)
            viewHelper.tintDrawable(todayBackground.background, color)
        } else {
            todayBackground.background = null
        }

        if (day.date == selectedDate) {
            dateView.setBackgroundResource(R.drawable.background_calendar)
            // The cast requires background_calendar to be a GradientDrawable, or it throws.
            val drawable = dateView.background as GradientDrawable
            drawable.setStroke(
                context.resources.getDimensionPixelSize(R.dimen.calendar_frame_width),
                color
            )
        } else {
            dateView.background = null
        }
    }

    fun observeEvents(lifecycleOwner: LifecycleOwner, selectedDate: LocalDate) {
        // Holders are reused for other days, so the previous query's observer is removed before a
        // new one is attached.
        eventsData?.removeObservers(lifecycleOwner)

        // The selected and today cells never show the dot; the count query uses the date's string
        // form as its key.
        if (day.date != selectedDate && day.date != LocalDate.now()) {
            eventsData = AppDatabase.getInstance()
                .taskDao.countByQuery(day.date.toString())

            eventsData!!.observe(lifecycleOwner, eventsObserver)
        } else {
            // Reset
            eventsDot.visibility = View.GONE
        }
    }
}
