/*
 * Holds one filter form for a task list screen and applies UI edits to its criteria, tag selection
 * and date attachment, keeping options that exclude each other consistent. Most changing methods
 * edit the shared form in place, then hand the criteria or the selected tags to a new Repository
 * through saveFilter or saveTags; setTags and replaceFilter save nothing. The form is assigned
 * only in replaceFilter, so that must run first: most methods dereference it unchecked, while
 * hasProject, hasContext and hasTags return false when it is unset.
 */
package app.filter;

import androidx.lifecycle.ViewModel;

import kotlin.collections.CollectionsKt;

import app.filter2.FilterCriteria;
import app.filter2.FilterForm;

import app.repository.Repository;

import com.evtazo.tasks.entities.Tag;
import com.evtazo.tasks.entities.enums.DateRange;
import com.evtazo.tasks.entities.enums.GroupBy;
import com.evtazo.tasks.entities.enums.SortBy;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.threeten.bp.LocalDate;

public final class FilterViewModel extends ViewModel {

    /**
     * The one form every method reads and edits; null until replaceFilter runs, which swaps in a
     * new object rather than editing this one.
     */
    private FilterForm filter;

    private final void saveFilter(FilterForm form) {
        // A selected list is dropped as soon as other criteria are set
        if (form.getCriteria().getListId() != null && form.getCriteria().hasCriteria()) {
            form.getCriteria().setListId(null);
        }

        // Only the criteria go through here; the tag selection is saved separately by saveTags, so
        // callers that change both must call both.
        new Repository().saveFilter(form.getCriteria());
    }

    private final void saveTags(FilterForm form) {
        new Repository().saveTags(form.getSelectedTags());
    }

    /**
     * Choosing DEFAULT grouping forces DATE sorting, while setSortBy moves grouping off DEFAULT to
     * DATE, so the two settings are coupled.
     */
    public final void setGroupBy(GroupBy groupBy) {
        Intrinsics.checkNotNullParameter(groupBy, "groupBy");

        filter.getCriteria().setGroupBy(groupBy);
        if (groupBy == GroupBy.DEFAULT) {
            filter.getCriteria().setSortBy(SortBy.DATE);
        }

        saveFilter(filter);
    }

    public final GroupBy getGroupBy() {
        return filter.getCriteria().getGroupBy();
    }

    public final void setProject(Long projectId) {
        FilterCriteria criteria = filter.getCriteria();

        // Returns early on an unchanged id, except that a null id still goes on while overdue is
        // set: current null, overdue true, argument null makes this false, so overdue is cleared
        // below.
        if (Intrinsics.areEqual(criteria.getProjectId(), projectId) && (criteria.getProjectId() != null || !criteria.isOverdue())) {
            return;
        }

        // An id of -1 stands for the overdue entry instead of a project
        if (projectId == null || projectId != -1) {
            criteria.setOverdue(false);
            criteria.setProjectId(projectId);

            if (projectId != null) {
                criteria.setStarred(false);
            }
        } else {
            criteria.setProjectId(null);
            criteria.setOverdue(true);
            criteria.setStarred(false);
        }

        saveFilter(filter);
    }

    public final void setContext(Long contextId) {
        FilterCriteria criteria = filter.getCriteria();

        // Same early return as setProject: passing null while hidden is set goes on, so the hidden
        // entry gets cleared.
        if (Intrinsics.areEqual(criteria.getContextId(), contextId) && (contextId != null || !criteria.isHidden())) {
            return;
        }

        // An id of -1 stands for the hidden entry instead of a context
        if (contextId == null || contextId != -1) {
            criteria.setHidden(false);
            criteria.setContextId(contextId);

            if (contextId != null) {
                criteria.setStarred(false);
            }
        } else {
            criteria.setContextId(null);
            criteria.setHidden(true);
            criteria.setStarred(false);
        }

        saveFilter(filter);
    }

