/*
 * Declares the context queries other code runs against the store: live LiveData lists and single
 * records, snapshot reads, archiving and bulk deletes, on top of the sync-aware save inherited
 * from SyncEntityDao.
 */
package app.tasks.dao;

import androidx.lifecycle.LiveData;

import com.evtazo.tasks.entities.Context;
import com.evtazo.tasks.entities.stat.ContextWithTaskCount;

import java.util.List;

public abstract class ContextDao extends SyncEntityDao<Context> {
  @Override
  public abstract Long findIdByCloudId(String cloudId);

  public abstract LiveData<List<Context>> observeVisible();

  public abstract LiveData<List<Context>> observeAll();

  /**
   * Unlike the observe methods, this returns the list directly instead of wrapping it in LiveData.
   */
  public abstract List<Context> getAllContextsNow();

  public abstract LiveData<List<ContextWithTaskCount>> observeWithTaskCounts();

  public abstract LiveData<Context> observeById(Long id);

  public abstract Context getById(Long id);

  public abstract void setArchived(long id, boolean isArchived);

  public abstract void deleteAllContexts();

  public abstract void deleteEmptyContexts();

  public abstract void resetContexts();

  public abstract void deleteUnusedContexts();
}
