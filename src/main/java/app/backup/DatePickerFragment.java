package app.backup;

import android.content.Context;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

/**
 * Date counterpart of TimePickerFragment: the material date picker opened on a given day.
 */
public final class DatePickerFragment extends DatePickerDialog {
    public static DatePickerFragment newInstance(Context context, DatePickerDialog.OnDateSetListener callback, Calendar calendar) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.initialize(callback, calendar);
        return fragment;
    }
}