    public final void clearTags() {
        // Nothing is saved when no tags were selected.
        if (!filter.getSelectedTags().isEmpty()) {
            filter.getSelectedTags().clear();
            saveTags(filter);
        }
    }

    public final void setDateFilter(LocalDate dateFilter) {
        // Setting a date when no attachment existed drops any range other than NO_DATE. For
        // example, COMPLETED with no attachment becomes null. Clearing the date, or replacing an
        // existing one, keeps the range.
        if (dateFilter != null && filter.getAttachment() == null && !Intrinsics.areEqual(filter.getCriteria().getDateRange(), DateRange.Companion.getNO_DATE())) {
            filter.getCriteria().setDateRange(null);
        }

        filter.setAttachment(dateFilter);

        saveFilter(filter);
    }

    public final boolean hasProject() {
        // Null-safe, so it can be asked before replaceFilter has run.
        FilterCriteria criteria = filter != null ? filter.getCriteria() : null;
        return criteria != null && (criteria.getProjectId() != null || criteria.isOverdue());
    }

    public final boolean hasContext() {
        FilterCriteria criteria = filter != null ? filter.getCriteria() : null;
        return criteria != null && (criteria.getContextId() != null || criteria.isHidden());
    }

    public final boolean isCompleted() {
        return Intrinsics.areEqual(filter.getCriteria().getDateRange(), DateRange.Companion.getCOMPLETED());
    }

    public final void toggleCompleted() {
        // Flips between COMPLETED and no range; any other range, NO_DATE included, becomes
        // COMPLETED.
        filter.getCriteria().setDateRange(Intrinsics.areEqual(filter.getCriteria().getDateRange(), DateRange.Companion.getCOMPLETED()) ? null : DateRange.Companion.getCOMPLETED());

        saveFilter(filter);
    }


    public final boolean hasDateOnly() {
        // True when a range is set but no date attachment is.
        return filter.getCriteria().getDateRange() != null && filter.getAttachment() == null;
    }

    public final void setSortBy(SortBy sortBy) {
        Intrinsics.checkNotNullParameter(sortBy, "sortBy");

        filter.getCriteria().setSortBy(sortBy);
        if (getGroupBy() == GroupBy.DEFAULT) {
            filter.getCriteria().setGroupBy(GroupBy.DATE);
        }

        saveFilter(filter);
    }

    public final void setExcludeAll(boolean excludeAll) {
        FilterCriteria criteria = filter.getCriteria();
        // Unchanged value returns without saving.
        if (criteria.isStarred() == excludeAll) {
            return;
        }

        criteria.setStarred(excludeAll);
        // Turning starred mode on clears project, context, overdue, hidden, repeating and the
        // tags; turning it off only resets the flag.
        if (excludeAll) {
            criteria.setProjectId(null);
            criteria.setContextId(null);
            criteria.setOverdue(false);
            criteria.setHidden(false);
            criteria.setRepeating(false);
            filter.getSelectedTags().clear();
        }

        // Both are saved because the tag set may have just been cleared.
        saveFilter(filter);
        saveTags(filter);
    }

    public final boolean isExcludeAll() {
        return filter.getCriteria().isStarred();
    }

    public final SortBy getSortBy() {
        return filter.getCriteria().getSortBy();
    }

    public final boolean hasTags() {
        // Checks that the tag set exists, not that it has members.
        return filter != null && filter.getSelectedTags() != null;
    }

    public final boolean hasTag(Tag tag) {
        Intrinsics.checkNotNullParameter(tag, "tag");

        // For an empty tag the answer comes from the repeating flag, not from the set.
        return tag.isEmpty() ? filter.getCriteria().isRepeating() : filter.getSelectedTags().contains(tag);
    }

    public final void setTags(List<Tag> tags) {
        Intrinsics.checkNotNullParameter(tags, "tags");

        // Copies into a new mutable set, so duplicates collapse and later adds or removes leave
        // the caller's list alone; nothing is saved.
        filter.setSelectedTags(CollectionsKt.toMutableSet(tags));
    }

