/*
 * Bottom sheet holding a spinner date/time picker, set up from its arguments and from remote
 * config. onViewCreated sets an optional mode from the arguments, a minute step of 5 or 1, and an
 * initial date parsed from an ISO string argument. It then installs a listener that forwards each
 * selection to whatever listener setDateSelectedListener stored, and applies colours last. The
 * forwarding reads the field at selection time, so the outer listener can be set before or after
 * the view exists.
 */
package app.ui.sheets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.evtazo.tasks.R;
import com.meldaro.components.spinnerdatetimepicker.SpinnerPickerView;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import app.core.AppPrefs;
import app.core.ColorUtils;
import app.core.DateHelper;
import app.core.IntentKeys;
import app.core.ViewHelper;
import app.remoteconfig.RemoteConfigHelper;

public final class DateTimePickerBottomSheet extends BaseBottomSheet {
   /**
    * May be null; selections are then dropped.
    */
   private SpinnerPickerView.OnSelectedListener onDateSelected;
   public Map<Integer, View> pickerViewCache = new LinkedHashMap<>();

   private final void applyColors(View view) {
      Window window = null;
      Dialog dialog = this.getDialog();
      if (dialog != null) {
         window = dialog.getWindow();
      }

      if (window != null) {
         ColorUtils colors = ColorUtils.INSTANCE;
         Context navigationContext = this.getContext();
         // getContext returns null once the fragment is detached, and requireNonNull throws in
         // that case.
         Objects.requireNonNull(navigationContext);
         // the flag follows the theme setting
         window.setNavigationBarColor(ColorUtils.backgroundColor(navigationContext, AppPrefs.isLightTheme(navigationContext)));
      }

      SpinnerPickerView picker = view.findViewById(R.id.date_time_picker);
      ViewHelper helper = ViewHelper.INSTANCE;
      Context context = this.getContext();
      Objects.requireNonNull(context);
      // the selector takes the theme colour of the accent.
      picker.setSelectorColor(helper.themedColor(context, AppPrefs.getAccentColor(context)));
      picker = view.findViewById(R.id.date_time_picker);
      context = this.getContext();
      Objects.requireNonNull(context);
      // full-strength (not muted) text.
      picker.setTextColor(helper.textColor(context, false));
   }

   @Override
   public void clearViewCache() {
      this.pickerViewCache.clear();
   }

   public final SpinnerPickerView.OnSelectedListener getDateSelectedListener() {
      return this.onDateSelected;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Bundle arguments = this.getArguments();
      boolean hasMode = false;
      // Both checks are needed: the arguments may be missing, or the key may be absent, and in
      // either case the picker keeps the layout's mode.
      if (arguments != null && arguments.containsKey(IntentKeys.INSTANCE.getDateTimePickerModeKey())) {
         hasMode = true;
      }

      if (hasMode) {
         SpinnerPickerView modePicker = view.findViewById(R.id.date_time_picker);
         // The key is known to be present, so the dateTime default only applies when its stored
         // value is null. valueOf throws for a name that is not a Mode constant.
         String mode = this.requireArguments().getString(IntentKeys.INSTANCE.getDateTimePickerModeKey(), SpinnerPickerView.Mode.dateTime.toString());
         modePicker.setMode(SpinnerPickerView.Mode.valueOf(mode));
      }

      SpinnerPickerView stepPicker = view.findViewById(R.id.date_time_picker);
      RemoteConfigHelper config = RemoteConfigHelper.instance;
      int step;
      // Only a configured value of exactly 5 gives 5-minute steps; any other value, such as 10 or
      // 15, falls back to 1.
      if (config.getDateTimePickerStep() == 5L) {
         step = 5;
      } else {
         step = 1;
      }

      stepPicker.setMinutesStep(step);
      SpinnerPickerView picker = view.findViewById(R.id.date_time_picker);
      DateHelper dateHelper = DateHelper.INSTANCE;
      String dateText;
      Bundle dateArguments = this.getArguments();
      // dateText stays null without arguments or without the key, and the picker's initial date
      // then depends on how parseIsoDateTime handles null.
      if (dateArguments != null) {
         dateText = dateArguments.getString(IntentKeys.INSTANCE.getDateStringKey());
      } else {
         dateText = null;
      }

      picker.setSelectedDate(dateHelper.parseIsoDateTime(dateText));
      picker = view.findViewById(R.id.date_time_picker);
      // The listener is read afresh on each selection rather than captured here.
      picker.setOnSelectedListener(new SpinnerPickerView.OnSelectedListener() {
         @Override
         public void onSelected(Date date) {
            SpinnerPickerView.OnSelectedListener listener = DateTimePickerBottomSheet.this.getDateSelectedListener();
            if (listener != null) {
               listener.onSelected(date);
            }
         }
      });
      this.applyColors(view);
   }

   public final void setDateSelectedListener(SpinnerPickerView.OnSelectedListener onDateSelected) {
      this.onDateSelected = onDateSelected;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.bottomsheet_date_time_picker, container, false);
   }
}
