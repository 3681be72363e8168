// Stand-in for kizitonwose CalendarView 0.x (not served here): only the members the app calls.
package com.kizitonwose.calendarview.ui

import android.view.View

open class ViewContainer(val view: View)
