/*
 * Robolectric test that drives the main screen's calendar panel with synthetic touches on a
 * 2000dp-tall screen. top() gives a view's y in the window, which the asserts use to tell whether
 * the list overlaps the panel. touch() sends single events to the decor view and lets the looper
 * catch up. dayCell() finds a grid cell by its day number. One test walks the sequence: collapsed,
 * then pulled open and filtered to today, then a tap on another day, then collapsed back to the
 * full list.
 */
package com.evtazo.tasks.ui;

import static com.evtazo.tasks.ui.MainScreenTest.names;
import static com.evtazo.tasks.ui.MainScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.AppPrefs;
import com.evtazo.tasks.OpenActivities;
import com.evtazo.tasks.R;
import com.evtazo.tasks.ui.activities.MainActivity;
import com.kizitonwose.calendarview.CalendarView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;

import java.time.Duration;
import java.util.List;

/** The calendar behind the main list: collapsed at start, pulled down it filters by the tapped day, collapsed the full list is back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MainCalendarTest {

    @Rule
    public final OpenActivities opened = new OpenActivities();

    private final Context context = RuntimeEnvironment.getApplication();

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /**
     * Every event of one gesture carries the same down time. After each event is dispatched and
     * recycled, the looper advances 16 ms so frame-timed work runs between events.
     */
    private static void touch(View window, int action, long down, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        window.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** The first cell of the shown month grid whose day of month is the given one. */
    private static View dayCell(ViewGroup view, int width, String day) {
        // Searches depth-first and returns the parent of the first matching TextView. Cells whose
        // left edge falls outside [0, width) are skipped, which leaves out months lying to the
        // side of the visible one.
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            int[] at = new int[2];
            child.getLocationInWindow(at);
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(day)
                    && at[0] >= 0 && at[0] < width) return (View) child.getParent();
            View found = child instanceof ViewGroup ? dayCell((ViewGroup) child, width, day) : null;
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void pullDownTapDayThenCollapseBackToFullList() {
        AppPrefs.setTutorialFinished(context);
        ActivityController<MainActivity> controller = OpenActivities.build(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
        MainActivity activity = controller.get();
        waitFor(() -> !names(activity).isEmpty());
        View window = activity.getWindow().getDecorView();
        View panel = activity.findViewById(R.id.main_calendar);
        View list = activity.findViewById(R.id.recyclerView);
        CalendarView calendar = activity.findViewById(R.id.calendar_view);
        List<String> all = names(activity);

        // Collapsed: the list lies over the calendar, which holds the current month.
        assertTrue(top(list) < top(panel) + panel.getHeight());
        assertEquals(YearMonth.now(), calendar.findFirstVisibleMonth().getYearMonth());

        // Pulled down from the list's top, the list moves below the calendar and shows today's tasks.
        float x = list.getWidth() / 2f, y = top(list) + 10;
        long down = SystemClock.uptimeMillis();
        touch(window, MotionEvent.ACTION_DOWN, down, x, y);
        // Sixty moves of a 24th of the panel height each pull 2.5 panel heights in total. For a
        // 480px panel that is 20px steps, 1200px in all.
        for (int i = 1; i <= 60; i++) touch(window, MotionEvent.ACTION_MOVE, down, x, y + i * panel.getHeight() / 24f);
        touch(window, MotionEvent.ACTION_UP, down, x, y + 60 * panel.getHeight() / 24f);
        // Waits until the list clears the panel and the names differ from the full list, so the
        // asserts below read a settled filter.
        waitFor(() -> top(list) >= top(panel) + panel.getHeight() && !names(activity).equals(all));
        assertTrue(top(list) >= top(panel) + panel.getHeight());
        assertEquals(List.of(context.getString(R.string.default_task_1)), names(activity));

        // A tap on another day of the month lists that day's tasks: none.
        LocalDate today = LocalDate.now();
        // Taps day 1, or day 2 when today is the 1st, so the tapped day is always another day of
        // the same month.
        View day = dayCell(calendar, calendar.getWidth(), today.getDayOfMonth() == 1 ? "2" : "1");
        assertNotNull(day);
        ReachableScreensTest.tap(day);
        waitFor(() -> names(activity).isEmpty());
        assertTrue(names(activity).isEmpty());

        // Collapsing covers the calendar again and brings the whole list back.
        ReachableScreensTest.tap(activity.findViewById(R.id.calendar_collapse));
        // The full list is compared by names in order, so the collapse must restore the same
        // order, not just the same items.
        waitFor(() -> names(activity).equals(all));
        assertEquals(all, names(activity));
        assertTrue(top(list) < top(panel) + panel.getHeight());
    }
}
