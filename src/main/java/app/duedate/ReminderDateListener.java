/*
 * Receives the date chosen in a reminder's date-time picker, writes it into that Reminder in
 * place, then lets the adapter react.
 */
package app.duedate;

import app.ui.adapters.ReminderAdapter;

import com.evtazo.tasks.entities.Reminder;
import com.meldaro.components.spinnerdatetimepicker.SpinnerPickerView;

import java.util.Date;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ReminderDateListener implements SpinnerPickerView.OnSelectedListener {
    final Reminder reminder;
    final ReminderAdapter adapter;

    ReminderDateListener(Reminder reminder, ReminderAdapter adapter) {
        this.reminder = reminder;
        this.adapter = adapter;
    }

    @Override
    public void onSelected(Date date) {
        this.reminder.setDateTime(date);
        this.reminder.setOriginalDateTime(date);
        // Both dates are set before the edit callback runs, so the callback sees the new time; the
        // changed row is then redrawn by its index.
        Function1<Reminder, Unit> callback = this.adapter.getEditCallback();
        if (callback != null) {
            callback.invoke(this.reminder);
        }
        this.adapter.notifyItemChanged(this.adapter.indexOfItem(this.reminder));
    }
}
