/*
 * Defines the storage contract for the saved task filter and its tag selection, and leaves the SQL
 * to a subclass. save sends a criteria object to insert or update based on its isNew flag. setTags
 * replaces the stored tag set by clearing all tag rows first and then inserting one
 * LongValueHolder per tag id.
 */
package app.tasks.dao;

import androidx.lifecycle.LiveData;

import app.filter2.FilterCriteria;
import app.filter2.FilterForm;
import app.filter2.LongValueHolder;

import com.evtazo.tasks.entities.Tag;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class FilterDao {

    protected abstract void insert(FilterCriteria filter);

    public abstract void insertTags(List<LongValueHolder> tasks);

    public final void save(FilterCriteria filter) {
        Intrinsics.checkNotNullParameter(filter, "filter");
        if (filter.isNew()) {
            insert(filter);
        } else {
            update(filter);
        }
    }

    public abstract void deleteAllTags();

    public abstract void deleteTag(long tagId);

    public abstract void clearContext(long contextId);

    public abstract void clearProject(long projectId);

    public abstract void clearUserFilter(long userFilterId);

    protected abstract void update(FilterCriteria filter);

    public abstract LiveData<FilterForm> getFilter();

    public abstract LiveData<List<Tag>> getFilterTags();

    /**
     * The delete runs even for an empty set, so an empty set leaves no tag rows. Each tag must
     * already have an id; a null id makes checkNotNull throw after the delete has already run.
     */
    public void setTags(Set<Tag> tags) {
        Intrinsics.checkNotNullParameter(tags, "tags");
        deleteAllTags();
        if (!tags.isEmpty()) {
            int size = CollectionsKt.collectionSizeOrDefault(tags, 10);
            List<LongValueHolder> tasks = new ArrayList<>(size);
            for (Tag item : tags) {
                Long id = item.getId();
                Intrinsics.checkNotNull(id);
                tasks.add(new LongValueHolder(id));
            }
            insertTags(tasks);
        }
    }
}
