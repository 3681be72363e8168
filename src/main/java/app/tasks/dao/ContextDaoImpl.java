/*
 * Maps Context objects to and from the `contexts` table of the given RoomDatabase, leaving
 * parameter binding, cursor reading and one-statement writes to DaoQueries. Entity writes go
 * through four adapters built once in the constructor, each call wrapped in its own transaction
 * that commits only if the adapter returns without throwing. Reads either return a value at once
 * on the calling thread or return LiveData that reruns the query whenever a listed table changes.
 * The needSync flag marks rows still to be uploaded, and the bulk delete and reset methods select
 * rows by that flag.
 */
package app.tasks.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.evtazo.tasks.entities.Context;
import com.evtazo.tasks.entities.stat.ContextWithTaskCount;
import com.evtazo.tasks.entities.sync.IdAndSyncDate;

import java.util.Collections;
import java.util.List;

/**
 * Room access to the `contexts` table. Contexts have no archived column: setArchived sets the
 * deleted flag, which is how Repository uses it.
 */
public final class ContextDaoImpl extends ContextDao {
  /**
   * Tables whose changes rerun the LiveData queries. Only `contexts` is here, so
   * observeWithTaskCounts passes its own list that adds `tasks`.
   */
  private static final String[] TABLES = new String[]{"contexts"};

  /**
   * Shared by both insert adapters. The nine placeholders are filled in order by values(), so a
   * new column must be added here, in values(), in the update SQL and in readContext together.
   */
  private static final String COLUMNS = "(`id`,`cloudId`,`name`,`rank`,`dateUpdated`,`dateSynced`,`needSync`,`deleted`,`position`) VALUES (?,?,?,?,?,?,?,?,?)";

  private final RoomDatabase __db;

  /**
   * INSERT OR ABORT: a row whose id already exists makes the insert throw instead of overwriting
   * it. Used by insert and insertAll.
   */
  private final EntityInsertionAdapter<Context> __insertionAdapterOfContext;

  /**
   * INSERT OR REPLACE: a row that conflicts with the new one is removed and the new one written in
   * its place. Used by replace.
   */
  private final EntityInsertionAdapter<Context> __insertionAdapterOfContext_1;

  /**
   * Deletes by id alone; every other field of the item is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<Context> __deletionAdapterOfContext;

  private final EntityDeletionOrUpdateAdapter<Context> __updateAdapterOfContext;

  public ContextDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContext = DaoQueries.insertion(__db, "INSERT OR ABORT INTO `contexts` " + COLUMNS, ContextDaoImpl::values);
    this.__insertionAdapterOfContext_1 = DaoQueries.insertion(__db, "INSERT OR REPLACE INTO `contexts` " + COLUMNS, ContextDaoImpl::values);
    this.__deletionAdapterOfContext = DaoQueries.deletionOrUpdate(__db, "DELETE FROM `contexts` WHERE `id` = ?", value -> new Object[]{value.getId()});
    // The id is bound twice, first as the SET value and then for the WHERE clause. That gives ten
    // values for ten placeholders, and the row is matched by the item's own id.
    this.__updateAdapterOfContext = DaoQueries.deletionOrUpdate(__db, "UPDATE OR ABORT `contexts` SET `id` = ?,`cloudId` = ?,`name` = ?,`rank` = ?,`dateUpdated` = ?,`dateSynced` = ?,`needSync` = ?,`deleted` = ?,`position` = ? WHERE `id` = ?",
        value -> new Object[]{value.getId(), value.getCloudId(), value.getName(), value.getRank(), value.getDateUpdated(), value.getDateSynced(), value.getNeedSync(), value.getDeleted(), value.getPosition(), value.getId()});
  }

  private static Object[] values(Context value) {
    return new Object[]{value.getId(), value.getCloudId(), value.getName(), value.getRank(), value.getDateUpdated(), value.getDateSynced(), value.getNeedSync(), value.getDeleted(), value.getPosition()};
  }

  /**
   * Columns are looked up by name, so the same reader works on `select *` and on the `c.*` columns
   * of the joined count query. cloudId, name, rank and the dates come back null when the column is
   * null; needSync and deleted are true for any nonzero value.
   */
  static Context readContext(Cursor cursor) {
    return new Context(DaoQueries.getLong(cursor, "id"), DaoQueries.getString(cursor, "cloudId"), DaoQueries.getString(cursor, "name"),
        DaoQueries.getString(cursor, "rank"), DaoQueries.getString(cursor, "dateUpdated"), DaoQueries.getString(cursor, "dateSynced"),
        DaoQueries.getBoolean(cursor, "needSync"), DaoQueries.getBoolean(cursor, "deleted"), DaoQueries.getInt(cursor, "position"));
  }

