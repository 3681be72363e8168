/*
 * Offers snooze choices, shown as a three-column grid of Snooze options, either for a task's due
 * date or for a group of reminders. Each options list is built first, and its order matters
 * because a click finds its choice by adapter position in that same list. An option writes the new
 * date through Repository, cancels the task's notification and dismisses the dialog. The due-date
 * path also sets snoozed, which the dismiss listener from setOnSnoozeListener passes to the
 * caller. Picking a reminder date hands over to a new SnoozeDialog showing the due-date options
 * for that reminder's task.
 */
package app.backup;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppConstants;
import app.core.AppPrefs;
import app.core.AppUtils;
import app.core.DateHelper;
import app.core.IntentKeys;
import app.core.ViewHelper;
import app.duedate.DueDateDialog;
import app.filter.TaskEditorViewModel;
import livedata.LiveDataObserver;
import app.remoteconfig.RemoteConfigHelper;
import app.repository.Repository;
import app.tasks.dao.TaskDao;
import app.ui.adapters.SnoozeAdapter;
import app.ui.sheets.DateTimePickerBottomSheet;

import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.Reminder;
import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.entities.enums.Snooze;
import com.evtazo.tasks.logic.db.AppDatabase;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.meldaro.components.spinnerdatetimepicker.SpinnerPickerView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SnoozeDialog extends DialogBase {
    private final FragmentActivity activity;
    /**
     * The caller's listener is kept so that saveTaskAndRefresh can pass it on to a follow-up
     * dialog.
     */
    private Function1<? super Boolean, Unit> snoozeListener;
    /**
     * Becomes true only after a due-date option has been saved; it is read when the dialog is
     * dismissed.
     */
    private boolean snoozed;

    public SnoozeDialog(FragmentActivity activity) {
        super();
        this.activity = activity;
    }

    private final void dismissNotification(long taskId) {
        // Called after each save, so the notification for that task is cleared along with the
        // snooze.
        AppUtils.INSTANCE.cancelNotification(this.activity, taskId);
    }

    private final void showSnoozeList(final List<? extends Snooze> options, final Task task, Function1<? super RecyclerView.ViewHolder, Unit> optionClick) {
        // Both options lists are laid out in a three-column grid in list order, and the adapter
        // receives the same list that the click handlers index into.
        View view = createView(activity);
        ((RecyclerView) view.findViewById(R.id.dialog_snooze_list)).setLayoutManager(new GridLayoutManager(this.activity, 3));
        SnoozeAdapter adapter = new SnoozeAdapter(this.activity, task, options);
        ((RecyclerView) view.findViewById(R.id.dialog_snooze_list)).setAdapter(adapter);
        adapter.setOnSnoozeClickListener(optionClick);
        showDialog();
    }

    @Override
    public int[] getButtonIds() {
        // There are no fixed buttons; every action comes from the option grid.
        return new int[0];
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_snooze;
    }

    @Override
    public int getDialogWidth() {
        return 0;
    }

    public final SnoozeDialog setOnSnoozeListener(Function1<? super Boolean, Unit> listener) {
        this.snoozeListener = listener;
        // The dismiss listener reads snoozed when the dialog is dismissed, not when it is
        // registered, so a save made later is still reported. Passing null installs a listener
        // that reports nothing; saveTaskAndRefresh relies on this to keep the closing dialog
        // silent.
        super.setOnDismissListener(new Function0<Unit>() {
            public final void notifySnoozed() {
                Function1<? super Boolean, Unit> current = listener;
                if (current != null) {
                    current.invoke(snoozed);
                }
            }

            @Override
            public Unit invoke() {
                notifySnoozed();
                return Unit.INSTANCE;
            }
        });
        // Returns this so that construction, the listener and the show call can be chained.
        return this;
    }

    public final void showSnoozeOptions(final Task task) {
        final List<Snooze> options = CollectionsKt.mutableListOf(Snooze.TODAY, Snooze.TOMORROW);
        if (task.isRepeat()) {
            // Index 0 puts NEXT at the head of the grid, and only for repeating tasks.
            options.add(0, Snooze.NEXT);
        }
        // Tomorrow's date for this task is the reference used to hide duplicate choices;
        // Intrinsics.areEqual treats two nulls as equal.
        Date tomorrow = (Date) Snooze.TOMORROW.getGetDate().invoke(this.activity, task);
        // weekend and next week are only offered when they differ from tomorrow
        if (!Intrinsics.areEqual(tomorrow, Snooze.WEEKEND.getGetDate().invoke(this.activity, task))) {
            options.add(Snooze.WEEKEND);
        }
        if (!Intrinsics.areEqual(tomorrow, Snooze.NEXT_WEEK.getGetDate().invoke(this.activity, task))) {
            options.add(Snooze.NEXT_WEEK);
        }
        // PICK and CLEAR always come last. Example: a repeating task whose weekend date equals
        // tomorrow's, and whose next-week date differs, gets NEXT, TODAY, TOMORROW, NEXT_WEEK,
        // PICK, CLEAR.
        options.add(Snooze.PICK);
        options.add(Snooze.CLEAR);
        showSnoozeList(options, task, new Function1<RecyclerView.ViewHolder, Unit>() {
            public final void onOptionClicked(RecyclerView.ViewHolder holder) {
                // The view model is loaded with a copy, so edits stay off the original task, which
                // the PICK path later compares against the result.
                final TaskEditorViewModel viewModel = new ViewModelProvider(activity).get(TaskEditorViewModel.class);
                viewModel.loadTask(task.copy());
                // The adapter position maps back into options because the adapter was given this
                // same list in the same order.
                Snooze option = options.get(holder.getAdapterPosition());
                if (option == Snooze.PICK) {
                    // PICK hands the edit to DueDateDialog, which works on the same view model;
                    // saving waits until that dialog is dismissed.
                    new DueDateDialog(activity).setDismissCallback(new Function0<Unit>() {
                        public final void updateTaskDueDate() {
                            Object value = viewModel.getTaskData().getValue();
                            Intrinsics.checkNotNull(value);
                            Task modifiedTask = (Task) value;
                            // Saves only when the due date, reminders or repeat changed. If the
                            // picker closes with no change, nothing is written and this snooze
                            // dialog stays open.
                            if (!task.isDueDateRemindersAndRepeatSameAs(modifiedTask)) {
                                new Repository().updateTask(modifiedTask, activity, false, false, null);
                                Long taskId = task.getId();
                                Intrinsics.checkNotNull(taskId);
                                dismissNotification(taskId);
                                snoozed = true;
                                dismiss();
                            }
                        }

                        @Override
                        public Unit invoke() {
                            updateTaskDueDate();
                            return Unit.INSTANCE;
                        }
                    }).show(false);
                } else {
                    // Every other option computes its date from the task and writes it straight
                    // away, with no change check.
                    viewModel.setDueDate((Date) option.getGetDate().invoke(activity, task));
                    Repository repository = new Repository();
                    Object value = viewModel.getTaskData().getValue();
                    Intrinsics.checkNotNull(value);
                    repository.updateTask((Task) value, activity, false, false, null);
                    Long taskId = task.getId();
                    Intrinsics.checkNotNull(taskId);
                    dismissNotification(taskId);
                    snoozed = true;
                    dismiss();
                }
            }

            @Override
            public Unit invoke(RecyclerView.ViewHolder o) {
                onOptionClicked(o);
                return Unit.INSTANCE;
            }
        });
    }

    public final void showReminderSnoozeOptions(final List<Reminder> reminders) {
        // Five entries in this order; the later swap and the append below keep that count or add
        // one.
        final List<Snooze> options = CollectionsKt
                .mutableListOf(Snooze.IN_15_MIN, Snooze.HOUR, Snooze.TONIGHT, Snooze.TOMORROW_MORNING, Snooze.PICK_TIME);
        // too late for "tonight": an empty slot takes its place
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= AppConstants.INSTANCE.getTonightHour() - 1) {
            // Example: with a tonight hour of 20, the swap applies from 19:00 onward. EMPTY keeps
            // five entries ahead of a possible PICK_DATE.
            options.remove(Snooze.TONIGHT);
            options.add(Snooze.EMPTY);
        }
        // Picking a date is offered only for exactly one reminder, because that path opens the
        // due-date options of a single task.
        if (reminders.size() == 1) {
            options.add(Snooze.PICK_DATE);
        }
        // No task is passed, since reminder options compute their dates without one.
        showSnoozeList(options, null, new ReminderSnoozeClick(options, reminders, this));
    }

    /**
     * When the task has loaded, a fresh dialog with the due-date options takes over and inherits
     * the listener; a null task opens nothing, but this dialog still closes.
     */
    private static final void saveTaskAndRefresh(
            SnoozeDialog this$0, Task task) {
        if (task != null) {
            new SnoozeDialog(this$0.activity)
                    .setOnSnoozeListener(this$0.snoozeListener)
                    .showSnoozeOptions(task);
        }
        // The listener is handed to the new dialog before it is cleared here, so dismissing this
        // dialog reports nothing and the new dialog reports instead.
        this$0.setOnSnoozeListener(null);
        this$0.dismiss();
    }

    private static final void applyReminderTime(Calendar calendar, final List<Reminder> $reminders, SnoozeDialog this$0, TimePickerDialog timePickerDialog, int hours, int minutes, int seconds) {
        // Only hour and minute change. The date and seconds stay from the first reminder's time,
        // and the picker's seconds argument is ignored.
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);

        // Every reminder gets the same moment. Example: reminders on Monday 09:30 and Tuesday
        // 18:00, with 14:15 picked, both become Monday 14:15, taken from the first reminder's
        // date.
        for (Reminder reminder : $reminders) {
            // getTime builds a new Date on each pass, so the reminders don't share one Date
            // object.
            Date dateTime = calendar.getTime();
            reminder.setDateTime(dateTime);
            new Repository().saveReminder(reminder, this$0.activity);
            Long taskId = reminder.getTaskId();
            Intrinsics.checkNotNull(taskId);
            this$0.dismissNotification(taskId);
        }
        this$0.dismiss();
    }

    /**
     * Click handler for the reminder grid, holding the options, the reminders and the owning
     * dialog; super(1) declares it as a one-argument function.
     */
    final static class ReminderSnoozeClick extends Lambda<Unit> implements Function1<RecyclerView.ViewHolder, Unit> {
        final List<Snooze> snoozes;
        final List<Reminder> reminders;
        final SnoozeDialog dialog;

        ReminderSnoozeClick(List<Snooze> snoozes, List<Reminder> reminders, SnoozeDialog dialog) {
            super(1);
            this.snoozes = snoozes;
            this.reminders = reminders;
            this.dialog = dialog;
        }

        public final void onSnoozeItemClicked(RecyclerView.ViewHolder holder) {
            // Uses the same position-to-option mapping as the due-date grid.
            Snooze option = snoozes.get(holder.getAdapterPosition());
            Calendar calendar;

            if (option == Snooze.PICK_DATE) {
                AppDatabase.Companion companion = AppDatabase.Companion;
                TaskDao taskDao = companion.getInstance().getTaskDao();
                // Only the first reminder's task is loaded, which matches PICK_DATE being offered
                // for exactly one reminder.
                Long taskId = reminders.get(0).getTaskId();
                Intrinsics.checkNotNull(taskId);
                // The loaded task goes to saveTaskAndRefresh, which replaces this dialog.
                LiveDataObserver.observeOnce(taskDao.observeTaskWithDetails(taskId), task -> saveTaskAndRefresh(dialog, task));
            } else if (option == Snooze.PICK_TIME) {
                calendar = Calendar.getInstance();
                // The picker starts from the first reminder's current time.
                calendar.setTime(reminders.get(0).getDateTime());

                // A remote config flag chooses between the spinner bottom sheet and
                // TimePickerFragment.
                if (RemoteConfigHelper.instance.isStubFeatureEnabled()) {
                    DateTimePickerBottomSheet sheetDialog = new DateTimePickerBottomSheet();
                    String dateString = DateHelper.INSTANCE.formatIsoDateTime(calendar.getTime());
                    // If the date can't be formatted, the arguments are set to null and the
                    // time-mode key is skipped as well.
                    Bundle bundle = dateString != null
                            ? AppUtils.INSTANCE.buildBundle(IntentKeys.INSTANCE.getDateStringKey(), dateString)
                            : null;
                    if (bundle != null) {
                        bundle.putString(IntentKeys.INSTANCE.getDateTimePickerModeKey(), SpinnerPickerView.Mode.time.toString());
                    }
                    sheetDialog.setArguments(bundle);
                    sheetDialog.setDateSelectedListener(new SpinnerPickerView.OnSelectedListener() {
                        @Override
                        public void onSelected(Date date) {
                            // the picked date is not used here
                        }
                    });
                    sheetDialog.show(dialog.activity.getSupportFragmentManager(), "bottom_sheet_dialog");
                } else {
                    // The callback saves through applyReminderTime, using the calendar prepared
                    // above; 24-hour mode follows DateHelper's check for the activity.
                    TimePickerFragment timePickerDialog = TimePickerFragment.factory.newInstance(
                            (view, hours, minutes, seconds) -> applyReminderTime(calendar, reminders, dialog, view, hours, minutes, seconds),
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE),
                            DateHelper.INSTANCE.is24HourFormat(dialog.activity));
                    timePickerDialog.vibrate(false);
                    timePickerDialog.setThemeDark(!AppPrefs.instance.isLightTheme(dialog.activity));
                    timePickerDialog.setAccentColor(AppPrefs.getAccentColor(dialog.activity));
                    timePickerDialog.show(dialog.activity.getSupportFragmentManager(), "Timepickerdialog");
                }
            } else {
                for (Reminder reminder : reminders) {
                    // The date is computed inside the loop, once per reminder, with no task;
                    // checkNotNull fails with an exception if an option yields no date.
                    Object date = option.getGetDate().invoke(dialog.activity, null);
                    Intrinsics.checkNotNull(date);
                    reminder.setDateTime((Date) date);
                    new Repository().saveReminder(reminder, dialog.activity);
                    Long taskId = reminder.getTaskId();
                    Intrinsics.checkNotNull(taskId);
                    dialog.dismissNotification(taskId);
                }
                // The dialog is dismissed only after every reminder has been saved and its
                // notification cleared.
                dialog.dismiss();
            }
        }

        @Override
        public Unit invoke(RecyclerView.ViewHolder o) {
            onSnoozeItemClicked(o);
            return Unit.INSTANCE;
        }
    }
}
