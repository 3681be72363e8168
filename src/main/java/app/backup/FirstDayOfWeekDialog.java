/*
 * Lets the user choose the first day of the week from Saturday, Sunday or Monday radio buttons and
 * passes the choice to a callback on OK. show loads the stored day into selectedDay and binds each
 * button to its day number. The checked listener keeps selectedDay current, and cancel closes the
 * dialog without calling back.
 */
package app.backup;

import kotlin.Unit;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.evtazo.tasks.R;


import app.core.AppPrefs;
import app.core.DateHelper;
import app.core.ViewHelper;

import kotlin.jvm.functions.Function1;

public final class FirstDayOfWeekDialog extends DialogBase {
    /**
     * Day number of the checked option: 7 for Saturday, 1 for Sunday and 2 for Monday, as wired in
     * show; show replaces this default with the stored preference.
     */
    private int selectedDay = 2;

    @Override
    public int[] getButtonIds() {
        return new int[]{R.id.first_day_of_week_cancel, R.id.first_day_of_week_ok};
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_first_day_of_week_picker;
    }

    @Override
    public int getTitleId() {
        return R.id.select_dialog_title;
    }

    public final void show(Context context, Function1<? super Integer, Unit> unaryFunction) {
        this.selectedDay = AppPrefs.instance.getFirstDayOfWeek(context);
        View view = createView(context);
        bindDayOption(view, R.id.first_day_of_week_saturday, 7);
        bindDayOption(view, R.id.first_day_of_week_sunday, 1);
        bindDayOption(view, R.id.first_day_of_week_monday, 2);
        ((Button) view.findViewById(R.id.first_day_of_week_cancel)).setOnClickListener(v -> dismiss());
        ((Button) view.findViewById(R.id.first_day_of_week_ok)).setOnClickListener(v -> {
            // Only OK reports a day, and it reports the last one checked; checking a button on its
            // own reports nothing.
            dismiss();
            unaryFunction.invoke(selectedDay);
        });
        showDialog();
    }

    private final void bindDayOption(View view, int radioButtonId, final int day) {
        RadioButton radioButton = (RadioButton) view.findViewById(radioButtonId);
        radioButton.setText(DateHelper.INSTANCE.getWeekdayName(day));
        ViewHelper viewHelper = ViewHelper.instance;
        viewHelper.tintCheckBox(radioButton, null);
        // The matching button is checked before its listener is attached, so this initial check
        // does not pass through onDayChecked.
        if (day == this.selectedDay) {
            radioButton.setChecked(true);
        }
        radioButton.setOnCheckedChangeListener((compoundButton, isChecked) -> onDayChecked(this, compoundButton, day, isChecked));
    }

    private static final void onDayChecked(FirstDayOfWeekDialog firstDayOfWeekDialog, CompoundButton compoundButton, int day, boolean isChecked) {
        // Only the newly checked button updates selectedDay; the event from the button being
        // unchecked is ignored.
        if (isChecked) {
            firstDayOfWeekDialog.selectedDay = day;
        }
    }
}
