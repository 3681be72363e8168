// Stand-in for MaterialCalendarView 2.x (com.github.prolificinteractive:material-calendarview, not served here):
// only the members the app calls. A day with a 1-based month.
package com.prolificinteractive.materialcalendarview;

import org.threeten.bp.LocalDate;

public final class CalendarDay {
    private final LocalDate date;

    private CalendarDay(LocalDate date) {
        this.date = date;
    }

    public static CalendarDay from(int year, int month, int day) {
        return new CalendarDay(LocalDate.of(year, month, day));
    }

    /**
     * A null date is wrapped here, whereas MaterialCalendarView returns null.
     */
    public static CalendarDay from(LocalDate date) {
        return new CalendarDay(date);
    }

    public static CalendarDay today() {
        return new CalendarDay(LocalDate.now());
    }

    public LocalDate getDate() {
        return date;
    }

    public int getYear() {
        return date.getYear();
    }

    public int getMonth() {
        return date.getMonthValue();
    }

    public int getDay() {
        return date.getDayOfMonth();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && ((CalendarDay) o).date.equals(date);
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }
}
