/*
 * Declares the project data contract on top of SyncEntityDao<Project>. It provides observable
 * LiveData queries for lists, counts, names and single projects, Sync variants that return their
 * values directly, and bulk writes for archiving, deleting and resetting projects.
 */
package app.tasks.dao;

import androidx.lifecycle.LiveData;

import com.evtazo.tasks.entities.Project;
import com.evtazo.tasks.entities.stat.ProjectWithTaskCount;

import java.util.List;

public abstract class ProjectDao extends SyncEntityDao<Project> {

    /**
     * The return type is a boxed Long, so the result can be null; check it before unboxing.
     */
    public abstract Long getMaxRank(String value);

    public abstract void setArchived(long projectId, boolean archived);

    public abstract List<Project> getProjectsSync();

    public abstract LiveData<List<Project>> getAllProjects();

    public abstract LiveData<List<Project>> getActiveProjects();

    public abstract LiveData<List<Project>> getVisibleProjects();

    public abstract LiveData<List<ProjectWithTaskCount>> getProjectsWithTaskCount();

    public abstract LiveData<String> getProjectNames();

    public abstract LiveData<Project> getProjectById(Long id);

    public abstract Project getProjectByIdSync(Long id);

    public abstract void deleteAllProjects();

    public abstract void deleteArchivedProjects();

    public abstract void deleteCompletedProjects();

    public abstract LiveData<List<Project>> searchProjects(String query);

    public abstract LiveData<List<Project>> searchProjectsByTag(String tag);

    public abstract void resetProjects();

    public abstract LiveData<Integer> getProjectCount();

    /**
     * The lowest rank among active projects: a restored project is ranked before it.
     */
    public abstract LiveData<String> observeNextRank();
}