    public final FilterForm getFilter() {
        return filter;
    }

    public final boolean isNoDate() {
        return Intrinsics.areEqual(filter.getCriteria().getDateRange(), DateRange.Companion.getNO_DATE());
    }

    public final void setDateRange(DateRange range) {
        // Saves only when the range really changes.
        if (!Intrinsics.areEqual(range, filter.getCriteria().getDateRange())) {
            filter.getCriteria().setDateRange(range);
            saveFilter(filter);
        }
    }

    public final boolean hasDateNotCompleted() {
        return filter.getCriteria().getDateRange() != null && !Intrinsics.areEqual(filter.getCriteria().getDateRange(), DateRange.Companion.getCOMPLETED());
    }

    public final boolean isCompletedRange() {
        return Intrinsics.areEqual(filter.getCriteria().getDateRange(), DateRange.Companion.getCOMPLETED());
    }

    public final boolean isActive() {
        return filter.hasActiveFilter();
    }

    public final void setListId(Long listId) {
        FilterCriteria criteria = filter.getCriteria();

        // Reselecting the current list keeps all other criteria as they are.
        if (Intrinsics.areEqual(criteria.getListId(), listId)) {
            return;
        }

        // Any new list id, null included, resets every other criterion and the tag selection, then
        // saves both.
        criteria.setProjectId(null);
        criteria.setContextId(null);

        criteria.setOverdue(false);
        criteria.setHidden(false);
        criteria.setRepeating(false);
        criteria.setStarred(false);
        criteria.setDateRange(null);

        criteria.setListId(listId);

        filter.getSelectedTags().clear();

        saveFilter(filter);
        saveTags(filter);
    }

    public final void replaceFilter(FilterForm newFilter) {
        Intrinsics.checkNotNullParameter(newFilter, "newFilter");

        // Keeps the earlier tags and date attachment, so only the criteria come from newFilter; on
        // the first call newFilter keeps its own.
        if (this.filter != null) {
            newFilter.setSelectedTags(this.filter.getSelectedTags());
            newFilter.setAttachment(this.filter.getAttachment());
        }

        this.filter = newFilter;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public final void addTag(Tag tag) {
        Intrinsics.checkNotNullParameter(tag, "tag");

        boolean hasChanges = false;

        // An empty tag turns repeating on and clears the chosen tags; a non-empty tag that is
        // newly added turns repeating off. Re-adding either saves no tags.
        if (tag.isEmpty() && !filter.getCriteria().isRepeating()) {
            filter.getCriteria().setRepeating(true);
            filter.getSelectedTags().clear();

            saveTags(filter);
            hasChanges = true;
        } else if (!tag.isEmpty() && filter.getSelectedTags().add(tag)) {
            if (filter.getCriteria().isRepeating()) {
                filter.getCriteria().setRepeating(false);
                hasChanges = true;
            }

            saveTags(filter);
        }

        // Every addTag call leaves starred mode and drops the list id, even when the tag changed
        // nothing.
        if (filter.getCriteria().isStarred() || filter.getCriteria().getListId() != null) {
            filter.getCriteria().setStarred(false);
            filter.getCriteria().setListId(null);
            hasChanges = true;
        }

        // Criteria are saved only when repeating, starred or the list id changed; tag-only changes
        // went through saveTags above.
        if (hasChanges) {
            saveFilter(filter);
        }
    }

    public final void removeTag(Tag tag) {
        Intrinsics.checkNotNullParameter(tag, "tag");

        // Removing the empty tag clears the repeating flag; a real tag saves only if it was in the
        // set.
        if (tag.isEmpty()) {
            if (filter.getCriteria().isRepeating()) {
                filter.getCriteria().setRepeating(false);

                saveFilter(filter);
            }
        } else if (filter.getSelectedTags().remove(tag)) {
            saveTags(filter);
        }
    }

}
