/*
 * Bottom sheet listing the current task's links. It shares TaskEditorViewModel with the host
 * activity through a lazy ViewModelProvider lookup, reads the task once in onViewCreated, and
 * fills the subtasks layout's recycler with a LinkAdapter. Opening or sharing a link reaches
 * LinkSelectedListener, which dismisses the sheet and opens the link when it is not null. If no
 * task exists at creation, the list gets no adapter, and later task changes are not observed.
 */
package app.ui.sheets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.ui.views.RecyclerViewEmptySupport;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.core.AppPrefs;
import app.core.AppUtils;
import app.core.ColorUtils;
import app.core.ViewHelper;
import app.filter.TaskEditorViewModel;
import app.ui.adapters.LinkAdapter;

public final class LinkListBottomSheet extends BaseBottomSheet {
   /**
    * Stays null when no task was present in onViewCreated.
    */
   private LinkAdapter adapter;
   public Map<Integer, View> linksViewCache = new LinkedHashMap<>();
   /**
    * Resolved on the first getViewModel call, which needs an attached activity because
    * requireActivity throws otherwise.
    */
   private final Lazy viewModel$delegate;

   public LinkListBottomSheet() {
      super();
      this.viewModel$delegate = LazyKt.lazy(new ViewModelInitializer());
   }

   private final void applyColors(View view) {
       Context context = this.requireContext();
       AppPrefs prefs = AppPrefs.INSTANCE;
       Context themeContext = this.requireContext();
       // Dark text on the light theme, light text otherwise, used to tint the title's drawables.
       int textColor = ContextCompat.getColor(context, prefs.isLightTheme(themeContext) ? R.color.text_dark : R.color.text_light);
       ViewHelper helper = ViewHelper.INSTANCE;
       TextView title = view.findViewById(R.id.bottom_title);
       helper.tintTextDrawables(title, textColor);
       Dialog dialog = this.getDialog();
       Window window = null;
       if (dialog != null) {
           window = dialog.getWindow();
       }

       if (window != null) {
           ColorUtils colors = ColorUtils.INSTANCE;
           Context navigationContext = this.requireContext();
           // the flag follows the theme setting
           window.setNavigationBarColor(ColorUtils.backgroundColor(navigationContext, AppPrefs.isLightTheme(navigationContext)));
       }
   }

   private final TaskEditorViewModel getViewModel() {
      return (TaskEditorViewModel)this.viewModel$delegate.getValue();
   }

   @Override
   public void clearViewCache() {
      this.linksViewCache.clear();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      TextView title = view.findViewById(R.id.bottom_title);
      title.setText(R.string.task_open_link);
      // This is a single read of the LiveData value with no observer, so the list shows the links
      // as they were at this moment.
      Task task = (Task)this.getViewModel().getTaskData().getValue();
      if (task != null) {
         // The adapter indexes the task's link set directly by position.
         this.adapter = new LinkAdapter(task.getLinks(), new LinkSelectedListener());
         RecyclerViewEmptySupport recycler = view.findViewById(R.id.bottom_subtasks_recycler_view);
         recycler.setAdapter(this.adapter);
      }

      title = view.findViewById(R.id.bottom_title);
      title.requestFocus();
      this.applyColors(view);
   }

   // the link list reuses the subtasks sheet layout
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.bottomsheet_subtasks, container, false);
   }

   final class LinkSelectedListener extends Lambda implements Function1 {
      @Override
      public Object invoke(Object it) {
         // Adapts the untyped Function1 call to onSelected and returns Unit as the Kotlin
         // signature requires.
         onSelected((String)it);
         return Unit.INSTANCE;
      }

      LinkSelectedListener() {
         super(1);
      }

      public final void onSelected(String link) {
         // Every call dismisses first, so a share, which passes null, only closes the sheet, while
         // an open also launches the link.
         LinkListBottomSheet.this.dismiss();
          if (link != null) {
              AppUtils appUtils = AppUtils.INSTANCE;
              FragmentActivity activity = LinkListBottomSheet.this.requireActivity();
              appUtils.openLink(activity, link);
          }
      }
   }

   /**
    * Scoped to the activity, so this sheet gets the same view model instance as other users in
    * that activity.
    */
   final class ViewModelInitializer extends Lambda<TaskEditorViewModel> implements Function0<TaskEditorViewModel> {
      @Override
      public final TaskEditorViewModel invoke() {
         FragmentActivity activity = LinkListBottomSheet.this.requireActivity();
         return new ViewModelProvider(activity).get(TaskEditorViewModel.class);
      }

      ViewModelInitializer() {
         super(0);
      }
   }
}