  /**
   * Empty because DaoQueries.bind handles every value these queries bind, with no type converter
   * needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final Context item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid of the new row. On a conflict the adapter throws,
      // setTransactionSuccessful is skipped, and endTransaction rolls back.
      final long _result = __insertionAdapterOfContext.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends Context> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so a conflict on any item rolls back the items
      // already written. An empty list commits nothing.
      __insertionAdapterOfContext.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long replace(final Context item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfContext_1.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAll(final List<? extends Context> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The total counts rows actually changed; an item whose id has no row adds 0.
      final int _total = __updateAdapterOfContext.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Context item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deleting an id that has no row is not an error.
      __deletionAdapterOfContext.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Context item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfContext.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long findIdByCloudId(final String cloudId) {
    // Returns null when no row matches. With no ORDER BY, if several rows share a cloudId, the
    // first row SQLite returns is used.
    return DaoQueries.first(__db, "select id from contexts where cloudId = ?", DaoQueries::readLong, cloudId);
  }

  @Override
  public IdAndSyncDate findIdAndSyncDateByCloudId(final String cloudId) {
    return DaoQueries.first(__db, "select id, dateSynced from contexts where cloudId = ?",
        cursor -> new IdAndSyncDate(DaoQueries.getLong(cursor, "id"), DaoQueries.getString(cursor, "dateSynced")), cloudId);
  }

  @Override
  public Context findById(final Long id) {
    return DaoQueries.first(__db, "select * from contexts where id = ?", ContextDaoImpl::readContext, id);
  }

  @Override
  public String getCloudIdById(final long id) {
    return DaoQueries.first(__db, "select cloudId from contexts where id = ?", DaoQueries::readString, id);
  }

  @Override
  public LiveData<List<Context>> observeVisible() {
    // Ordered by position, unlike observeAll, which orders by rank and then by newest dateUpdated.
    return DaoQueries.observe(__db, TABLES, "select * from contexts where deleted = 0 order by position", ContextDaoImpl::readContext);
  }

  @Override
  public LiveData<List<Context>> observeAll() {
    return DaoQueries.observe(__db, TABLES, "select * from contexts where deleted = 0 order by rank, dateUpdated desc", ContextDaoImpl::readContext);
  }

  @Override
  public List<Context> getAllContextsNow() {
    // Despite the name, only rows with needSync = 1 are returned, read once on the calling thread.
    return DaoQueries.list(__db, "select * from contexts where needSync = 1", ContextDaoImpl::readContext);
  }

  @Override
  public LiveData<List<ContextWithTaskCount>> observeWithTaskCounts() {
    // The task filters sit in the ON clause, not in WHERE, so a context whose tasks are all
    // filtered out still gives one row, with total 0. active adds 1 - completed per task: for
    // tasks with completed 1, 0 and 0, active is 2 and total is 3.
    return DaoQueries.observe(__db, new String[]{"contexts", "tasks"},
        "select c.*, SUM(1-t.completed) as active, COUNT(t.id) as total from contexts c left join tasks t on t.contextId = c.id and t.deleted = 0 and t.archived = 0 where c.deleted = 0 group by c.id order by c.rank, c.dateUpdated desc",
        cursor -> {
          final ContextWithTaskCount _item = new ContextWithTaskCount();
          _item.setActive(cursor.getLong(cursor.getColumnIndexOrThrow("active")));
          _item.setTotal(cursor.getLong(cursor.getColumnIndexOrThrow("total")));
          // Filled from the same cursor row, since `c.*` puts every context column into the
          // result.
          _item.context = readContext(cursor);
          return _item;
        });
  }

  @Override
  public LiveData<Context> observeById(final Long id) {
    // Emits null while no row has this id.
    return DaoQueries.observeFirst(__db, TABLES, "select * from contexts where id = ?", ContextDaoImpl::readContext, id);
  }

  @Override
  public Context getById(final Long id) {
    return DaoQueries.first(__db, "select * from contexts where id = ?", ContextDaoImpl::readContext, id);
  }

  @Override
  public void setArchived(final long id, final boolean isArchived) {
    // The boolean is bound as 1 or 0. needSync is set so the change is picked up by the next sync.
    DaoQueries.execute(__db, "update contexts set deleted = ?, needSync = 1 where id = ?", isArchived, id);
  }

  @Override
  public void deleteAllContexts() {
    DaoQueries.execute(__db, "delete from contexts");
  }

  @Override
  public void deleteEmptyContexts() {
    // Removes only rows that are marked deleted and already synced; deleted rows still waiting to
    // sync are kept.
    DaoQueries.execute(__db, "delete from contexts where deleted = 1 and needSync = 0");
  }

  @Override
  public void resetContexts() {
    // Marks every row for upload, whatever its state.
    DaoQueries.execute(__db, "update contexts set needSync = 1");
  }

  @Override
  public void deleteUnusedContexts() {
    // Removes every row not waiting to sync, visible ones included.
    DaoQueries.execute(__db, "delete from contexts where needSync = 0");
  }
}
