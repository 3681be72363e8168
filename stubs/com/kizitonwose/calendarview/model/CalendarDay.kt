// Stand-in for kizitonwose CalendarView 0.x (not served here): only the members the app calls.
package com.kizitonwose.calendarview.model

import org.threeten.bp.LocalDate

data class CalendarDay(val date: LocalDate, val owner: DayOwner)
