package app.tasks.dao;

import androidx.lifecycle.LiveData;

import com.evtazo.tasks.entities.Tag;
import com.evtazo.tasks.entities.stat.TagWithTaskCount;

import java.util.List;

/**
 * Tag rows. The queries behind some names are narrower than the names (see TagDaoImpl): getAll and
 * observeAllSorted return rows that need sync, deleteAll marks every row for sync and
 * deleteAllPinned empties the table.
 */
public abstract class TagDao extends SyncEntityDao<Tag> {

    public abstract void setFlag(long id, boolean flag);

    public abstract void deleteAll();

    public abstract void deleteUnused();

    public abstract void deleteOrphaned();

    public abstract void deleteAllPinned();

    public abstract LiveData<List<Tag>> observeAll();

    public abstract LiveData<List<Tag>> observeAllSorted();

    public abstract List<Tag> getAll();

    public abstract LiveData<List<TagWithTaskCount>> observeWithTaskCount();

    public abstract LiveData<List<String>> observeTagNames(List<String> ids);

    public abstract List<Tag> findByNames(List<String> ids);

    public abstract LiveData<List<Tag>> observeByTaskId(Long taskId);

    public abstract List<Tag> findByTaskId(Long taskId);

    public abstract List<String> findNamesByTaskId(Long taskId);
}
