// Stand-in for kizitonwose CalendarView 0.x (com.github.kizitonwose:CalendarView, not served here): only the members the app calls.
package com.kizitonwose.calendarview.model

enum class DayOwner { PREVIOUS_MONTH, THIS_MONTH, NEXT_MONTH }
