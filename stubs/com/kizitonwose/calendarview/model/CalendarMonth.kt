// Stand-in for kizitonwose CalendarView 0.x (not served here): only the members the app calls.
package com.kizitonwose.calendarview.model

import org.threeten.bp.YearMonth

data class CalendarMonth(val yearMonth: YearMonth, val weekDays: List<List<CalendarDay>>)
