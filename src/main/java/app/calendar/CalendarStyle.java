/*
 * Makes today's date bold on a MaterialCalendarView: shouldDecorate picks only the day equal to
 * today, and decorate adds a bold span to it.
 */
package app.calendar;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Day decorator of the due-date calendars (DueDateDialog, DueDatePicker): today's number is bold.
 */
public final class CalendarStyle implements DayViewDecorator {
    public CalendarStyle(Activity activity) {
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // CalendarDay compares year, month and day only, so the time of day plays no part.
        return CalendarDay.today().equals(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));
    }
}
