/*
 * Base for the app's bottom sheets. It picks a light or dark dialog theme from the stored
 * preference, sets light system bars when the light theme is on, and expands the sheet fully once
 * the dialog is shown. Each sheet keeps a view-cache map, and onDestroyView clears it through
 * clearViewCache, which subclasses override to clear their own map.
 */
package app.ui.sheets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evtazo.tasks.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import app.core.AppPrefs;

public abstract class BaseBottomSheet extends BottomSheetDialogFragment {
   /**
    * Subclasses that override clearViewCache clear their own map instead of this one.
    */
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   private static final void expandBottomSheet(BottomSheetDialog dialog, DialogInterface it) {
      // design_bottom_sheet is the container BottomSheetDialog wraps the content in;
      // requireNonNull throws if it is absent.
      View sheet = dialog.findViewById(R.id.design_bottom_sheet);
      Objects.requireNonNull(sheet);
      BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
      // 3: expanded
      behavior.setState(3);
   }

   @Override
   public int getTheme() {
      AppPrefs prefs = AppPrefs.INSTANCE;
      Context context = this.requireContext();
      int theme;
      if (prefs.isLightTheme(context)) {
         theme = R.style.BottomSheetDialogThemeLight;
      } else {
         theme = R.style.BottomSheetDialogTheme;
      }

      return theme;
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      // The dialog is built with getTheme's style, so it uses the same preference-chosen theme.
      BottomSheetDialog dialog = new BottomSheetDialog(this.requireContext(), this.getTheme());
      AppPrefs prefs = AppPrefs.INSTANCE;
      Context context = this.requireContext();
      if (prefs.isLightTheme(context)) {
         Window window = dialog.getWindow();
         View decorView = null;
         if (window != null) {
            decorView = window.getDecorView();
         }

         if (decorView != null) {
            // light status bar and light navigation bar
            decorView.setSystemUiVisibility(8208);
         }
      }

      // Expanding in the show callback sets the state once the dialog is on screen, so the sheet
      // opens fully rather than at its peek height.
      dialog.setOnShowListener(new DialogInterface.OnShowListener() {
         @Override
         public final void onShow(DialogInterface it) {
            expandBottomSheet(dialog, it);
         }
      });
      return dialog;
   }

   public void clearViewCache() {
      viewCache.clear();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }
}
