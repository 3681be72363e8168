/*
 * Base data-access contract for entities with ids: subclasses supply insert, replace, update and
 * delete, and save chooses between insert and update.
 */
package app.tasks.dao;

import com.evtazo.tasks.entities.IdEntity;

import java.util.List;

public abstract class EntityDao<T extends IdEntity> {
  public abstract long insert(T item);

  public abstract void insertAll(List<? extends T> items);

  public abstract long replace(T item);

  public abstract int updateAll(List<? extends T> items);

  public abstract void delete(T item);

  public void save(T item) {
    if (item.isNew()) {
      // The row id returned by insert is written back onto the item, so the caller's object
      // carries its new id.
      item.setId(insert(item));
    } else {
      update(item);
    }
  }

  public abstract void update(T item);
}
