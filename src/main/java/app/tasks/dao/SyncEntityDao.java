/*
 * Extends the entity DAO with lookups by cloud id and a save path that marks records for sync.
 */
package app.tasks.dao;

import android.text.TextUtils;

import com.evtazo.tasks.entities.sync.IdAndSyncDate;
import com.evtazo.tasks.entities.sync.SyncEntity;

import app.core.AppUtils;
import app.core.DateHelper;

public abstract class SyncEntityDao<T extends SyncEntity> extends EntityDao<T> {
  public abstract Long findIdByCloudId(String cloudId);

  public abstract IdAndSyncDate findIdAndSyncDateByCloudId(String cloudId);

  public abstract T findById(Long id);

  /**
   * Flags the item for sync and stamps it with the current timestamp. It gets a fresh UUID cloud
   * id only when it has none, and an existing one is kept. It is then saved through
   * EntityDao.save.
   */
  public void saveAndSync(T item) {
    item.setNeedSync(true);
    item.setDateUpdated(DateHelper.INSTANCE.currentTimestamp());
    if (TextUtils.isEmpty(item.getCloudId())) {
      item.setCloudId(AppUtils.INSTANCE.generateUuid());
    }
    super.save(item);
  }

  public abstract String getCloudIdById(long id);
}
