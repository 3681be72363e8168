/*
 * Opens the profile from the menu's login row after signing in and seeding data through the base
 * class, then checks the weekly bar chart. The test runs in a 360x640 dp xhdpi window with native
 * graphics, so layout and text measuring yield real sizes. It waits for the weekly stat to load,
 * then checks that each short day name fits within a seventh of the chart's width. Finally it
 * touches the centre of each day's bar until the date label shows today and checks that releasing
 * the touch brings back the week's range.
 */
package com.evtazo.tasks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.archive.ProfileFragment;
import app.core.AppPrefs;
import app.core.DateHelper;
import com.db.williamchart.view.BarChartView;
import com.evtazo.tasks.OpenActivities;
import com.evtazo.tasks.R;
import com.evtazo.tasks.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.Date;

import sync.ServerTestBase;

/** The profile's weekly chart in a 360x640dp window, signed in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileScreenTest extends ServerTestBase {

    private static void touch(View view, int action, float x, float y) {
        // The event's down time and event time are both now, with no meta keys. It is recycled
        // after dispatch to return it to MotionEvent's pool.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void weeklyChartShowsEachDayLabelInItsOwnPlaceAndATouchedBarShowsThatDay() throws Exception {
        login(true, "Phone");
        seeded();
        AppPrefs.setTutorialFinished(ctx);
        ActivityController<MainActivity> controller = OpenActivities.build(MainActivity.class,
                ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName())).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.main_menu_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("app.ui.sheets.MenuBottomSheet");
        menu.getDialog().findViewById(R.id.menu_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.getName()).requireView();
        TextView week = root.findViewById(R.id.profile_weekly_date), stat = root.findViewById(R.id.profile_weekly_stat);
        // The stat line starting with the completed-tasks text shows that the week's numbers have
        // arrived.
        await("week", () -> stat.getText().toString().startsWith(ctx.getString(R.string.profile_tasks_completed)));
        // Both texts are captured before any touch, so they can be compared after pressing and
        // after releasing.
        String range = week.getText().toString(), totals = stat.getText().toString();

        // The day labels fit their day's slot of the chart, each in its own place.
        BarChartView created = root.findViewById(R.id.profile_weekly_chart_created);
        BarChartView total = root.findViewById(R.id.profile_weekly_chart_total);
        assertEquals(total.getTop(), created.getTop()); // the created bars stand over the totals, on one scale
        Paint paint = new Paint();
        // The paint uses the chart's own label size, so the measured width matches the drawn
        // labels.
        paint.setTextSize(created.getLabelsSize());
        Calendar day = Calendar.getInstance();
        // Seven days in a row starting today cover every weekday name once. Each name must be
        // narrower than one day's slot, width / 7.
        for (int i = 0; i < 7; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            String label = DateHelper.INSTANCE.getShortDayName(day);
            assertTrue(label, paint.measureText(label) < created.getWidth() / 7f);
        }

        // Touching a day's bar shows that day and its numbers; letting go shows the week again.
        String today = DateHelper.INSTANCE.formatRelativeDate(ctx, new Date(), true, true, false, false);
        boolean found = false;
        // The x position (i + 0.5) × width / 7 is the middle of slot i; for a width of 700 px,
        // slot 2's centre is at 250. Every slot is tried in turn, stopping at the first one whose
        // touch shows today's date.
        for (int i = 0; i < 7 && !found; i++) {
            touch(created, MotionEvent.ACTION_DOWN, (i + 0.5f) * created.getWidth() / 7f, created.getHeight() / 2f);
            found = today.contentEquals(week.getText());
        }
        assertTrue(week.getText().toString(), found);
        assertEquals(totals, stat.getText().toString()); // all of this week's tasks were created today
        // Releasing the touch anywhere over the chart must restore the week's range captured
        // earlier.
        touch(created, MotionEvent.ACTION_UP, created.getWidth() / 2f, created.getHeight() / 2f);
        assertEquals(range, week.getText().toString());
    }
}
