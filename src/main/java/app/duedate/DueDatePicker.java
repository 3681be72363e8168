/*
 * Shows a date-picking dialog built from one inflated layout that is reused across show() calls.
 * show() detaches the layout from any earlier parent and wraps it in a new dialog. When that
 * dialog appears, the calendar stub is inflated once and its day listener and buttons are wired.
 * Picked days are written into a shared Calendar. Save passes its time to the listener, Clear
 * passes null, and both dismiss the latest dialog.
 */
package app.duedate;

import kotlin.Unit;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.backup.DialogBuilder;
import app.calendar.CalendarStyle;
import app.core.AppPrefs;
import app.core.ViewHelper;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.evtazo.tasks.R;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.Date;

/**
 * Reusable component for selecting a date. It uses dialog and MaterialCalendarView library.
 */
public final class DueDatePicker {
    private final View view;
    private final FragmentActivity activity;

    /**
     * This may stay null, in which case both buttons only dismiss the dialog.
     */
    private Function1<? super Date, Unit> listener;

    /** The dialog from the latest show(), which the buttons dismiss. */
    private Dialog shownDialog;

    /**
     * Starts at the moment of construction, so Save without picking a day returns that instant;
     * picking a day changes only the date and keeps the time of day.
     */
    private final Calendar calendar;

    public DueDatePicker(FragmentActivity activity) {
        this.activity = activity;

        // Inflated once with no parent; every dialog reuses this view.
        View view = LayoutInflater.from(this.activity).inflate(R.layout.dialog_due_date, null);
        Intrinsics.checkNotNull(view);

        this.view = view;
        this.calendar = Calendar.getInstance();
    }

    /**
     * Called after dialog.show() on each show. The spinner gets the themed accent colour, while
     * the title background gets the raw accent colour.
     */
    private void applyTheme() {
        ViewHelper.instance.applyBackground(this.view, null);

        ProgressBar progressBar = (ProgressBar) this.view.findViewById(R.id.progressBar);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(ViewHelper.instance.themedColor(this.activity, AppPrefs.getAccentColor(this.activity))));

        int color = AppPrefs.instance.getAccentColor(this.activity);
        ((TextView) this.view.findViewById(R.id.duePickerTitle))
                .setBackgroundTintList(ColorStateList.valueOf(color));

        TextView title = (TextView) this.view.findViewById(R.id.duePickerTitle);
        ViewHelper.instance.applyThemeTextColor(title);
    }

    private void tintButtons(View view) {
        int color = ViewHelper.instance.themedColor(this.activity, AppPrefs.getAccentColor(this.activity));

        ((Button) view.findViewById(R.id.saveDateButton)).setTextColor(color);
        ((Button) view.findViewById(R.id.clearDateButton)).setTextColor(color);

        MaterialCalendarView calendarView = (MaterialCalendarView) view.findViewById(R.id.dueDateCalendarView);
        calendarView.setSelectionColor(ViewHelper.instance.calendarSelectionColor(this.activity));
    }

    /**
     * Wires the inflated calendar layout. Both buttons dismiss the dialog from the latest show().
     */
    private void setupCalendar(final View view) {
        this.tintButtons(view);

        ((MaterialCalendarView) view.findViewById(R.id.dueDateCalendarView)).addDecorator(new CalendarStyle(this.activity));

        ((MaterialCalendarView) view.findViewById(R.id.dueDateCalendarView)).setOnDateChangedListener(

                (materialCalendarView, calendarDay, selected) -> {
                    // The calendar day's month is 1-based, Calendar's is 0-based.
                    calendar.set(calendarDay.getYear(), calendarDay.getMonth() - 1, calendarDay.getDay());
                });

        // Arrows are black on the light theme and white otherwise.
        int tintColor;
        if(AppPrefs.isLightTheme(activity)) {
            tintColor = Color.BLACK;
        } else {
            tintColor = Color.WHITE;
        }

        ViewHelper.instance.tintDrawable(
                ((MaterialCalendarView) view.findViewById(R.id.dueDateCalendarView)).getLeftArrow()
                , tintColor);
        ViewHelper.instance.tintDrawable(
                ((MaterialCalendarView) view.findViewById(R.id.dueDateCalendarView)).getRightArrow()
                , tintColor);

        ((ProgressBar) this.view.findViewById(R.id.progressBar)).setVisibility(View.GONE);

        ((Button) view.findViewById(R.id.saveDateButton)).setBackgroundResource(
                R.drawable.background_button_dialog);
        ((Button) view.findViewById(R.id.saveDateButton)).setOnClickListener(

                v -> {
                    // Calendar.getTime() returns a new Date, so later day picks do not change the
                    // value already passed on.
                    if(listener != null) {
                        listener.invoke(calendar.getTime());
                    }

                    // Reads the field rather than a captured dialog because these listeners are
                    // wired only on the first show and must dismiss later dialogs too.
                    shownDialog.dismiss();
                });

        ((Button) view.findViewById(R.id.clearDateButton)).setBackgroundResource(
                R.drawable.background_button_dialog);
        ((Button) view.findViewById(R.id.clearDateButton)).setOnClickListener(

                v -> {
                    if(listener != null) {
                        // null tells the listener that the date was cleared.
                        listener.invoke(null);
                    }

                    shownDialog.dismiss();
                });
    }

    /**
     * Replaces any earlier listener and returns this for chaining.
     */
    public DueDatePicker setOnDateSelected(Function1<? super Date, Unit> listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        ((TextView) this.view.findViewById(R.id.duePickerReminders)).setVisibility(View.GONE);
        ((ImageView) this.view.findViewById(R.id.duePickerRepeat)).setVisibility(View.GONE);

        // A view can have only one parent, and the earlier dialog may still hold it; adding it
        // again without removing it would throw an IllegalStateException.
        if(this.view.getParent() != null) {
            ((ViewGroup) this.view.getParent()).removeView(this.view);
        }

        // A new dialog is made on every call and stored so the buttons can dismiss it.
        androidx.appcompat.app.AlertDialog dialog = DialogBuilder.createDialogWithDefaults(DialogBuilder.instance, this.activity, this.view, false, 4, null);
        this.shownDialog = dialog;

        dialog.setOnShowListener(dialogInterface -> {
            // After its first inflate the stub leaves the hierarchy and findViewById returns null,
            // so the calendar is inflated and wired only once per picker.
            if(((ViewStub) this.view.findViewById(R.id.calendarStub)) != null) {
                View calendarLayout = ((ViewStub) this.view.findViewById(R.id.calendarStub)).inflate();

                // setupCalendar also hides the progress bar, which shows only until the calendar
                // first appears.
                setupCalendar(calendarLayout);
            }
        });

        dialog.show();
        this.applyTheme();
    }
}
