// Stand-in for MaterialCalendarView 2.x (not served here): only the members the app calls.
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
