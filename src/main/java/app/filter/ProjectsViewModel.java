/*
 * Holds the selected project as observable LiveData that starts empty; callers read or post to it
 * through the getter.
 */
package app.filter;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evtazo.tasks.entities.Project;

public final class ProjectsViewModel extends ViewModel {

    private MutableLiveData<Project> selectedProject = new MutableLiveData<>();

    public final MutableLiveData<Project> getSelectedProject() {
        return selectedProject;
    }

}
