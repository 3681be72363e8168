package app.duedate

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.p_2
import androidx.lifecycle.x_2
import app.core.AppPrefs
import app.core.ViewHelper
import app.resources.ResourceIds
import c8.b_2
import c8.d_2
import com.evtazo.tasks.R
import com.evtazo.tasks.logic.db.AppDatabase
import d8.i_2
import tb.g_2

class DayViewHolder(itemView: View) : i_2(itemView) {

    lateinit var day: b_2

    private val context: Context = itemView.context
    val dateView: TextView = itemView.findViewById(ResourceIds.calendar_date)
    private val eventsDot: View = itemView.findViewById(ResourceIds.calendar_has_events)
    private val todayBackground: View = itemView.findViewById(ResourceIds.calendar_today_background)

    private var eventsData: LiveData<Int>? = null
    private val eventsObserver = x_2<Int?> { updateEventDot(it)}

    private fun updateEventDot(it: Int?) {
        // A null count also shows the dot; only 0 hides it.
        eventsDot.visibility = if (it != 0) View.VISIBLE else View.GONE
    }

    fun bind(selectedDate: g_2, hasEvents: Boolean) {
        val viewHelper = ViewHelper.instance

        viewHelper.applyBackground(
            eventsDot,
            if (AppPrefs.isLightTheme(context)) {
                R.color.text_dark
            } else {
                R.color.text_light
            }
        )

        val color = viewHelper.themedColor(context)
        val isToday = day.e() == g_2.Y()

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
                viewHelper.applyTextColor(dateView, day.f() != d_2.THIS_MONTH)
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

        if (day.e() == selectedDate) {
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

    fun observeEvents(lifecycleOwner: p_2, selectedDate: g_2) {
        // Holders are reused for other days, so the previous query's observer is removed before a
        // new one is attached.
        eventsData?.o(lifecycleOwner)

        // The selected and today cells never show the dot; the count query uses the date's string
        // form as its key.
        if (day.e() != selectedDate && day.e() != g_2.Y()) {
            eventsData = AppDatabase.getInstance()
                .taskDao.countByQuery(day.e().toString())

            eventsData!!.i(lifecycleOwner, eventsObserver)
        } else {
            // Reset
            eventsDot.visibility = View.GONE
        }
    }
}
