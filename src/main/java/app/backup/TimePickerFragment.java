/*
 * Restyles the material date-time picker library's time dialog to match the app's other dialogs.
 * Factory.newInstance creates and initializes a picker with the callback and start time.
 * onCreateDialog makes the window background transparent so the rounded dialog drawable set in
 * onCreateView shows at its corners, and onCreateView also recolors both buttons and the header.
 * viewCache is emptied when the view is destroyed.
 */
package app.backup;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import app.core.ViewHelper;

import com.evtazo.tasks.R;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TimePickerFragment extends TimePickerDialog {
    public static final Factory factory = new Factory(null);
    /**
     * Cleared in onDestroyView so no entry outlives the layout it came from.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public void clearViewCache() {
        viewCache.clear();
    }

    public static final class Factory {
        private Factory() {
        }

        // Constructor taking the Kotlin default-constructor marker.
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final TimePickerFragment newInstance(TimePickerDialog.OnTimeSetListener callback, int hour, int minute, boolean is24HourMode) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            TimePickerFragment timePickerFragment = new TimePickerFragment();
            // The 0 is the starting seconds; hour and minute pass through as given, so 14 and 30
            // open at 14:30 in 24-hour mode.
            timePickerFragment.initialize(callback, hour, minute, 0, is24HourMode);
            return timePickerFragment;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        Intrinsics.checkNotNullExpressionValue(dialog, "super.onCreateDialog(savedInstanceState)");
        Window window = dialog.getWindow();
        if (window != null) {
            // Color 0 is fully transparent, which lets the drawable's rounded corners show instead
            // of a square window.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        // Throws at once if the library returned no view, before any lookup on it.
        Intrinsics.checkNotNull(view);
        Button button = (Button) view.findViewById(R.id.mdtp_ok);
        button.setBackgroundResource(R.drawable.background_button_dialog);
        Button cancelButton = (Button) view.findViewById(R.id.mdtp_cancel);
        cancelButton.setBackgroundResource(R.drawable.background_button_dialog);
        ViewHelper viewHelper = ViewHelper.instance;
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "view.context");
        // One text color is computed and applied to both buttons so they match.
        int color = viewHelper.textColor(context, false);
        button.setTextColor(color);
        cancelButton.setTextColor(color);
        // Removing the library's header background leaves the tinted title drawable set below on
        // the time display as the only header color.
        view.findViewById(R.id.mdtp_time_display_background).setBackground(null);
        view.setBackgroundResource(R.drawable.background_dialog);
        View timeDisplay = view.findViewById(R.id.mdtp_time_display);
        timeDisplay.setBackgroundResource(R.drawable.background_dialog_title);
        Context displayContext = view.getContext();
        Intrinsics.checkNotNullExpressionValue(displayContext, "view.context");
        timeDisplay.setBackgroundTintList(ColorStateList.valueOf(viewHelper.backgroundColor(displayContext)));
        // Clearing the picker's own background lets the rounded dialog background show through
        // behind the clock.
        view.findViewById(R.id.mdtp_time_picker).setBackground(null);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is cleared after the library tears down its view.
        clearViewCache();
    }
}
