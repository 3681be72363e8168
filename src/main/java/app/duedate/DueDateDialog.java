/*
 * Shows a task's due-date dialog built from one inflated layout, whose calendar, reminders and
 * repeat sections come from view stubs inflated on first use. show(false) opens the calendar, with
 * header icons that slide the repeat or reminders section over it; show(true) opens straight into
 * reminders after checking notification permission. Every edit goes through an activity-scoped
 * TaskEditorViewModel: the calendar writes the due date, the repeat is written when hideRepeat
 * closes its section, and reminders are added or removed there while an observer feeds the list
 * back into a ReminderAdapter. dueDateCalendar carries the chosen day between the calendar,
 * default reminders and the default repeat.
 */
package app.duedate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.archive.FullVersionFeatures;
import app.backup.DialogBuilder;
import app.calendar.CalendarStyle;
import app.core.AppPrefs;
import app.core.AppUtils;
import app.core.ColorUtils;
import app.core.DateHelper;
import app.core.IntentKeys;
import app.core.NotificationPermission;
import app.core.ViewHelper;
import app.filter.TaskEditorViewModel;
import com.evtazo.tasks.R;
import app.ui.adapters.CheckedChangeListener;
import app.ui.adapters.ReminderAdapter;
import app.listeners.AnimationListenerAdapter;
import app.ui.sheets.DateTimePickerBottomSheet;
import app.utils.ViewUtils;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.evtazo.tasks.entities.Reminder;
import com.evtazo.tasks.entities.Repeat;
import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.ui.activities.MainActivity;
import com.evtazo.tasks.ui.views.RecyclerViewEmptySupport;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DueDateDialog {
    /**
     * Created on first use; the same adapter backs the reminders list and every reminder picker
     * opened from this dialog.
     */
    private final Lazy reminderAdapter;
    /**
     * Resolved through ViewModelProvider(activity), so the instance is scoped to the activity and
     * shared with anything else in it that asks for TaskEditorViewModel; the dialog keeps no copy
     * of the task.
     */
    private final Lazy dueDateViewModel;
    /**
     * Lazy because repeatLayout only exists after repeatStub is inflated; in the code here every
     * first access comes after that inflation in the repeat icon's click handler or the switch it
     * reveals.
     */
    private final Lazy repeatSection;
    /**
     * True when the task had no getDateDue() value as show() read it; in reminders-only mode,
     * reminder edits then ask the view model to sync the due date with the latest reminder.
     */
    private boolean noDueDate;
    /**
     * Optional hook run last in the dismiss listener, after the keyboard listener and the reminder
     * observer are removed.
     */
    private Function0<Unit> dismissCallback;
    /**
     * Assigned at the end of show() and unregistered in the dismiss listener.
     */
    private Unregistrar keyboardListener;
    /**
     * Only toggles whether the repeat controls are enabled; the repeat itself reaches the view
     * model in hideRepeat.
     */
    private final CheckedChangeListener repeatSwitchListener;
    /**
     * Holds a day plus a time of day: it starts at the moment of construction, takes the task's
     * due date in show(), and calendar taps replace only year, month and day, so the time of day
     * survives each tap.
     */
    private final Calendar dueDateCalendar;
    private final FragmentActivity activity;
    /**
     * Inflated once with no parent; every lookup below searches this tree, so stub sections become
     * findable here once inflated.
     */
    private final View dialogView;

    public DueDateDialog(FragmentActivity activity) {
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(com.evtazo.tasks.R.layout.dialog_due_date, null);
        Intrinsics.checkNotNull(view);
        this.dialogView = view;
        final class DueDateViewModelInit extends Lambda<TaskEditorViewModel> implements Function0<TaskEditorViewModel> {
            DueDateViewModelInit() {
                super(0);
            }

            @Override
            public final TaskEditorViewModel invoke() {
                return new ViewModelProvider(DueDateDialog.this.activity).get(TaskEditorViewModel.class);
            }
        }
        this.dueDateViewModel = LazyKt.lazy(new DueDateViewModelInit());
        final class ReminderAdapterInit extends Lambda<ReminderAdapter> implements Function0<ReminderAdapter> {
            ReminderAdapterInit() {
                super(0);
            }

            @Override
            public final ReminderAdapter invoke() {
                return new ReminderAdapter(DueDateDialog.this.activity);
            }
        }
        this.reminderAdapter = LazyKt.lazy(new ReminderAdapterInit());
        final class RepeatSectionInit extends Lambda<RepeatSettings> implements Function0<RepeatSettings> {
            RepeatSectionInit() {
                super(0);
            }

            @Override
            public final RepeatSettings invoke() {
                ConstraintLayout layout = (ConstraintLayout)DueDateDialog.this.dialogView.findViewById(R.id.repeatLayout);
                FragmentManager fragmentManager = DueDateDialog.this.activity.getSupportFragmentManager();
                return new RepeatSettings(layout, fragmentManager);
            }
        }
        this.repeatSection = LazyKt.lazy(new RepeatSectionInit());
        final class RepeatSwitchListener extends Lambda implements Function1 {
            RepeatSwitchListener() {
                super(1);
            }

            public final void onRepeatToggled(boolean checked) {
                // Receives the new switch state and only enables or disables the repeat controls;
                // the task's stored repeat is left unchanged until hideRepeat.
                DueDateDialog.this.getRepeatSection().setEnabled(checked);
            }

            @Override
            public Object invoke(Object checked) {
                onRepeatToggled((Boolean) checked);
                return Unit.INSTANCE;
            }
        }
        this.repeatSwitchListener = new CheckedChangeListener(false, new RepeatSwitchListener(), 1, null);
        this.dueDateCalendar = Calendar.getInstance();
    }

    private final ReminderAdapter getReminderAdapter() {
        return (ReminderAdapter)this.reminderAdapter.getValue();
    }

    private final TaskEditorViewModel getDueDateViewModel() {
        return (TaskEditorViewModel)this.dueDateViewModel.getValue();
    }

    private final RepeatSettings getRepeatSection() {
        return (RepeatSettings)this.repeatSection.getValue();
    }

    /**
     * Gives the reminders panel the themed background and paints both of its buttons in the accent
     * colour as adjusted by themedColor.
     */
    private final void styleRemindersLayout(View remindersLayout) {
        ViewHelper helper = ViewHelper.instance;
        ConstraintLayout constraintLayout = (ConstraintLayout)remindersLayout.findViewById(R.id.remindersLayout);
        helper.applyBackground(constraintLayout, null);
        int color = helper.themedColor(this.activity, AppPrefs.getAccentColor(this.activity));
        ((Button)remindersLayout.findViewById(R.id.addReminderButton)).setTextColor(color);
        ((Button)remindersLayout.findViewById(R.id.remindersDoneButton)).setTextColor(color);
    }

    /**
     * Same styling as the reminders panel, applied to the repeat panel and its single Done button.
     */
    private final void styleRepeatLayout(View repeatLayout) {
        ViewHelper helper = ViewHelper.instance;
        ConstraintLayout constraintLayout = (ConstraintLayout)repeatLayout.findViewById(R.id.repeatLayout);
        helper.applyBackground(constraintLayout, null);
        int color = helper.themedColor(this.activity, AppPrefs.getAccentColor(this.activity));
        ((Button)repeatLayout.findViewById(R.id.repeatDoneButton)).setTextColor(color);
    }

    /**
     * Builds an unsaved reminder on the due date's day, at minute zero, with an hour chosen from
     * the due date's hour.
     */
    private final Reminder createDefaultReminder() {
        Calendar reminderCalendar = Calendar.getInstance();
        // Copies Calendar.YEAR, MONTH and DAY_OF_MONTH from the due date; the clock's time of day
        // stays until HOUR_OF_DAY and MINUTE are set.
        reminderCalendar.set(this.dueDateCalendar.get(1), this.dueDateCalendar.get(2), this.dueDateCalendar.get(5));
        reminderCalendar.set(12, 0);
        // For a due date of today the reminder goes to the next time slot after the current hour; otherwise 9:00
        if (DateUtils.isToday(this.dueDateCalendar.getTimeInMillis())) {
            // The hour is read from dueDateCalendar, which holds the task's due time or the
            // construction moment, not re-read from the clock. Example: hour 14 gives 18:00 the
            // same day, hour 9 gives 12:00, hour 6 gives 9:00, and hour 22 gives 9:00 the next
            // day.
            int currentHour = this.dueDateCalendar.get(11);
            if (currentHour >= 21) {
                // Calendar.add rolls over month and year ends, so a due date of 31 December at
                // 22:00 yields 1 January at 9:00.
                reminderCalendar.add(5, 1);
                reminderCalendar.set(11, 9);
            } else if (currentHour >= 8) {
                if (currentHour < 11) {
                    reminderCalendar.set(11, 12);
                } else if (currentHour < 17) {
                    reminderCalendar.set(11, 18);
                } else if (currentHour < 21) {
                    reminderCalendar.set(11, 22);
                }
            } else {
                reminderCalendar.set(11, 9);
            }
        } else {
            reminderCalendar.set(11, 9);
        }
        DateHelper dateHelper = DateHelper.INSTANCE;
        Date clearedSecondsDate = dateHelper.clearSeconds(reminderCalendar).getTime();
        // The same instant fills both date arguments; ReminderDateListener likewise keeps
        // setDateTime and setOriginalDateTime equal when the user picks a time.
        return new Reminder(null, null, clearedSecondsDate, clearedSecondsDate, false, false);
    }

    /**
     * Adds the reminder to the view model first, so the observer lists it, then opens the picker
     * on the very same Reminder object so the user can adjust the proposed time at once.
     */
    private final void addDefaultReminder(ReminderAdapter adapter) {
        Reminder reminder = this.createDefaultReminder();
        this.getDueDateViewModel().addReminder(reminder);
        this.showReminderPicker(reminder, adapter);
    }
         
    /**
     * Wires the inflated calendar section: date taps update dueDateCalendar and the repeat's start
     * date, while Save writes dueDateCalendar and Clear writes null as the due date, each then
     * closing the dialog.
     */
    private final void setupCalendar(View calendarView, Dialog dialog) {
        final class OnSaveDateClicked implements View.OnClickListener {
            public OnSaveDateClicked() {
                super();
            }

            public final void onClick(View v) {
                // Kotlin default-argument call: the second argument keeps its default value
                DueDateDialog.this.getDueDateViewModel().setDueDate(DueDateDialog.this.dueDateCalendar.getTime());
                // Dismissing runs the listener set in show(), which removes the keyboard listener
                // and the reminder observer before calling dismissCallback.
                dialog.dismiss();
            }
        }

        final class OnClearDateClicked implements View.OnClickListener {
            OnClearDateClicked() {
                super();
            }

            public void onClick(View view) {
                // Null removes the due date; the dialog then closes just as it does after Save.
                DueDateDialog.this.getDueDateViewModel().setDueDate(null);
                dialog.dismiss();
            }
        }

        this.styleCalendar(calendarView);
        MaterialCalendarView.StateBuilder controller = ((MaterialCalendarView)calendarView.findViewById(R.id.dueDateCalendarView)).state().edit();
        // StateBuilder changes take effect only on commit(), which applies the first weekday from
        // preferences.
        controller.setFirstDayOfWeek(AppPrefs.getFirstWeekDay(this.activity)).commit();
        ((MaterialCalendarView)calendarView.findViewById(R.id.dueDateCalendarView)).addDecorator(new CalendarStyle(this.activity));
        ((MaterialCalendarView)calendarView.findViewById(R.id.dueDateCalendarView)).setOnDateChangedListener((materialCalendarView, calendarDay, isSelected) -> {
            // CalendarDay months are 1-based, Calendar months 0-based
            dueDateCalendar.set(calendarDay.getYear(), calendarDay.getMonth() - 1, calendarDay.getDay());
            // The repeat's start date follows each tapped day immediately, independent of Save;
            // e.g. tapping 5 March on a 14:30 due date passes 5 March 14:30.
            getDueDateViewModel().setRepeatDueDate(dueDateCalendar.getTime());
        });
        // Opaque black arrows in the light theme, opaque white in the dark one.
        int navButtonColor = AppPrefs.isLightTheme(this.activity) ? Color.BLACK : Color.WHITE;
        ViewHelper.instance.tintDrawable(((MaterialCalendarView)calendarView.findViewById(R.id.dueDateCalendarView)).getLeftArrow(), navButtonColor);
        ViewHelper.instance.tintDrawable(((MaterialCalendarView)calendarView.findViewById(R.id.dueDateCalendarView)).getRightArrow(), navButtonColor);
        ((Button)calendarView.findViewById(R.id.saveDateButton)).setBackgroundResource(com.evtazo.tasks.R.drawable.background_button_dialog);
        ((Button)calendarView.findViewById(R.id.saveDateButton)).setOnClickListener(new OnSaveDateClicked());
        ((Button)calendarView.findViewById(R.id.clearDateButton)).setBackgroundResource(com.evtazo.tasks.R.drawable.background_button_dialog);
        ((Button)calendarView.findViewById(R.id.clearDateButton)).setOnClickListener(new OnClearDateClicked());
    }

    /**
     * Wires the reminders section once per inflation; closeOnDone is true in reminders-only mode
     * and false when the section was opened from the calendar view.
     */
    private final void setupReminders(View remindersLayout, Dialog dialog, boolean closeOnDone) {
        class OnAddReminderClicked implements View.OnClickListener {
            OnAddReminderClicked() {
                super();
            }
            
            @Override
            public void onClick(View view) {
                // Without the premium build only one reminder is allowed: once at least one
                // exists, the add button offers the purchase instead of adding.
                if (getDueDateViewModel().getReminderCount() >= 1 && !AppPrefs.instance.isPremiumBuild(DueDateDialog.this.activity)) {
                    FragmentActivity context = DueDateDialog.this.activity;
                    // Inside MainActivity the dialog closes and the activity's purchase screen
                    // opens directly; elsewhere a short snackbar on the dialog offers a button
                    // whose action, LaunchMainAction, starts MainActivity on its purchase flow.
                    if (context instanceof MainActivity) {
                        dialog.dismiss();
                        ((MainActivity)activity).showPurchase("from_reminders", false, false);
                    } else {
                        ViewHelper instance = ViewHelper.instance;
                        View dialogView = DueDateDialog.this.dialogView;
                        FragmentActivity context2 = context;
                        String message = AppUtils.INSTANCE.getFullVersionTitle(context2, FullVersionFeatures.getFeatures().get(3));
                        instance.createSnackbar(dialogView, message, null, new LaunchMainAction(DueDateDialog.this), null, com.google.android.material.snackbar.Snackbar.LENGTH_SHORT, com.evtazo.tasks.R.string.buy_full_button);
                    }
                } else {
                    DueDateDialog.this.addDefaultReminder(DueDateDialog.this.getReminderAdapter());
                }
            }
        }
        
        class RemindersDoneClicked implements View.OnClickListener {
            RemindersDoneClicked() {
                super();
            }

            public void onClick(View view) {
                // Done in reminders-only mode closes the dialog; otherwise it slides the section
                // away and returns to the calendar view.
                if (closeOnDone) {
                    dialog.dismiss();
                } else {
                    DueDateDialog.this.hideReminders();
                }
            }
        }

        class ReminderDeleteHandler extends Lambda implements Function1 {
            ReminderDeleteHandler() {
                super(1);
            }

            public Unit onReminderRemoved(Reminder reminder) {
                // Only the view model changes here; the observer then submits the shorter list to
                // the adapter and updates the header count.
                getDueDateViewModel().removeReminder(reminder);
                return Unit.INSTANCE;
            }

            @Override
            public Object invoke(Object input) {
                return onReminderRemoved((Reminder) input);
            }
        }
        class ReminderChangeHandler extends Lambda implements Function1 {
            ReminderChangeHandler() {
                super(1);
            }

            public Unit onReminderUpdated(Reminder reminder) {
                // Runs after ReminderDateListener has written the new time; only a task without a
                // due date, edited in reminders-only mode, asks the view model to sync its due
                // date with the latest reminder.
                if (noDueDate && closeOnDone) {
                    getDueDateViewModel().syncDueDateWithLatestReminder();
                }
                return Unit.INSTANCE;
            }

            @Override
            public Object invoke(Object input) {
                return onReminderUpdated((Reminder) input);
            }
        }
        class ReminderClickHandler extends Lambda implements Function2 {
            ReminderClickHandler() {
                super(2);
            }

            public Unit addReminder(Reminder reminder, View view) {
                // Tapping a row reopens the date-time picker on that reminder, which is then
                // edited in place.
                showReminderPicker(reminder, getReminderAdapter());
                return Unit.INSTANCE;
            }

            @Override
            public Object invoke(Object reminder, Object view) {
                return this.addReminder((Reminder) reminder, (View) view);
            }
        }

        this.styleRemindersLayout(remindersLayout);

        ((RecyclerViewEmptySupport)remindersLayout.findViewById(R.id.remindersRecyclerView)).setEmptyView((TextView)remindersLayout.findViewById(R.id.remindersRecyclerViewEmpty));
        ViewHelper.instance.applyTextColor((TextView)remindersLayout.findViewById(R.id.remindersRecyclerViewEmpty), true);
        // The adapter carries all three callbacks; ReminderDateListener later reads the edit
        // callback back from the adapter after a time is picked.
        this.getReminderAdapter().setOnItemClickListener(new ReminderClickHandler());
        this.getReminderAdapter().setEditCallback(new ReminderChangeHandler());
        this.getReminderAdapter().setDeleteCallback(new ReminderDeleteHandler());
        ((RecyclerViewEmptySupport)remindersLayout.findViewById(R.id.remindersRecyclerView)).setAdapter(this.getReminderAdapter());
        ((Button)remindersLayout.findViewById(R.id.remindersDoneButton)).setBackgroundResource(com.evtazo.tasks.R.drawable.background_button_dialog);
        ((Button)remindersLayout.findViewById(R.id.remindersDoneButton)).setOnClickListener(new RemindersDoneClicked());
        ((Button)remindersLayout.findViewById(R.id.addReminderButton)).setBackgroundResource(com.evtazo.tasks.R.drawable.background_button_dialog);
        ((Button)remindersLayout.findViewById(R.id.addReminderButton)).setOnClickListener(new OnAddReminderClicked());
    }
    
    /**
     * Styles the repeat section; its Done button runs the same hideRepeat as Back, which is where
     * the chosen repeat is written to the view model.
     */
    private final void setupRepeat(View repeatLayout) {
        class OnRepeatBackClicked implements View.OnClickListener {
            OnRepeatBackClicked() {
                super();
            }
            
            @Override
            public void onClick(View view) {
                DueDateDialog.this.hideRepeat();
            }
        }
        
        this.styleRepeatLayout(repeatLayout);
        ((Button)repeatLayout.findViewById(R.id.repeatDoneButton)).setBackgroundResource(com.evtazo.tasks.R.drawable.background_button_dialog);
        ((Button)repeatLayout.findViewById(R.id.repeatDoneButton)).setOnClickListener(new OnRepeatBackClicked());
    }

    /**
     * Opens the date-time bottom sheet preset to the reminder's original time as an ISO string;
     * when formatting yields null the sheet gets no arguments. The picked date comes back through
     * ReminderDateListener, which changes this Reminder in place.
     */
    private final void showReminderPicker(Reminder reminder, ReminderAdapter adapter) {
        DateTimePickerBottomSheet dateTimePicker = new DateTimePickerBottomSheet();
        String isoDateTime = DateHelper.INSTANCE.formatIsoDateTime(reminder.getOriginalDateTime());
        dateTimePicker.setArguments(isoDateTime != null ? AppUtils.INSTANCE.buildBundle(IntentKeys.INSTANCE.getDateStringKey(), isoDateTime) : null);
        dateTimePicker.setDateSelectedListener(new ReminderDateListener(reminder, adapter));
        dateTimePicker.show(this.activity.getSupportFragmentManager(), "bottom_sheet_dialog");
    }

    private final void updateCalendarSelection() {
        // Calendar months are 0-based and CalendarDay months 1-based, so March (Calendar month 2)
        // becomes CalendarDay month 3.
        CalendarDay calendarDay = CalendarDay.from(this.dueDateCalendar.get(1), this.dueDateCalendar.get(2) + 1, this.dueDateCalendar.get(5));
        MaterialCalendarView materialCalendarView = (MaterialCalendarView)this.dialogView.findViewById(R.id.dueDateCalendarView);
        // The null checks matter because show() also calls this before the calendar stub may be
        // inflated; the show listener calls it again after inflation.
        if (materialCalendarView != null) {
            materialCalendarView.setSelectedDate(calendarDay);
        }
        MaterialCalendarView materialCalendarView2 = (MaterialCalendarView)this.dialogView.findViewById(R.id.dueDateCalendarView);
        if (materialCalendarView2 != null) {
            // setCurrentDate moves the displayed month to the selected day, so a due date in
            // another month is visible when the calendar opens.
            materialCalendarView2.setCurrentDate(calendarDay);
        }
    }

    /**
     * Sliding in hides both header controls at once; sliding out waits until the animation ends,
     * then hides both sections whatever view was passed and restores the header controls.
     */
    private final void animateSection(View view, boolean isHiding) {
        Animation animation;
        if (isHiding) {
            animation = AnimationUtils.loadAnimation(this.activity, com.evtazo.tasks.R.anim.slide_out);
            animation.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    View repeatLayout = DueDateDialog.this.dialogView.findViewById(R.id.repeatLayout);
                    if (repeatLayout != null) {
                        // The repeat section is removed from layout with GONE, while the reminders
                        // section only becomes INVISIBLE and keeps its space.
                        repeatLayout.setVisibility(View.GONE);
                    }
                    View remindersLayout = DueDateDialog.this.dialogView.findViewById(R.id.remindersLayout);
                    if (remindersLayout != null) {
                        remindersLayout.setVisibility(View.INVISIBLE);
                    }
                    Task task = (Task)DueDateDialog.this.getDueDateViewModel().getTaskData().getValue();
                    // The repeat icon stays hidden for a completed task, matching the check show()
                    // makes when it opens.
                    DueDateDialog.this.dialogView.findViewById(R.id.duePickerRepeat).setVisibility(task != null && task.getCompleted() ? View.GONE : View.VISIBLE);
                    DueDateDialog.this.dialogView.findViewById(R.id.duePickerReminders).setVisibility(View.VISIBLE);
                }
            });
        } else {
            this.dialogView.findViewById(R.id.duePickerRepeat).setVisibility(View.GONE);
            this.dialogView.findViewById(R.id.duePickerReminders).setVisibility(View.GONE);
            animation = AnimationUtils.loadAnimation(this.activity, com.evtazo.tasks.R.anim.slide_in);
        }
        view.startAnimation(animation);
    }

    /**
     * Returns true only if notification permission is already held; otherwise it starts the
     * request and returns false, so each caller stops and the user must act again after granting.
     */
    private final boolean checkAccess() {
        NotificationPermission permission = NotificationPermission.INSTANCE;
        boolean check = NotificationPermission.hasNotificationPermission(this.activity);
        if (!check) {
            NotificationPermission.requestNotificationPermission(this.activity);
            return false;
        } else {
            return true;
        }
    }

    private final void hideReminders() {
        // Returns early while the section's animation has not ended, so a second tap or Back press
        // during the slide does not start another one.
        if (!this.dialogView.findViewById(R.id.remindersLayout).getAnimation().hasEnded()) {
            return;
        }
        TextView title = (TextView)this.dialogView.findViewById(R.id.duePickerTitle);
        title.setText(this.activity.getString(com.evtazo.tasks.R.string.title_due_date));
        ConstraintLayout layout = (ConstraintLayout)this.dialogView.findViewById(R.id.remindersLayout);
        this.animateSection(layout, true);
    }

    private final void hideRepeat() {
        // Same guard as hideReminders, so a Back press during the slide-in neither saves the
        // repeat nor starts the slide-out.
        if (!this.dialogView.findViewById(R.id.repeatLayout).getAnimation().hasEnded()) {
            return;
        }
        SwitchCompat repeatSwitch = (SwitchCompat)this.dialogView.findViewById(R.id.repeatSwitch);
        // The switch shows in the header only while the repeat section is open, so it is hidden
        // again before the title returns.
        repeatSwitch.setVisibility(View.GONE);
        TextView title = (TextView)this.dialogView.findViewById(R.id.duePickerTitle);
        title.setText(this.activity.getString(com.evtazo.tasks.R.string.title_due_date));
        // The only place the section's repeat is written to the view model; getEnabledRepeat
        // supplies the value the section reports for its current enabled state.
        this.getDueDateViewModel().setRepeat(this.getRepeatSection().getEnabledRepeat());
        ConstraintLayout layout = (ConstraintLayout)this.dialogView.findViewById(R.id.repeatLayout);
        this.animateSection(layout, true);
    }

    private final void applyTheme(View dialogView) {
        ViewHelper.instance.applyBackground(dialogView, null);
        // The raw accent tints the title background, while the progress bar uses the value
        // themedColor derives from it.
        int accentColor = AppPrefs.instance.getAccentColor(this.activity);
        ((ProgressBar)dialogView.findViewById(R.id.progressBar)).setIndeterminateTintList(ColorStateList.valueOf(ViewHelper.instance.themedColor(this.activity, AppPrefs.getAccentColor(this.activity))));
        ((TextView)dialogView.findViewById(R.id.duePickerTitle)).setBackgroundTintList(ColorStateList.valueOf(accentColor));
        ViewHelper helper = ViewHelper.instance;
        TextView textView = (TextView)dialogView.findViewById(R.id.duePickerTitle);
        helper.applyThemeTextColor(textView);
        helper = ViewHelper.instance;
        textView = (TextView)dialogView.findViewById(R.id.duePickerReminders);
        helper.applyThemeTextColor(textView);
        // The hint takes the same colours as the text, so the count field keeps one colour whether
        // it holds text or not.
        textView.setHintTextColor(textView.getTextColors());
        helper = ViewHelper.instance;
        SwitchCompat repeatSwitch = (SwitchCompat)dialogView.findViewById(R.id.repeatSwitch);
        helper.applyThemeTextColor(repeatSwitch);
        ViewHelper.instance.tintImageForTheme((ImageView)dialogView.findViewById(R.id.duePickerRepeat));
        // Each state set pairs by position with the entry of colors and trackColors at the same
        // index; the first thumb colour is the accent darkened by ColorUtils.darken with factor
        // 0.8.
        int[][] states = new int[][]{new int[]{-16842912}, new int[]{16842912}};
        int[] colors = new int[]{ColorUtils.darken(accentColor, 0.8F), -1};
        int[] trackColors = new int[]{ContextCompat.getColor(this.activity, com.evtazo.tasks.R.color.repeat_switch_off), ContextCompat.getColor(this.activity, com.evtazo.tasks.R.color.repeat_switch_on)};
        Drawable drawable = ((SwitchCompat)dialogView.findViewById(R.id.repeatSwitch)).getThumbDrawable();
        // Each switch drawable is wrapped with DrawableCompat before its tint list is set, and
        // skipped when the switch returns none.
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTintList(drawable, new ColorStateList(states, colors));
        }
      
        drawable = ((SwitchCompat)dialogView.findViewById(R.id.repeatSwitch)).getTrackDrawable();
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTintList(drawable, new ColorStateList(states, trackColors));
        }
    }

    /**
     * Colours the Save and Clear buttons with the themed accent and sets the calendar's selection
     * colour from ViewHelper.
     */
    private final void styleCalendar(View calendarLayout) {
        ViewHelper helper = ViewHelper.instance;
        int color = helper.themedColor(this.activity, AppPrefs.getAccentColor(this.activity));
        ((Button)calendarLayout.findViewById(R.id.saveDateButton)).setTextColor(color);
        ((Button)calendarLayout.findViewById(R.id.clearDateButton)).setTextColor(color);
        ((MaterialCalendarView)calendarLayout.findViewById(R.id.dueDateCalendarView)).setSelectionColor(helper.selectionColor(this.activity));
    }

    /**
     * Returns this so it can be chained before show(); the field is read when the dialog is
     * dismissed, so a callback set after show() still runs.
     */
    public final DueDateDialog setDismissCallback(Function0<Unit> callback) {
        this.dismissCallback = callback;
        return this;
    }

    /**
     * Builds a new AlertDialog around dialogView, shows it, then wires the header controls, reads
     * the task once, observes the reminders and installs the dismiss and keyboard handlers.
     */
    public final void show(boolean showReminders) {
        if (showReminders) {
            // In reminders-only mode nothing opens without notification permission; the request is
            // started and show must be called again afterwards.
            boolean granted = this.checkAccess();
            if (!granted) {
                return;
            }
        }

        androidx.appcompat.app.AlertDialog dialog = DialogBuilder.createDialogWithDefaults(DialogBuilder.instance, this.activity, this.dialogView, false, 4, null);
        dialog.setOnKeyListener((DialogInterface.OnKeyListener)(new DialogInterface.OnKeyListener() {
            // Back closes an open repeat or reminders section before the dialog itself
            public final boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
                // Returns true only for the event it handles; every other key event returns false
                // so the dialog processes it as usual.
                if (keyCode == 4 && event.getAction() == 1) {
                    ConstraintLayout repeatLayout = (ConstraintLayout)dialogView.findViewById(R.id.repeatLayout);
                    if (repeatLayout != null && ViewUtils.isVisible(repeatLayout)) {
                        hideRepeat();
                    } else {
                        ConstraintLayout remindersLayout = (ConstraintLayout)dialogView.findViewById(R.id.remindersLayout);
                        // In reminders-only mode the reminders section is the whole dialog, so
                        // Back dismisses instead of sliding it away.
                        if (remindersLayout != null && ViewUtils.isVisible(remindersLayout) && !showReminders) {
                            hideReminders();
                        } else {
                            di.dismiss();
                        }
                    }

                    return true;
                } else {
                    return false;
                }
            }
        }));
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public final void onShow(DialogInterface di) {
                if (!showReminders) {
                    // The calendar is inflated only in due-date mode; once inflated the stub is
                    // gone from the tree, so this lookup returns null and setup runs at most once.
                    ViewStub calendarStub = (ViewStub)dialogView.findViewById(R.id.calendarStub);
                    if (calendarStub != null) {
                        View calendarLayout = calendarStub.inflate();
                        DueDateDialog.this.setupCalendar(calendarLayout, dialog);
                        ((ProgressBar)DueDateDialog.this.dialogView.findViewById(R.id.progressBar)).setVisibility(View.GONE);
                        updateCalendarSelection();
                    }
                }

            }
        });
        dialog.show();
        ((SwitchCompat)this.dialogView.findViewById(R.id.repeatSwitch)).setOnCheckedChangeListener(this.repeatSwitchListener);
        ((ImageView)this.dialogView.findViewById(R.id.duePickerRepeat)).setOnClickListener(new View.OnClickListener() {
            
            // Opens the repeat section over the calendar: it inflates and sets up the section on
            // the first click, blanks the title so the switch stands in the header, slides the
            // section in and loads the task's repeat or a default.
            public final void onClick(View view) {
                ViewStub repeatStub = (ViewStub)dialogView.findViewById(R.id.repeatStub);
                if (repeatStub != null) {
                    repeatStub.inflate();
                    ConstraintLayout repeatLayout = (ConstraintLayout)dialogView.findViewById(R.id.repeatLayout);
                    setupRepeat(repeatLayout);
                }
                TextView title = (TextView)dialogView.findViewById(R.id.duePickerTitle);
                title.setText("");
                SwitchCompat repeatSwitch = (SwitchCompat)dialogView.findViewById(R.id.repeatSwitch);
                ((View)repeatSwitch).setVisibility(View.VISIBLE);
                ConstraintLayout repeatLayout = (ConstraintLayout)dialogView.findViewById(R.id.repeatLayout);
                ((View)repeatLayout).setVisibility(View.VISIBLE);
                ConstraintLayout layout = (ConstraintLayout)dialogView.findViewById(R.id.repeatLayout);
                animateSection((View)layout, false);
                Object taskValue = getDueDateViewModel().getTaskData().getValue();
                // The task must already be loaded in the view model; checkNotNull throws
                // otherwise.
                Intrinsics.checkNotNull(taskValue);
                Repeat repeat = ((Task)taskValue).getRepeat();
                // The switch is set while repeatSwitchListener is disabled, and the section's
                // enabled state is applied directly below from the task's repeat.
                repeatSwitchListener.setEnabled(false);
                ((SwitchCompat)dialogView.findViewById(R.id.repeatSwitch)).setChecked(repeat != null);
                repeatSwitchListener.setEnabled(true);
                RepeatSettings settings = getRepeatSection();
                Repeat shownRepeat;
                if (repeat == null) {
                    // With no stored repeat the section shows a proposal: every 1 day from
                    // dueDateCalendar's moment, with no end and the due date's
                    // Calendar.DAY_OF_WEEK as text (a Monday gives "2"), left disabled until the
                    // switch is turned on.
                    String timeString = DateHelper.INSTANCE.formatIsoDateTime(dueDateCalendar.getTime());
                    Intrinsics.checkNotNull(timeString);
                    shownRepeat = new Repeat(null, null, timeString, 1, com.evtazo.tasks.entities.enums.RepeatIntervalType.DAY, String.valueOf(dueDateCalendar.get(7)), false, com.evtazo.tasks.entities.enums.RepeatEndType.NEVER, 21, null);
                } else {
                    shownRepeat = repeat;
                }

                settings.setRepeat(shownRepeat);
                settings = getRepeatSection();
                settings.setEnabled(repeat != null);
            }
        });
        ((TextView)this.dialogView.findViewById(R.id.duePickerReminders)).setOnClickListener(new View.OnClickListener() {
        
            public final void onClick(View view) {
                // Permission is checked on every tap, not only on first opening.
                if (!checkAccess()) {
                    return;
                }

                ViewStub remindersStub = (ViewStub)dialogView.findViewById(R.id.remindersStub);
                if (remindersStub != null) {
                    View remindersLayout = remindersStub.inflate();
                    // showReminders becomes closeOnDone, deciding whether Done later closes the
                    // dialog or only this section.
                    DueDateDialog.this.setupReminders(remindersLayout, dialog, showReminders);
                }
                TextView title = (TextView)dialogView.findViewById(R.id.duePickerTitle);
                title.setText(activity.getString(com.evtazo.tasks.R.string.title_reminders));
                ((ConstraintLayout)dialogView.findViewById(R.id.remindersLayout)).setVisibility(View.VISIBLE);
                ConstraintLayout layout = (ConstraintLayout)dialogView.findViewById(R.id.remindersLayout);
                animateSection((View)layout, false);
                // An empty list opens straight onto a new default reminder and its picker.
                if (getReminderAdapter().getItemCount() == 0) {
                    addDefaultReminder(getReminderAdapter());
                }
            }
        });
        // Header visibility, noDueDate and dueDateCalendar come from the task value current at
        // this moment.
        Task task = (Task)this.getDueDateViewModel().getTaskData().getValue();
        if (task != null) {
            ((ImageView)this.dialogView.findViewById(R.id.duePickerRepeat)).setVisibility(task.getCompleted() ? View.GONE : View.VISIBLE);
            // getDateDue decides noDueDate, while getDueDate below supplies the calendar's date.
            this.noDueDate = task.getDateDue() == null;
            if (task.getDueDate() != null) {
                this.dueDateCalendar.setTime(task.getDueDate());
                this.updateCalendarSelection();
            }
        }

        // Mirrors the view model's reminder list into the adapter and the header: a mutable copy
        // is submitted, the header shows the count in brackets, and the add button changes with
        // the list size.
        final class ReminderListObserver implements Observer<List<? extends Reminder>> {
            ReminderListObserver() {
                super();
            }
            
            @Override
            public void onChanged(List<? extends Reminder> list) {
                List<? extends Reminder> it = list;
                if (it != null) {
                    getReminderAdapter().submitList(kotlin.collections.CollectionsKt.toMutableList(it));
                    TextView countView = DueDateDialog.this.dialogView.findViewById(R.id.duePickerReminders);
                    // Example: three reminders show "(3)"; an empty list shows an empty string.
                    String countText = it.isEmpty() ? "" : "(" + it.size() + ")";
                    countView.setText(countText);
                    // At most five reminders: hide the add button once the limit is reached
                    if (it.size() >= 5) {
                        Button addMore = dialogView.findViewById(R.id.addReminderButton);
                        if (addMore != null) {
                            addMore.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // With fewer than five reminders the add button reappears, reading
                        // due_date_add for an empty list and due_date_add_more otherwise; the null
                        // checks cover a reminders section not yet inflated.
                        Button addMore = dialogView.findViewById(R.id.addReminderButton);
                        if (addMore != null) {
                            addMore.setVisibility(View.VISIBLE);
                        }
                        Button addButton = dialogView.findViewById(R.id.addReminderButton);
                        if (addButton != null) {
                            addButton.setText(
                                    activity.getString(
                                            it.isEmpty() == false
                                            ? com.evtazo.tasks.R.string.due_date_add_more
                                            : com.evtazo.tasks.R.string.due_date_add));
                        }
                    }
                }
            }
        }
        ReminderListObserver reminderObserver = new ReminderListObserver();
        // Observed with the activity as lifecycle owner, so it would keep receiving updates after
        // the dialog closes; the dismiss listener removes it.
        this.getDueDateViewModel().getRemindersData().observe(this.activity, reminderObserver);
        dialog.setOnDismissListener((DialogInterface.OnDismissListener)(new DialogInterface.OnDismissListener() {
            public final void onDismiss(DialogInterface di) {
                // keyboardListener is assigned at the end of show(), after this listener is
                // installed.
                keyboardListener.unregister();
                getDueDateViewModel().getRemindersData().removeObserver(reminderObserver);
                Function0<Unit> callback = dismissCallback;
                if (callback != null) {
                    callback.invoke();
                }

            }
        }));
        // Reminders-only mode sets up the section with closeOnDone true, hides both header
        // controls and seeds a default reminder when the view model has none.
        if (showReminders) {
            ((TextView)this.dialogView.findViewById(R.id.duePickerTitle)).setText((CharSequence)this.activity.getString(com.evtazo.tasks.R.string.title_reminders));
            ViewStub remindersStub = (ViewStub)this.dialogView.findViewById(R.id.remindersStub);
            if (remindersStub != null) {
                View remindersLayout = remindersStub.inflate();
                if (remindersLayout != null) {
                    this.setupReminders(remindersLayout, (Dialog)dialog, true);
                }
            }

            ((ConstraintLayout)this.dialogView.findViewById(R.id.remindersLayout)).setVisibility(View.VISIBLE);
            ((ImageView)this.dialogView.findViewById(R.id.duePickerRepeat)).setVisibility(View.GONE);
            ((TextView)this.dialogView.findViewById(R.id.duePickerReminders)).setVisibility(View.GONE);
            // Uses the view model's count; with none, a default reminder is added and its picker
            // opened at once.
            if (this.getDueDateViewModel().getReminderCount() == 0) {
                this.addDefaultReminder(this.getReminderAdapter());
            }
        }

        this.applyTheme(this.dialogView);
        // Drop the focus when the keyboard closes
        this.keyboardListener = KeyboardVisibilityEvent.INSTANCE.registerEventListener(this.activity, isOpen -> {
            if (!isOpen) {
                // getCurrentFocus returns null when no view in the dialog has focus, so the clear
                // is skipped then.
                View focused = dialog.getCurrentFocus();
                if (focused != null) {
                    focused.clearFocus();
                }
            }
        });
    }

    /**
     * Static accessors give other classes in this package the dialog's activity, adapter, flag,
     * repeat section, view model, view and reminder picker; LaunchMainAction uses getActivity$p.
     */
    public static final FragmentActivity getActivity$p(DueDateDialog owner) {
        return owner.activity;
    }

    public static final ReminderAdapter access$getReminderAdapter(DueDateDialog owner) {
        return owner.getReminderAdapter();
    }

    public static final boolean isNoDueDate(DueDateDialog owner) {
        return owner.noDueDate;
    }

    public static final RepeatSettings access$getRepeatSection(DueDateDialog owner) {
        return owner.getRepeatSection();
    }

    public static final TaskEditorViewModel access$getDueDateViewModel(DueDateDialog owner) {
        return owner.getDueDateViewModel();
    }

    public static final View getDialogView(DueDateDialog owner) {
        return owner.dialogView;
    }

    public static final void showReminderPickerFor(DueDateDialog owner, Reminder reminder, ReminderAdapter adapter) {
        owner.showReminderPicker(reminder, adapter);
    }
}
