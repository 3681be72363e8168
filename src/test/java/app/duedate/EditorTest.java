package app.duedate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.filter.TaskEditorViewModel;

/** The task editor page as the main list opens it, and the dialogs it offers. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private TaskEditorViewModel model;

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app and opens its first listed task in the editor, as a tap on the row does. */
    private Task openFirstTask() {
        activity = Robolectric.buildActivity(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
        waitFor(() -> firstTask() != null);
        activity.getMainFragment().editTask(firstTask(), false);
        model = new ViewModelProvider(activity).get(TaskEditorViewModel.class);
        waitFor(() -> model.getTaskData().getValue() != null);
        return model.getTaskData().getValue();
    }

    private Task firstTask() {
        for (Object item : activity.getMainFragment().getAdapter().getCurrentList()) {
            if (item instanceof Task) return (Task) item;
        }
        return null;
    }

    private Dialog click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void calendarSavesAndClearsDueDate() {
        openFirstTask();
        Dialog dialog = click(R.id.task_quick_edit_due);
        waitFor(() -> dialog.findViewById(R.id.saveDateButton) != null);
        dialog.findViewById(R.id.saveDateButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(model.getTaskData().getValue().getDueDate());
        Dialog again = click(R.id.task_quick_edit_due);
        waitFor(() -> again.findViewById(R.id.clearDateButton) != null);
        again.findViewById(R.id.clearDateButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(model.getTaskData().getValue().getDueDate());
    }
}
