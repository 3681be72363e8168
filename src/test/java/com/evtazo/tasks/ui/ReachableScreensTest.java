/*
 * Drives the app's screens in a Robolectric window fixed at 360x640dp with native graphics, and
 * reaches their controls through touch events sent to the window's root instead of performClick.
 * Because the window hit-tests those events, a control only responds when it is laid out, visible
 * and inside the window. shown() checks that placement and returns a view's window coordinates,
 * and tap() uses those coordinates to send a down and an up at the view's centre through touch().
 * Each controller from start() is kept so close() can dismiss dialogs and destroy every activity
 * after each test. Database work goes through off() on a worker thread, and the main looper is
 * idled between steps so posted UI work completes.
 */
package com.evtazo.tasks.ui;

import static com.evtazo.tasks.ui.MainScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.archive.TutorialFragment;
import app.core.AppPrefs;
import app.core.IntentKeys;
import app.filter.TaskEditorViewModel;
import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.Reminder;
import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.logic.db.AppDatabase;
import com.evtazo.tasks.ui.activities.AlarmActivity;
import com.evtazo.tasks.ui.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * Screens drawn in a 360x640dp window, driven by touches where their controls are shown
 * (a control off the window, of no size or under another one is not reached).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReachableScreensTest {

    /**
     * The application context, used for prefs, the launch intent lookup and string and resource
     * lookups.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Controllers in the order start() created them; close() takes each one through pause, stop
     * and destroy.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Dialogs are dismissed before their activities are destroyed, and the final idle runs
     * whatever the teardown posted before the next test begins.
     */
    @After
    public void close() {
        // The shown-dialogs list can still hold dialogs the test already closed, so only those
        // still showing are dismissed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) dialog.dismiss();
        }
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets animations and posted work of the views run out. */
    private static void settle() {
        // idleFor moves the looper clock forward one second, so delayed posts and animation frames
        // due in that second run, not just work already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Submits the callable to a new single-thread executor and blocks until it returns; an
     * exception thrown by the work reaches the caller wrapped in ExecutionException.
     */
    private static <T> T off(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views are
     * attached and laid out before the test reads them.
     */
    private <A extends Activity> A start(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private MainActivity launcher() {
        // The package manager's launch intent is the same one a home screen sends to open the app.
        return start(MainActivity.class, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Where the view is drawn in its window; fails unless all of it lies inside the window. */
    static int[] shown(View view) {
        // The root view's size is the window's size for the bounds check below.
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Named by resource entry when the view has an id, otherwise by toString, so failure
        // messages say which control failed.
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        // isShown is false if this view or any ancestor is not visible; a zero width or height
        // leaves no area for a touch to land on.
        assertTrue(name + " not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        // For example, a 100px-wide view at x=700 fails in a 720px-wide root, because 700 + 100 >
        // 720.
        assertTrue(name + " outside the window", at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight());
        return at;
    }

    /**
     * The caller passes one downTime for every event of a gesture, which ties a down, its moves
     * and its up together; eventTime is the current uptime.
     */
    private static void touch(View root, int action, long down, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        // Dispatching at the root lets the hierarchy hit-test the point, so a view drawn over the
        // target would receive the touch instead.
        root.dispatchTouchEvent(event);
        // The event goes back to the pool and must not be used after this.
        event.recycle();
    }

    /** A finger's tap on the middle of the view, delivered to its window. */
    static void tap(View view) {
        int[] at = shown(view);
        // Centre in window coordinates: a 200x48 view at (80, 300) is tapped at (180, 324).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(view.getRootView(), MotionEvent.ACTION_DOWN, down, x, y);
        touch(view.getRootView(), MotionEvent.ACTION_UP, down, x, y);
        // A view posts its click after the up event, so the looper is idled here for the click to
        // run before the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newUserGoesFromTheTutorialPastTheSignInPageToTheList() {
        // No tutorial pref is set beforehand, so the launch is expected to show the tutorial and
        // its button.
        MainActivity activity = launcher();
        waitFor(() -> activity.findViewById(R.id.tutorial_button) != null);
        tap(activity.findViewById(R.id.tutorial_button));
        settle();

        // The sign-in page: fields wide enough for their hints, the sign-in choices and Skip inside the window.
        View window = activity.getWindow().getDecorView();
        for (int id : new int[]{R.id.authEmailLayout, R.id.authPasswordLayout}) {
            // More than half the window's width is the bar set for a field wide enough to show its
            // hint.
            assertTrue(activity.findViewById(id).getWidth() > window.getWidth() / 2);
        }
        for (int id : new int[]{R.id.authLogin, R.id.authRegister, R.id.authGoogle, R.id.authFacebook}) {
            shown(activity.findViewById(id));
        }
        // Skip is reached by touch as well, so it also has to lie inside the window.
        tap(activity.findViewById(R.id.authSkip));
        settle();

        // Skipping sign-in must record the tutorial as finished and remove the tutorial fragment
        // by its class-name tag.
        assertTrue(AppPrefs.isTutorialFinished(context));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(TutorialFragment.class.getName()));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Rows are filled in after the list appears, so this polls until at least one child is
        // bound.
        waitFor(() -> list.getChildCount() > 0);
        shown(list.getChildAt(0));
    }

    @Test
    public void weeklyRepeatOnAThursdayIsChosenByTappingItsBox() {
        // With the tutorial recorded as done, the launch opens straight on the list.
        AppPrefs.setTutorialFinished(context);
        MainActivity activity = launcher();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The row at position 1 must be bound before its name can be tapped.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.task_name)); // the first task
        // Fetched with the activity as owner, so this is the activity-scoped instance; its task
        // data becomes non-null once the tapped task is loaded.
        TaskEditorViewModel model = new ViewModelProvider(activity).get(TaskEditorViewModel.class);
        waitFor(() -> model.getTaskData().getValue() != null);
        settle();

        tap(activity.findViewById(R.id.task_quick_edit_due));
        // The due picker opens as a dialog, and the most recent one shown is used; it is polled
        // until its save button exists.
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> dialog.findViewById(R.id.saveDateButton) != null);
        tap(dialog.findViewById(R.id.duePickerRepeat));
        settle();
        // Repeat is switched on before the unit and the days are chosen.
        tap(dialog.findViewById(R.id.repeatSwitch));
        // The unit is taken from a touched spinner (as EditorTest chooses it).
        Spinner unit = dialog.findViewById(R.id.repeatEveryType);
        unit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Index 1 is chosen, and the seven week-day boxes are checked under that unit.
        unit.setSelection(1);
        settle();

        // Seven boxes, each inside the dialog under its day's name.
        ViewGroup week = dialog.findViewById(R.id.weekLayout);
        List<CheckBox> boxes = new ArrayList<>();
        // Only visible boxes are gathered, so exactly seven have to show once this unit is chosen.
        collectBoxes(week, boxes);
        assertEquals(7, boxes.size());
        for (CheckBox box : boxes) {
            int[] at = shown(box);
            String name = box.getResources().getResourceEntryName(box.getId());
            // Each box's title id is its entry name plus _title, except week_day_0_sat, whose
            // title has an id of its own.
            TextView title = week.findViewById(name.equals("week_day_0_sat") ? R.id.weekDay0SatTitle
                    : box.getResources().getIdentifier(name + "_title", "id", context.getPackageName()));
            int[] over = shown(title);
            // The day's name must be in the title, and the box itself must carry no text.
            assertTrue(name, title.getText().length() > 0 && box.getText().length() == 0);
            // The title must sit above the box and overlap it sideways: a box at x 100..140 and a
            // title at x 95..145 overlap because 95 < 140 and 100 < 145.
            assertTrue(name, over[1] < at[1] && over[0] < at[0] + box.getWidth() && at[0] < over[0] + title.getWidth());
        }
        CheckBox thursday = dialog.findViewById(R.id.week_day_4);
        tap(thursday);
        assertTrue(thursday.isChecked());
        tap(dialog.findViewById(R.id.repeatEndOccurrences)); // beside the count, not under it
        assertTrue(((CompoundButton) dialog.findViewById(R.id.repeatEndOccurrences)).isChecked());
        // Done, then save: the repeat is read from the view model only after the dialog's date is
        // saved.
        tap(dialog.findViewById(R.id.repeatDoneButton));
        settle();
        tap(dialog.findViewById(R.id.saveDateButton));
        settle();
        assertTrue(model.getTaskData().getValue().getRepeat().getWeekDays().contains("5")); // Calendar.THURSDAY
    }

    /**
     * Depth-first walk that stops at any view that is not VISIBLE, so boxes inside a hidden or
     * gone parent are skipped; children are visited in order, so the boxes come out in layout
     * order.
     */
    private static void collectBoxes(View view, List<CheckBox> boxes) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof CheckBox) boxes.add((CheckBox) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectBoxes(((ViewGroup) view).getChildAt(i), boxes);
        }
    }

    @Test
    public void alarmTargetsShowTheirWordsInTheWindowAndTheHandleDroppedOnCompleteCompletesTheTask() throws Exception {
        // A task with one reminder due now is saved off the main thread, and the reminder's stored
        // id is read back to address the alarm intent.
        AppDatabase db = AppDatabase.requireDatabase();
        Task task = new Task();
        task.setName("Leave for the train");
        Date due = new Date();
        task.getReminders().add(new Reminder(null, null, due, due, true, false));
        long reminder = off(() -> {
            db.getTaskDao().saveTask(task);
            return db.getReminderDao().getRemindersForTaskSync(task.getId()).get(0).getId();
        });
        AlarmActivity alarm = start(AlarmActivity.class, new Intent(context, AlarmActivity.class)
                .putExtra(IntentKeys.getRemindersIdsKey(), new long[]{reminder})
                .putExtra("no_animation", true)); // the static control: a pulsing one never lets the window idle
        TextView shown = alarm.findViewById(R.id.alarm_tasks);
        // The alarm fills in its text after starting, so this waits until it equals the task's
        // name.
        waitFor(() -> task.getName().contentEquals(shown.getText()));
        shown(shown);

        // density converts dp to px; at xhdpi it is 2, so the 48dp floor below is 96px.
        float density = context.getResources().getDisplayMetrics().density;
        // ids and words are parallel arrays: index i pairs a drop target with the word its label
        // must show.
        int[] ids = {R.id.alarm_action_complete, R.id.alarm_action_defer, R.id.alarm_action_dismiss};
        int[] words = {R.string.notification_action_complete, R.string.notification_action_snooze, R.string.notification_action_dismiss};
        List<TextView> labels = new ArrayList<>();
        ViewGroup control = alarm.findViewById(R.id.alarm_control_view);
        // Labels are the direct TextView children of the control view.
        for (int i = 0; i < control.getChildCount(); i++) {
            if (control.getChildAt(i) instanceof TextView) labels.add((TextView) control.getChildAt(i));
        }
        for (int i = 0; i < ids.length; i++) {
            View target = alarm.findViewById(ids[i]);
            shown(target);
            assertTrue(target.getWidth() >= 48 * density && target.getHeight() >= 48 * density);
            boolean named = false;
            // named is ORed over all labels, so one shown label carrying the word is enough.
            for (TextView label : labels) named |= label.isShown() && context.getString(words[i]).contentEquals(label.getText());
            assertTrue(context.getString(words[i]), named);
        }

        // A finger drags the handle from where it is shown onto Complete.
        View handle = alarm.findViewById(R.id.alarm_action_icon);
        // The three events below share one downTime, forming a single drag from the handle's
        // centre to Complete's centre with no steps in between.
        View complete = alarm.findViewById(R.id.alarm_action_complete);
        int[] from = shown(handle), to = shown(complete);
        View window = alarm.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        touch(window, MotionEvent.ACTION_DOWN, down, from[0] + handle.getWidth() / 2f, from[1] + handle.getHeight() / 2f);
        touch(window, MotionEvent.ACTION_MOVE, down, to[0] + complete.getWidth() / 2f, to[1] + complete.getHeight() / 2f);
        touch(window, MotionEvent.ACTION_UP, down, to[0] + complete.getWidth() / 2f, to[1] + complete.getHeight() / 2f);
        // The condition lambda cannot throw checked exceptions, so the failure from off() is
        // wrapped; it polls until the stored task reads as completed.
        waitFor(() -> {
            try { return off(() -> db.getTaskDao().getTaskById(task.getId()).getCompleted()); } catch (Exception e) { throw new RuntimeException(e); }
        });
        // Reads the task again after the wait, so the test fails here if it never became
        // completed.
        assertTrue(off(() -> db.getTaskDao().getTaskById(task.getId()).getCompleted()));
    }
}
