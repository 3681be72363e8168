/*
 * Bottom sheet that shows and edits the current task's subtasks through the activity-scoped
 * TaskEditorViewModel. onViewCreated builds a SubtaskAdapter and observes the task and subtask
 * LiveData for the view's lifecycle. Task updates rewrite the title with the task name, and
 * subtask lists are submitted to the adapter. On dismiss, if the adapter reports edits, the task
 * is saved through a new Repository. onDestroyView removes both observers and clears the view
 * model's state. The observers are created once per fragment and reused, so they can be removed
 * and added again across view recreations.
 */
package app.ui.sheets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.Subtask;
import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.ui.views.RecyclerViewEmptySupport;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.core.AppPrefs;
import app.core.ColorUtils;
import app.core.ViewHelper;
import app.filter.TaskEditorViewModel;
import app.repository.Repository;
import app.ui.adapters.SubtaskAdapter;

public final class SubtasksBottomSheet extends BaseBottomSheet {
   /**
    * Set in onViewCreated; onDismiss and updateSubtasks dereference it without a null check.
    */
   private SubtaskAdapter adapter;
   public Map<Integer, View> subtasksViewCache = new LinkedHashMap<>();
   /**
    * The same instances live for the whole fragment, so removeObserver can find exactly what
    * observe added.
    */
   private final Observer<Task> taskObserver;
   private final Lazy viewModel$delegate;
   private final Observer<List<Subtask>> subtasksObserver;

   public SubtasksBottomSheet() {
      super();
      this.viewModel$delegate = LazyKt.lazy(new ViewModelInitializer());
      SubtasksBottomSheet sheet = this;
      this.taskObserver = task -> updateTitle(sheet, task);
      this.subtasksObserver = subtasks -> updateSubtasks(sheet, subtasks);
   }

   private final void applyColors(View view) {
       Context context = this.requireContext();
       AppPrefs prefs = AppPrefs.INSTANCE;
       Context themeContext = this.requireContext();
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

       RecyclerViewEmptySupport recycler = view.findViewById(R.id.bottom_subtasks_recycler_view);
       Context backgroundContext = this.requireContext();
       Context backgroundThemeContext = this.requireContext();
       // White on the light theme, background_dark otherwise.
       recycler.setBackgroundColor(ContextCompat.getColor(backgroundContext, prefs.isLightTheme(backgroundThemeContext) ? R.color.white : R.color.background_dark));
   }

   private final TaskEditorViewModel getViewModel() {
      return (TaskEditorViewModel) this.viewModel$delegate.getValue();
   }

   private final void removeObservers() {
      // LiveData ignores removal of an observer it does not hold, so this is harmless before the
      // first observe.
      this.getViewModel().getTaskData().removeObserver(this.taskObserver);
      this.getViewModel().getSubtasksData().removeObserver(this.subtasksObserver);
   }

   private static final void updateSubtasks(SubtasksBottomSheet sheet, List<Subtask> subtasks) {
      // A null list is ignored, and the rows already shown stay.
      if (subtasks != null) {
         SubtaskAdapter subtaskAdapter = sheet.adapter;
         subtaskAdapter.submitList(subtasks);
      }
   }

   private static final void updateTitle(SubtasksBottomSheet sheet, Task task) {
      // getView is null once the view is destroyed; a late task update then changes nothing.
      View view = sheet.getView();
      if (view != null) {
         TextView title = view.findViewById(R.id.bottom_title);
         String name;
         // A missing task or missing name leaves the title empty instead of showing stale text.
         if (task == null || (name = task.getName()) == null) {
            name = "";
         }

         title.setText(name);
      }
   }

   @Override
   public void clearViewCache() {
      this.subtasksViewCache.clear();
   }

   @Override
   public void onDestroyView() {
      // Both observers come off, and the shared view model's state is cleared, while the view
      // still exists and before the base teardown runs.
      this.removeObservers();
      this.getViewModel().clearState();
      super.onDestroyView();
      this.clearViewCache();
   }

   @Override
   public void onDismiss(DialogInterface dialog) {
      SubtaskAdapter subtaskAdapter = this.adapter;
      // Saves only when the adapter reports edits. requireNonNull throws if the view model no
      // longer holds a task at that point.
      if (subtaskAdapter.isDirty()) {
         Object value = this.getViewModel().getTaskData().getValue();
         Objects.requireNonNull(value);
         Task task = (Task) value;
         Repository repository = new Repository();
         Context context = this.requireContext();
         repository.updateTask(task, context, false, false, null);
      }

      // The save happens before the base dismiss handling.
      super.onDismiss(dialog);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Context context = this.requireContext();
      TaskEditorViewModel viewModel = this.getViewModel();
      RecyclerViewEmptySupport recycler = view.findViewById(R.id.bottom_subtasks_recycler_view);
      this.adapter = new SubtaskAdapter(context, viewModel, recycler, false);
      RecyclerViewEmptySupport recyclerView = view.findViewById(R.id.bottom_subtasks_recycler_view);
      recyclerView.setAdapter(this.adapter);
       TextView title = view.findViewById(R.id.bottom_title);
       title.requestFocus();
       // LiveData rejects one observer registered with two different lifecycle owners. A recreated
       // view has a new owner, so any earlier registration is dropped first.
       this.removeObservers();
       this.getViewModel().getTaskData().observe(this.getViewLifecycleOwner(), this.taskObserver);
       this.getViewModel().getSubtasksData().observe(this.getViewLifecycleOwner(), this.subtasksObserver);
       this.applyColors(view);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.bottomsheet_subtasks, container, false);
   }

   /**
    * Scoped to the activity, so the sheet edits the same task the host screen holds.
    */
   final class ViewModelInitializer extends Lambda<TaskEditorViewModel> implements Function0<TaskEditorViewModel> {
      ViewModelInitializer() {
         super(0);
      }

      @Override
      public final TaskEditorViewModel invoke() {
         FragmentActivity activity = SubtasksBottomSheet.this.requireActivity();
         return new ViewModelProvider(activity).get(TaskEditorViewModel.class);
      }
   }
}
