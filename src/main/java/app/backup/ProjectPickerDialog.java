package app.backup;

import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.Project;

import app.ui.adapters.ProjectAdapter;

import app.ui.sheets.ProjectsSheet;

/**
 * Picks a task project, using ProjectAdapter for the list and ProjectsSheet as the controller.
 */
public final class ProjectPickerDialog extends EntityDialogBase<Project> {
    @Override
    public int getTitleStringId() {
        return R.string.task_project;
    }

    @Override
    public ProjectAdapter createView(android.content.Context context) {
        return new ProjectAdapter(context, null);
    }

    @Override
    public ProjectsSheet createController() {
        return new ProjectsSheet();
    }
}
