/*
 * Checks DateHelper's relative day names, the ISO date-time format, day counting and weekday
 * names. The relative checks move one Calendar forward by one day and then back by two, so it
 * steps from today through tomorrow to yesterday. The ISO string must survive parsing and
 * formatting unchanged. Counting from December 31, 2020 to January 2, 2021 gives 2, with the later
 * date passed first.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DateHelperTest {
    @Test
    public void dueDateTextsAndTimestamps() {
        Context context = RuntimeEnvironment.getApplication();
        DateHelper dates = DateHelper.INSTANCE;
        Calendar day = Calendar.getInstance();
        assertEquals("Today", dates.formatRelativeDate(context, day.getTime(), true, true, false, false));
        day.add(Calendar.DATE, 1);
        assertEquals("Tomorrow", dates.formatRelativeDate(context, day.getTime(), true, true, false, false));
        day.add(Calendar.DATE, -2);
        assertEquals("Yesterday", dates.formatRelativeDate(context, day.getTime(), true, true, false, false));

        Date stamp = dates.parseIsoDateTime("2021-01-02 03:04:05");
        assertEquals("2021-01-02 03:04:05", dates.formatIsoDateTime(stamp));

        Calendar newYear = Calendar.getInstance();
        newYear.set(2021, Calendar.JANUARY, 2);
        Calendar lastYear = Calendar.getInstance();
        lastYear.set(2020, Calendar.DECEMBER, 31);
        assertEquals(2, dates.daysBetween(newYear, lastYear));
        assertEquals("Monday", dates.getWeekdayName(Calendar.MONDAY));
    }
}
