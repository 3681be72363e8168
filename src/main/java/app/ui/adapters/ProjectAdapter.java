/*
 * Adapts BaseEntityAdapter to projects and keeps a second list that pairs each project with its
 * task counts. setProjects stores those pairs and submits the unsaved rows first, followed by the
 * projects from the given list. findTaskCount later matches a project to its pair by id. After a
 * drag, onItemMoved sets the skip flag, gives the moved project a rank between its new neighbours
 * and writes it through a new Repository.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.Project;
import com.evtazo.tasks.entities.stat.ProjectWithTaskCount;

import app.core.ViewHelper;
import app.repository.Repository;
import app.tasks.holders.ProjectViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ProjectAdapter
        extends BaseEntityAdapter<Project, ProjectViewHolder> {
    /**
     * Replaced in full by setProjects and searched by findTaskCount. It is kept apart from the
     * displayed items.
     */
    private final List<ProjectWithTaskCount> projectsWithCounts;
    private final Context androidContext;

    public ProjectAdapter(Context androidContext, LinearLayoutManager layoutManager) {
        // Mask 1 makes the base class create its own empty list, so the null passed here is never
        // stored.
        super(null, layoutManager, 1, null);

        this.androidContext = androidContext;
        this.projectsWithCounts = new ArrayList<>();
    }

    @Override
    protected void decorateView(View view) {
        ViewHelper.instance.applyBackground(view, null);
    }

    /**
     * A linear search that compares ids with Objects.equals, so two null ids also match. It
     * returns null when no pair matches, for example for a new project that has not been saved.
     */
    @Override
    public ProjectWithTaskCount findTaskCount(Project item) {
        Iterator<ProjectWithTaskCount> iterator = this.projectsWithCounts.iterator();

        ProjectWithTaskCount match;
        do {
            if (!iterator.hasNext()) {
                match = null;
                break;
            }

            ProjectWithTaskCount element = iterator.next();
            if (Objects.equals(element.getProject().getId(), item.getId())) {
                match = element;
                break;
            }
        } while(true);

        return match;
    }

    @Override
    public ProjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_edit_entity, parent, false);
        return new ProjectViewHolder(view, this);
    }

    /**
     * Flag first, so the reload that follows the save is dropped. The rank is then computed from
     * the local list, which moveItem has already reordered.
     */
    @Override
    public void onItemMoved(Project item, int fromPosition, int toPosition) {

        super.onItemMoved(item, fromPosition, toPosition);
        item.setRank(this.computeRankBetween(toPosition, project -> project.getRank()));

        Repository repo = new Repository();
        repo.updateProject(item, androidContext);
    }

    public final void setProjects(List<ProjectWithTaskCount> list) {
        this.projectsWithCounts.clear();
        this.projectsWithCounts.addAll(list);
        // The capacity comes from the size of the incoming list, with 10 when the size is unknown.
        // New rows are added on top of that.
        List<Project> projects = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        // A row added and not saved yet stays on top while the database reloads the list.
        for (Project item : getItems()) {
            if (item.isNew()) projects.add(item);
        }
        Iterator<ProjectWithTaskCount> iterator = list.iterator();

        while(iterator.hasNext()) {
            projects.add(iterator.next().getProject());
        }

        // Goes through BaseEntityAdapter's submitList, so a pending skip flag drops this list; the
        // counts above are still replaced.
        super.submitList(projects);
    }

    /**
     * Default-argument form: when mask & 2 is set, the layout manager becomes null.
     */
    public ProjectAdapter(Context context, LinearLayoutManager layoutManager, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : layoutManager);
    }
}
