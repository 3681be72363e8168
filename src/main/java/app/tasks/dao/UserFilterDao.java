/*
 * Declares the operations on saved user filters that an implementation must supply: bulk
 * sync-state changes and deletions, live and one-shot reads by id or sync state, and setDeleted.
 * These come on top of the operations inherited from SyncEntityDao.
 */
package app.tasks.dao;

import androidx.lifecycle.LiveData;

import com.evtazo.tasks.entities.UserFilter;

import java.util.List;

/**
 * Saved user filters (table user_filters).
 */
public abstract class UserFilterDao extends SyncEntityDao<UserFilter> {

    public abstract void markAllNeedSync();

    public abstract void deleteDeletedSynced();

    public abstract void deleteSynced();

    public abstract void deleteAll();

    public abstract LiveData<List<UserFilter>> getActiveLive();

    public abstract LiveData<List<UserFilter>> getNeedSyncLive();

    public abstract List<UserFilter> getNeedSync();

    public abstract LiveData<UserFilter> findLiveById(Long id);

    public abstract UserFilter findUserFilterById(Long id);

    public abstract void setDeleted(long id, boolean deleted);
}
