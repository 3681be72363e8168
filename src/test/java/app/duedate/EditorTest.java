package app.duedate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evtazo.tasks.OpenActivities;
import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.Reminder;
import com.evtazo.tasks.entities.Subtask;
import com.evtazo.tasks.entities.Tag;
import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.logic.db.AppDatabase;
import com.evtazo.tasks.ui.activities.MainActivity;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import app.brarivel.DragCallback;
import app.brarivel.SwipeActionCallback;
import app.core.DateHelper;
import app.filter.TaskEditorViewModel;
import app.tasks.holders.TaskHolder;
import app.ui.sheets.MenuBottomSheet;
import app.ui.adapters.SubtaskAdapter;

/** The task editor page as the main list opens it, and the dialogs it offers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class EditorTest {

    @Rule
    public final OpenActivities opened = new OpenActivities();

    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private TaskEditorViewModel model;

    /** Closes what a test left open, so its listeners do not run into the next test. */
    @After
    public void closeDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) dialog.dismiss();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets animations and delayed posts of the views run out. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static <T> T bg(Callable<T> read) {
        FutureTask<T> task = new FutureTask<>(read);
        new Thread(task).start();
        try { return task.get(); } catch (Exception e) { throw new RuntimeException(e); }
    }

    private void launch() {
        activity = OpenActivities.build(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
        waitFor(() -> listed(null) != null);
    }

    /** The listed task of that name (any task for null). */
    private Task listed(String name) {
        for (Object item : activity.getMainFragment().getAdapter().getCurrentList()) {
            if (item instanceof Task && (name == null || name.equals(((Task) item).getName()))) return (Task) item;
        }
        return null;
    }

    /** Opens the listed task in the editor, as a tap on its row does. */
    private Task open(String name) {
        Task task = listed(name);
        activity.getMainFragment().editTask(task, false);
        model = new ViewModelProvider(activity).get(TaskEditorViewModel.class);
        waitFor(() -> model.getTaskData().getValue() != null && model.getSubtasksData().getValue() != null);
        settle();
        return model.getTaskData().getValue();
    }

    /** Starts the app and opens its first listed task in the editor. */
    private Task openFirstTask() {
        launch();
        return open(listed(null).getName());
    }

    private Dialog click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private Task stored(long id) {
        return bg(() -> AppDatabase.requireDatabase().getTaskDao().getTaskById(id));
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static RecyclerView findList(View root) {
        if (root instanceof RecyclerView) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The sheet the editor opened last under its tag. */
    private Fragment sheet() {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("bottom_sheet_dialog") != null);
        return activity.getSupportFragmentManager().findFragmentByTag("bottom_sheet_dialog");
    }

    private static Date midnight(int daysFromToday) {
        Calendar day = DateHelper.INSTANCE.clearTime(Calendar.getInstance());
        day.add(Calendar.DATE, daysFromToday);
        return day.getTime();
    }

    @Test
    public void calendarSavesAndClearsDueDate() {
        openFirstTask();
        Dialog dialog = click(R.id.task_quick_edit_due);
        waitFor(() -> dialog.findViewById(R.id.saveDateButton) != null);
        dialog.findViewById(R.id.saveDateButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(model.getTaskData().getValue().getDueDate());
        Dialog again = click(R.id.task_quick_edit_due);
        waitFor(() -> again.findViewById(R.id.clearDateButton) != null);
        again.findViewById(R.id.clearDateButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(model.getTaskData().getValue().getDueDate());
    }

    @Test
    public void quickChoiceFromTheListSetsTomorrow() {
        launch();
        Task task = listed(context.getString(R.string.default_task_4));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        int at = activity.getMainFragment().getAdapter().getCurrentList().indexOf(task);
        TaskHolder holder = (TaskHolder) row(list, at);
        new SwipeActionCallback(activity.getMainFragment(), activity.getMainFragment()).onSwiped(holder, ItemTouchHelper.START);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_snooze_list);
        // A task that does not repeat is offered today, tomorrow, ... in that order.
        row(options, 1).itemView.performClick();
        waitFor(() -> midnight(1).equals(stored(task.getId()).getDueDate()));
        assertEquals(midnight(1), stored(task.getId()).getDueDate());
    }

    /** Moves the day wheel of the open picker sheet one row on, as a fling that comes to rest does. */
    private void turnDayWheelOn() {
        Fragment picker = sheet();
        waitFor(() -> picker.getView() != null && picker.getView().findViewById(R.id.picker_date).getHeight() > 0);
        RecyclerView days = picker.getView().findViewById(R.id.picker_date);
        waitFor(() -> days.getChildCount() > 0);
        days.smoothScrollBy(0, days.getChildAt(0).getHeight());
        settle();
        settle();
    }

    @Test
    public void remindersAddEditDeleteAndGetTheirAlarm() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        launch();
        Task task = open(context.getString(R.string.default_task_5));
        assertNull(task.getDueDate());
        // The reminder icon opens the reminders with a new default reminder and its picker.
        click(R.id.task_quick_edit_reminder);
        waitFor(() -> model.getReminderCount() == 1);
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.remindersRecyclerView) != null) dialog = shown;
        }
        Reminder reminder = model.getRemindersData().getValue().get(0);
        Date first = reminder.getDateTime();
        turnDayWheelOn();
        assertEquals(first.getTime() + 86_400_000L, reminder.getDateTime().getTime());
        // On a task without due date the reminder gives the due date, time included.
        assertEquals(reminder.getDateTime(), model.getTaskData().getValue().getDueDate());
        ((com.google.android.material.bottomsheet.BottomSheetDialogFragment) sheet()).dismiss();
        settle();

        // Tapping the row edits it in the picker again.
        RecyclerView reminders = dialog.findViewById(R.id.remindersRecyclerView);
        row(reminders, 0).itemView.performClick();
        settle();
        turnDayWheelOn();
        assertEquals(first.getTime() + 2 * 86_400_000L, reminder.getDateTime().getTime());
        ((com.google.android.material.bottomsheet.BottomSheetDialogFragment) sheet()).dismiss();
        settle();

        // A second one is added and deleted again.
        dialog.findViewById(R.id.addReminderButton).performClick();
        settle();
        assertEquals(2, model.getReminderCount());
        ((com.google.android.material.bottomsheet.BottomSheetDialogFragment) sheet()).dismiss();
        settle();
        row(reminders, 1).itemView.findViewById(R.id.reminderDelete).performClick();
        settle();
        assertEquals(1, model.getReminderCount());
        // With overlays allowed, the switch makes it an alarm.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        row(reminders, 0).itemView.findViewById(R.id.reminderIsAlarm).performClick();
        assertTrue(reminder.isAlarm());
        dialog.findViewById(R.id.remindersDoneButton).performClick();
        settle();

        activity.findViewById(R.id.edit_task_save).performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull("no alarm set for the saved reminder", alarm);
        assertEquals(reminder.getDateTime().getTime(), alarm.getTriggerAtMs());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.evtazo.tasks.logic.schedule.NotifyReceiver", intent.getComponent().getClassName());
        List<Reminder> saved = bg(() -> AppDatabase.requireDatabase().getReminderDao().getRemindersForTaskSync(task.getId()));
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).isAlarm());
    }

    @Test
    public void weeklyRepeatEndingAfterCountMovesTheCompletedTaskToNextWeek() {
        launch();
        Task task = open(context.getString(R.string.default_task_6));
        Dialog dialog = click(R.id.task_quick_edit_due);
        waitFor(() -> dialog.findViewById(R.id.saveDateButton) != null);
        dialog.findViewById(R.id.duePickerRepeat).performClick();
        settle();
        dialog.findViewById(R.id.repeatSwitch).performClick();
        // The unit is taken from a touched spinner only.
        android.widget.Spinner unit = dialog.findViewById(R.id.repeatEveryType);
        unit.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        unit.setSelection(1);
        settle();
        dialog.findViewById(R.id.repeatEndOccurrences).performClick();
        ((EditText) dialog.findViewById(R.id.repeatEndAfter)).setText("3");
        settle();
        dialog.findViewById(R.id.repeatDoneButton).performClick();
        settle();
        dialog.findViewById(R.id.saveDateButton).performClick();
        settle();
        assertTrue(model.getTaskData().getValue().isRepeat());

        activity.findViewById(R.id.task_quick_edit_checkbox).performClick();
        activity.findViewById(R.id.edit_task_save).performClick();
        String name = task.getName();
        Callable<Task> next = () -> {
            for (Task t : AppDatabase.requireDatabase().getTaskDao().getAllTasks()) {
                if (name.equals(t.getName()) && !t.getCompleted()) return t;
            }
            return null;
        };
        waitFor(() -> stored(task.getId()).getCompleted() && bg(next) != null);
        assertTrue(stored(task.getId()).getCompleted());
        Task moved = bg(next);
        assertNotNull("no next occurrence saved", moved);
        assertEquals(midnight(7), moved.getDueDate());
    }

    @Test
    public void completedTaskUntickedInTheEditorStaysUntickedThroughAStarAndIsSavedOpen() {
        launch();
        Task task = open(context.getString(R.string.default_task_2));
        activity.findViewById(R.id.task_quick_edit_checkbox).performClick();
        activity.findViewById(R.id.edit_task_save).performClick();
        waitFor(() -> stored(task.getId()).getCompleted());
        // The menu's "show completed" lists the completed tasks.
        activity.findViewById(R.id.main_menu_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().findFragmentByTag(MenuBottomSheet.class.getName())
                .requireView().findViewById(R.id.menu_show_completed).performClick();
        waitFor(() -> listed(task.getName()) != null && listed(task.getName()).getCompleted());
        open(task.getName());
        activity.findViewById(R.id.task_quick_edit_checkbox).performClick();
        activity.findViewById(R.id.edit_task_toggle).performClick();
        settle();
        activity.findViewById(R.id.edit_task_save).performClick();
        waitFor(() -> !stored(task.getId()).getCompleted());
        assertFalse(stored(task.getId()).getCompleted());
    }

    /** Types the subtasks in: row 0 adds the first; Done on the last title adds the next below it. */
    private void addSubtasks(RecyclerView list, String... names) {
        row(list, 0).itemView.performClick();
        settle();
        for (int i = 0; i < names.length; i++) {
            EditText title = row(list, i + 1).itemView.findViewById(R.id.subtask_title);
            title.setText(names[i]);
            if (i < names.length - 1) {
                title.onEditorAction(EditorInfo.IME_ACTION_DONE);
                settle();
            }
        }
    }

    @Test
    public void subtasksAreAddedRenamedCheckedReorderedAndDeleted() {
        launch();
        Task task = open(context.getString(R.string.default_task_3));
        RecyclerView list = activity.findViewById(R.id.task_quick_edit_subtasks);
        SubtaskAdapter adapter = (SubtaskAdapter) list.getAdapter();
        addSubtasks(list, "one", "two", "three");
        row(list, 2).itemView.findViewById(R.id.subtask_checkbox).performClick();
        assertEquals(4, adapter.getItemCount());
        // A drag of "one" below "two", as the drag handle's touch helper reports it.
        DragCallback drag = new DragCallback(adapter);
        drag.onMove(list, row(list, 1), row(list, 2));
        drag.clearView(list, row(list, 2));
        // The moved list reaches the screen after its diff (a background thread).
        waitFor(() -> "one".equals(((EditText) row(list, 2).itemView.findViewById(R.id.subtask_title)).getText().toString()));
        // "one" (now the second row) is deleted; the title in focus ("three", the last added) stays.
        View one = row(list, 2).itemView;
        assertEquals("one", ((EditText) one.findViewById(R.id.subtask_title)).getText().toString());
        one.findViewById(R.id.subtask_delete).performClick();
        settle();
        // Under Robolectric the focus chain can still point at a row the list has let go of, and
        // the scroll view's focus lookup then throws while the page closes: the focus is dropped.
        activity.getWindow().getDecorView().clearFocus();
        activity.findViewById(R.id.edit_task_save).performClick();
        waitFor(() -> bg(() -> AppDatabase.requireDatabase().getSubtaskDao().getSubtasksByTaskId(task.getId())).size() == 2);
        List<Subtask> saved = new ArrayList<>(bg(() -> AppDatabase.requireDatabase().getSubtaskDao().getSubtasksByTaskId(task.getId())));
        saved.sort((a, b) -> a.getPosition() - b.getPosition());
        assertEquals("two", saved.get(0).getName());
        assertTrue(saved.get(0).getCompleted());
        assertEquals("three", saved.get(1).getName());
        assertFalse(saved.get(1).getCompleted());
    }

    @Test
    public void subtaskDraggedTwoRowsDownIsSavedInItsNewPlace() {
        launch();
        Task task = open(context.getString(R.string.default_task_3));
        RecyclerView list = activity.findViewById(R.id.task_quick_edit_subtasks);
        addSubtasks(list, "one", "two", "three");
        // "one" dragged below "three" in one step of the touch helper.
        DragCallback drag = new DragCallback((SubtaskAdapter) list.getAdapter());
        drag.onMove(list, row(list, 1), row(list, 3));
        drag.clearView(list, row(list, 3));
        settle();
        activity.getWindow().getDecorView().clearFocus();
        activity.findViewById(R.id.edit_task_save).performClick();
        waitFor(() -> bg(() -> AppDatabase.requireDatabase().getSubtaskDao().getSubtasksByTaskId(task.getId())).size() == 3);
        List<Subtask> saved = new ArrayList<>(bg(() -> AppDatabase.requireDatabase().getSubtaskDao().getSubtasksByTaskId(task.getId())));
        saved.sort((a, b) -> a.getPosition() - b.getPosition());
        List<String> order = new ArrayList<>();
        for (Subtask subtask : saved) order.add(subtask.getName());
        assertEquals(java.util.Arrays.asList("two", "three", "one"), order);
    }

    @Test
    public void linkInTheNoteIsListedAndOpens() {
        launch();
        Task task = open(context.getString(R.string.default_task_2));
        ((EditText) activity.findViewById(R.id.task_quick_edit_description)).setText("Read https://example.com/guide first");
        activity.findViewById(R.id.edit_task_save).performClick();
        waitFor(() -> listed(task.getName()).getDescription() != null);
        open(task.getName());
        waitFor(() -> activity.findViewById(R.id.edit_task_links).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_task_links).getVisibility());
        activity.findViewById(R.id.edit_task_links).performClick();
        Fragment links = sheet();
        waitFor(() -> links.getView() != null);
        RecyclerView rows = links.getView().findViewById(R.id.bottom_subtasks_recycler_view);
        assertEquals(1, rows.getAdapter().getItemCount());
        row(rows, 0).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/guide", opened.getDataString());
    }

    @Test
    public void tagsProjectAndContextArePickedAndSaved() {
        launch();
        Task task = open(context.getString(R.string.default_task_4));
        Dialog tags = click(R.id.task_quick_edit_tags);
        ChipGroup chips = tags.findViewById(R.id.chipsGroup);
        waitFor(() -> chips.getChildCount() > 0);
        Chip chip = (Chip) chips.getChildAt(0);
        chip.performClick();
        tags.findViewById(R.id.select_tags_apply).performClick();
        settle();
        assertEquals(1, model.getTagsData().getValue().size());
        Tag tag = model.getTagsData().getValue().get(0);

        Dialog projects = click(R.id.task_quick_edit_project);
        RecyclerView projectRows = findList(projects.getWindow().getDecorView());
        row(projectRows, 0).itemView.performClick();
        settle();
        assertNotNull(model.getProjectData().getValue());
        long projectId = model.getProjectData().getValue().getId();

        Dialog contexts = click(R.id.task_quick_edit_context);
        RecyclerView contextRows = findList(contexts.getWindow().getDecorView());
        row(contextRows, 0).itemView.performClick();
        settle();
        assertNotNull(model.getContextData().getValue());
        long contextId = model.getContextData().getValue().getId();

        activity.findViewById(R.id.edit_task_save).performClick();
        waitFor(() -> bg(() -> AppDatabase.requireDatabase().getTagDao().findByTaskId(task.getId())).size() == 1);
        Task saved = stored(task.getId());
        assertEquals(Long.valueOf(projectId), saved.getProjectId());
        assertEquals(Long.valueOf(contextId), saved.getContextId());
        List<Tag> savedTags = bg(() -> AppDatabase.requireDatabase().getTagDao().findByTaskId(task.getId()));
        assertEquals(1, savedTags.size());
        assertEquals(tag.getId(), savedTags.get(0).getId());
    }

    /** Each of the task's tags shows one chip in the editor, also after another tag is picked. */
    @Test
    public void eachTagShowsOneChipInTheEditor() {
        launch();
        open(context.getString(R.string.default_task_3)); // seeded with two tags
        assertEquals(2, tagChips().size());
        Dialog tags = click(R.id.task_quick_edit_tags);
        ChipGroup all = tags.findViewById(R.id.chipsGroup);
        waitFor(() -> all.getChildCount() > 2);
        for (int i = 0; i < all.getChildCount(); i++) {
            Chip chip = (Chip) all.getChildAt(i);
            if (!chip.isChecked()) { chip.performClick(); break; }
        }
        tags.findViewById(R.id.select_tags_apply).performClick();
        settle();
        List<String> shown = tagChips();
        assertEquals(3, shown.size());
        assertEquals(3, new java.util.HashSet<>(shown).size());
    }

    /** The names on the editor's tag chips: the first on its own line, the rest after the controls. */
    /** In the tag sheet's editor: the colour button, then the list's last entry, the custom picker. */
    private Dialog openCustomColour(View tagSheet) {
        tagSheet.findViewById(R.id.i_color).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog colours = ShadowDialog.getLatestDialog();
        RecyclerView swatches = colours.findViewById(R.id.selectColorList);
        row(swatches, context.getResources().getIntArray(R.array.tags_colors).length).itemView.findViewById(R.id.colorImage).performClick();
        settle();
        return colours;
    }

    /** The stored tag with that name that needs sync (a new or edited one), or null. */
    private static Callable<Tag> tagNamed(String name) {
        return () -> {
            for (Tag t : AppDatabase.requireDatabase().getTagDao().getAll()) {
                if (name.equals(t.getName())) return t;
            }
            return null;
        };
    }

    private List<String> tagChips() {
        List<String> names = new ArrayList<>();
        for (int id : new int[]{R.id.edit_task_tags_first_line, R.id.task_quick_edit_control}) {
            ViewGroup group = activity.findViewById(id);
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof Chip) names.add(((Chip) group.getChildAt(i)).getText().toString());
            }
        }
        return names;
    }

    @Test
    public void tagCreatedFromTheEditorWithACustomColourIsGivenToTheTask() {
        launch();
        Task task = open(context.getString(R.string.default_task_1));
        Dialog tags = click(R.id.task_quick_edit_tags);
        tags.findViewById(R.id.select_dialog_edit).performClick();
        Fragment sheet = sheet();
        waitFor(() -> sheet.getView() != null && ((ChipGroup) sheet.getView().findViewById(R.id.chips_group)).getChildCount() > 0);
        View view = sheet.getView();
        view.findViewById(R.id.bottomAddButton).performClick();
        settle();
        ((EditText) view.findViewById(R.id.edit_tag_title)).setText("Errands");

        // The colour list ends in the custom entry after the palette; a touch on its picker picks.
        Dialog colours = openCustomColour(view);
        com.flask.colorpicker.ColorPickerView picker = colours.findViewById(R.id.selectCustomColorPicker);
        waitFor(() -> picker.getWidth() > 0);
        picker.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN,
                picker.getWidth() / 3f, picker.getHeight() / 4f, 0));
        int custom = picker.getSelectedColor();
        colours.findViewById(R.id.select_custom_color_apply).performClick();
        settle();
        view.findViewById(R.id.i_save).performClick();
        Callable<Tag> created = tagNamed("Errands");
        waitFor(() -> bg(created) != null);
        Tag tag = bg(created);
        assertNotNull("the new tag was not stored", tag);
        assertEquals(custom, tag.getIntColor());

        // Out of editing, the chips are checkable and a check gives the tag to the task.
        view.findViewById(R.id.bottomDoneButton).performClick();
        settle();
        ChipGroup chips = view.findViewById(R.id.chips_group);
        Chip errands = null;
        for (int i = 0; i < chips.getChildCount(); i++) {
            if ("Errands".equals(((Chip) chips.getChildAt(i)).getText().toString())) errands = (Chip) chips.getChildAt(i);
        }
        assertNotNull(errands);
        errands.performClick();
        ((com.google.android.material.bottomsheet.BottomSheetDialogFragment) sheet).dismiss();
        settle();
        activity.findViewById(R.id.edit_task_save).performClick();
        Callable<Boolean> given = () -> {
            for (Tag t : AppDatabase.requireDatabase().getTagDao().findByTaskId(task.getId())) {
                if (t.getId().equals(tag.getId())) return true;
            }
            return false;
        };
        waitFor(() -> bg(given));
        assertTrue(bg(given));
    }

    @Test
    public void customColourAppliedWithoutMovingThePickerKeepsTheTagsColour() {
        launch();
        open(context.getString(R.string.default_task_1));
        Dialog tags = click(R.id.task_quick_edit_tags);
        tags.findViewById(R.id.select_dialog_edit).performClick();
        Fragment sheet = sheet();
        waitFor(() -> sheet.getView() != null && ((ChipGroup) sheet.getView().findViewById(R.id.chips_group)).getChildCount() > 0);
        View view = sheet.getView();
        Chip chip = (Chip) ((ChipGroup) view.findViewById(R.id.chips_group)).getChildAt(0);
        Tag tag = (Tag) chip.getTag();
        int colour = tag.getIntColor();
        chip.performClick();
        settle();
        ((EditText) view.findViewById(R.id.edit_tag_title)).setText("Errands");
        Dialog colours = openCustomColour(view);
        colours.findViewById(R.id.select_custom_color_apply).performClick();
        settle();
        view.findViewById(R.id.i_save).performClick();
        Callable<Tag> renamed = tagNamed("Errands");
        waitFor(() -> bg(renamed) != null);
        assertEquals(tag.getId(), bg(renamed).getId());
        assertEquals(colour, bg(renamed).getIntColor());
    }
}
