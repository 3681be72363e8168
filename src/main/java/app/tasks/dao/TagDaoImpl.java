/*
 * Stores and reads Tag rows in the tags table of a RoomDatabase, and converts between table
 * columns and Tag objects in both directions. Writes use four entity adapters and five shared
 * statements, all built once in the constructor. Each write method runs its statement inside a
 * transaction that is marked successful only after the statement returns, so an exception rolls
 * the change back. One-shot reads bind arguments to a RoomSQLiteQuery, read the Cursor by column
 * name and build results, then close the cursor and release the query in finally. The observe
 * methods return LiveData that re-runs a pre-bound query whenever the invalidation tracker reports
 * a change to the listed tables.
 */
package app.tasks.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evtazo.tasks.entities.Tag;
import com.evtazo.tasks.entities.stat.TagWithTaskCount;
import com.evtazo.tasks.entities.sync.IdAndSyncDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the abstract TagDao methods against one database, where the needSync and deleted
 * columns hold 0/1 flags. The field layout is fixed at construction, so the instance can serve
 * many calls without rebuilding statements.
 */
public final class TagDaoImpl extends TagDao {
  /**
   * Every adapter, shared statement and query in this class runs against this database, so all of
   * them share its transactions and its invalidation tracker.
   */
  private final RoomDatabase __db;

  /**
   * Used only by insert. With OR ABORT, a row whose key clashes with an existing row makes the
   * statement throw, and insert's transaction then rolls back.
   */
  private final EntityInsertionAdapter<Tag> __insertionAdapterOfTag;

  /**
   * Used by replace and insertAll. With OR REPLACE, SQLite removes any existing row that conflicts
   * on a unique key before it inserts, so callers never get a conflict error.
   */
  private final EntityInsertionAdapter<Tag> __insertionAdapterOfTag_1;

  /**
   * Used by delete, and it matches rows on id alone, so the other fields of the passed Tag play no
   * part in which row goes.
   */
  private final EntityDeletionOrUpdateAdapter<Tag> __deletionAdapterOfTag;

  /**
   * Used by update and updateAll, and it rewrites every column of the row whose id equals the
   * Tag's id.
   */
  private final EntityDeletionOrUpdateAdapter<Tag> __updateAdapterOfTag;

  /**
   * Backs deleteUnused. It removes rows that are both flagged deleted and no longer waiting for
   * sync.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteDeletedSynced;

  /**
   * Backs deleteOrphaned. It removes every row whose needSync is 0, whatever its deleted flag
   * holds.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteSynced;

  /**
   * Backs deleteAll. It sets needSync to 1 on every row and removes none.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkAllNeedSync;

  /**
   * Backs setFlag. The statement has two parameters, the deleted value first and the id second.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetFlag;

  /**
   * Backs deleteAllPinned. The statement has no WHERE clause, so it empties the tags table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPinned;

  /**
   * Builds every adapter and shared statement up front. A shared statement must be taken with
   * acquire and handed back with release around each use, which every method below does in its
   * finally block.
   */
  public TagDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTag =new EntityInsertionAdapter<Tag>(__db) {
      @Override
      public String createQuery() {
        // The column order here defines the bind indexes 1 to 10 in bind(). Reordering either side
        // shifts values into the wrong columns.
        return "INSERT OR ABORT INTO `tags` (`id`,`cloudId`,`name`,`color`,`rank`,`dateUpdated`,`dateSynced`,`needSync`,`deleted`,`position`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds a Tag to the ten placeholders. Nullable getters bind NULL when they return null, and
      // a value otherwise. The two flags and position use primitive getters, so they are always
      // bound.
      @Override
      public void bind(SupportSQLiteStatement stmt, Tag value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getCloudId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCloudId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getColor() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getColor());
        }
        if (value.getRank() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRank());
        }
        if (value.getDateUpdated() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDateUpdated());
        }
        if (value.getDateSynced() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDateSynced());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0. The read paths turn any nonzero value back into true, so
        // the pair round-trips.
        _tmp = value.getNeedSync() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getDeleted() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        // Position is a primitive int, widened to long for binding. It can never be NULL in a row
        // written here.
        stmt.bindLong(10, value.getPosition());
      }
    };
    // Matches the OR ABORT adapter except for the conflict clause. Only the behavior on a clashing
    // key differs between the two.
    this.__insertionAdapterOfTag_1 =new EntityInsertionAdapter<Tag>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tags` (`id`,`cloudId`,`name`,`color`,`rank`,`dateUpdated`,`dateSynced`,`needSync`,`deleted`,`position`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      // Uses the same indexes as the other insertion adapter. A column added to one adapter has to
      // be added to all three full-row adapters with matching positions.
      @Override
      public void bind(SupportSQLiteStatement stmt, Tag value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getCloudId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCloudId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getColor() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getColor());
        }
        if (value.getRank() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRank());
        }
        if (value.getDateUpdated() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDateUpdated());
        }
        if (value.getDateSynced() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDateSynced());
        }
        final int _tmp;
        _tmp = value.getNeedSync() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getDeleted() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        stmt.bindLong(10, value.getPosition());
      }
    };
    this.__deletionAdapterOfTag =new EntityDeletionOrUpdateAdapter<Tag>(__db) {
      @Override
      public String createQuery() {
        // A null id binds NULL, and `id = NULL` is never true in SQL, so such a call deletes
        // nothing and raises no error.
        return "DELETE FROM `tags` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tag value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfTag =new EntityDeletionOrUpdateAdapter<Tag>(__db) {
      @Override
      public String createQuery() {
        // The statement has eleven placeholders. The first ten set the columns in insert order,
        // and the eleventh is the WHERE id. Because the id is set to the same value it is matched
        // on, the row keeps its key.
        return "UPDATE OR ABORT `tags` SET `id` = ?,`cloudId` = ?,`name` = ?,`color` = ?,`rank` = ?,`dateUpdated` = ?,`dateSynced` = ?,`needSync` = ?,`deleted` = ?,`position` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tag value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getCloudId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCloudId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getColor() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getColor());
        }
        if (value.getRank() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRank());
        }
        if (value.getDateUpdated() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDateUpdated());
        }
        if (value.getDateSynced() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDateSynced());
        }
        final int _tmp;
        _tmp = value.getNeedSync() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getDeleted() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        stmt.bindLong(10, value.getPosition());
        // Index 11 binds the id again for the WHERE clause. With a null id it binds NULL, which
        // matches no row, so the update changes nothing.
        if (value.getId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteDeletedSynced = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both conditions must hold. A row with deleted=1 and needSync=1 survives until some other
        // write clears needSync.
        final String _query = "delete from tags where deleted != 0 and needSync = 0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSynced = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A tag with deleted=0 and needSync=0 is removed here as well; only rows still waiting for
        // sync are kept.
        final String _query = "delete from tags where needSync = 0";
        return _query;
      }
    };
    this.__preparedStmtOfMarkAllNeedSync = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This updates every row. With five tags the statement reports five rows changed, and no
        // row is removed.
        final String _query = "update tags set needSync = 1";
        return _query;
      }
    };
    this.__preparedStmtOfSetFlag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The deleted value comes from the caller, but needSync is always forced to 1, so any flag
        // change is queued for sync.
        final String _query = "update tags set deleted = ?, needSync = 1 where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllPinned = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes all rows, including those still waiting for sync.
        final String _query = "delete from tags";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because every column binds straight as a long or a string, so no type
   * converter takes part.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Sets the tag's deleted flag and marks it for sync.
  @Override
  public void setFlag(final long id, final boolean flag) {
    // Fails fast when called inside a suspending transaction, before any statement is taken from
    // the shared pool.
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before binding, and released in finally only after endTransaction.
    // This returns it to the pool even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetFlag.acquire();
    int _argIndex = 1;
    final int _tmp;
    // Converts the flag to the 0/1 form of the deleted column. For example, setFlag(7, true) runs
    // `update tags set deleted = 1, needSync = 1 where id = 7`.
    _tmp = flag ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // The affected-row count is thrown away, so an id that matches no row changes nothing and
      // still returns normally.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetFlag.release(_stmt);
    }
  }

  @Override
  public long insert(final Tag tag) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTag.insertAndReturnId(tag);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long replace(final Tag tag) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTag_1.insertAndReturnId(tag);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAll(final List<? extends Tag> tags) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // The total starts at 0 and takes this single call's count. All updates share one
      // transaction, so a failure on any element undoes the earlier ones too.
      _total += __updateAdapterOfTag.handleMultiple(tags);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Tag tag) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTag.handle(tag);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Tag findById(final Long id) {
    final String _sql = "select * from tags where id = ? and deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are located by name, and getColumnIndexOrThrow throws if one is absent. A renamed
      // column therefore fails here at read time, not silently.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
      final int _cursorIndexOfDateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateUpdated");
      final int _cursorIndexOfDateSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "dateSynced");
      final int _cursorIndexOfNeedSync = CursorUtil.getColumnIndexOrThrow(_cursor, "needSync");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      Tag _result = null;
      // Only the first row, if any, is mapped. When no row matches, _result stays null and that is
      // what the caller gets.
      if (_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpCloudId;
        if (_cursor.isNull(_cursorIndexOfCloudId)) {
          _tmpCloudId = null;
        } else {
          _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
        }
        final String _tmpRank;
        if (_cursor.isNull(_cursorIndexOfRank)) {
          _tmpRank = null;
        } else {
          _tmpRank = _cursor.getString(_cursorIndexOfRank);
        }
        final String _tmpDateUpdated;
        if (_cursor.isNull(_cursorIndexOfDateUpdated)) {
          _tmpDateUpdated = null;
        } else {
          _tmpDateUpdated = _cursor.getString(_cursorIndexOfDateUpdated);
        }
        final String _tmpDateSynced;
        if (_cursor.isNull(_cursorIndexOfDateSynced)) {
          _tmpDateSynced = null;
        } else {
          _tmpDateSynced = _cursor.getString(_cursorIndexOfDateSynced);
        }
        final boolean _tmpNeedSync;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNeedSync);
        // Any nonzero stored value reads as true, matching the 1/0 written by the adapters.
        _tmpNeedSync = _tmp != 0;
        final boolean _tmpDeleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_1 != 0;
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _result = new Tag(_tmpId,_tmpCloudId,_tmpName,_tmpColor,_tmpRank,_tmpDateUpdated,_tmpDateSynced,_tmpNeedSync,_tmpDeleted,_tmpPosition);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(final Tag tag) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTag.handle(tag);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends Tag> tags) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTag_1.insert(tags);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public String getCloudIdById(final long id) {
    final String _sql = "select cloudId from tags where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public IdAndSyncDate findIdAndSyncDateByCloudId(final String cloudId) {
    final String _sql = "select id, dateSynced from tags where cloudId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (cloudId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cloudId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Fixed indexes are used because the select list is exactly id then dateSynced. Reordering
      // that list would swap the values.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfDateSynced = 1;
      final IdAndSyncDate _result;
      // Only the first matching row is read. If several rows share a cloudId, which one is
      // returned follows SQLite's row order.
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpDateSynced;
        if (_cursor.isNull(_cursorIndexOfDateSynced)) {
          _tmpDateSynced = null;
        } else {
          _tmpDateSynced = _cursor.getString(_cursorIndexOfDateSynced);
        }
        _result = new IdAndSyncDate(_tmpId,_tmpDateSynced);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Long findIdByCloudId(final String cloudId) {
    final String _sql = "select id from tags where cloudId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (cloudId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cloudId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getLong(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Marks every tag as needing sync.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAllNeedSync.acquire();
    __db.beginTransaction();
    try {
      // No row is removed by this statement; only needSync changes on every row.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkAllNeedSync.release(_stmt);
    }
  }

  @Override
  public void deleteUnused() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDeletedSynced.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDeletedSynced.release(_stmt);
    }
  }

  @Override
  public void deleteOrphaned() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSynced.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSynced.release(_stmt);
    }
  }

  @Override
  public void deleteAllPinned() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPinned.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllPinned.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Tag>> observeAll() {
    final String _sql = "select * from tags where deleted = 0 order by rank, dateUpdated desc";
    // The query is bound once and kept for the LiveData's whole life. Each invalidation re-runs
    // this same statement object.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches only the tags table, so any write there re-runs the query. The false argument means
    // the query runs without a wrapping transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"tags"}, false, new Callable<List<Tag>>() {
      @Override
      public List<Tag> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
          final int _cursorIndexOfDateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateUpdated");
          final int _cursorIndexOfDateSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "dateSynced");
          final int _cursorIndexOfNeedSync = CursorUtil.getColumnIndexOrThrow(_cursor, "needSync");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          // The list is sized to the row count, so an empty table gives an empty list, never null.
          final List<Tag> _result = new ArrayList<Tag>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Tag _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpCloudId;
            if (_cursor.isNull(_cursorIndexOfCloudId)) {
              _tmpCloudId = null;
            } else {
              _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpColor;
            if (_cursor.isNull(_cursorIndexOfColor)) {
              _tmpColor = null;
            } else {
              _tmpColor = _cursor.getString(_cursorIndexOfColor);
            }
            final String _tmpRank;
            if (_cursor.isNull(_cursorIndexOfRank)) {
              _tmpRank = null;
            } else {
              _tmpRank = _cursor.getString(_cursorIndexOfRank);
            }
            final String _tmpDateUpdated;
            if (_cursor.isNull(_cursorIndexOfDateUpdated)) {
              _tmpDateUpdated = null;
            } else {
              _tmpDateUpdated = _cursor.getString(_cursorIndexOfDateUpdated);
            }
            final String _tmpDateSynced;
            if (_cursor.isNull(_cursorIndexOfDateSynced)) {
              _tmpDateSynced = null;
            } else {
              _tmpDateSynced = _cursor.getString(_cursorIndexOfDateSynced);
            }
            final boolean _tmpNeedSync;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfNeedSync);
            _tmpNeedSync = _tmp != 0;
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_1 != 0;
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _item = new Tag(_tmpId,_tmpCloudId,_tmpName,_tmpColor,_tmpRank,_tmpDateUpdated,_tmpDateSynced,_tmpNeedSync,_tmpDeleted,_tmpPosition);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Tag>> observeAllSorted() {
    final String _sql = "select * from tags where needSync = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"tags"}, false, new Callable<List<Tag>>() {
      @Override
      public List<Tag> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
          final int _cursorIndexOfDateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateUpdated");
          final int _cursorIndexOfDateSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "dateSynced");
          final int _cursorIndexOfNeedSync = CursorUtil.getColumnIndexOrThrow(_cursor, "needSync");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final List<Tag> _result = new ArrayList<Tag>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Tag _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpCloudId;
            if (_cursor.isNull(_cursorIndexOfCloudId)) {
              _tmpCloudId = null;
            } else {
              _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpColor;
            if (_cursor.isNull(_cursorIndexOfColor)) {
              _tmpColor = null;
            } else {
              _tmpColor = _cursor.getString(_cursorIndexOfColor);
            }
            final String _tmpRank;
            if (_cursor.isNull(_cursorIndexOfRank)) {
              _tmpRank = null;
            } else {
              _tmpRank = _cursor.getString(_cursorIndexOfRank);
            }
            final String _tmpDateUpdated;
            if (_cursor.isNull(_cursorIndexOfDateUpdated)) {
              _tmpDateUpdated = null;
            } else {
              _tmpDateUpdated = _cursor.getString(_cursorIndexOfDateUpdated);
            }
            final String _tmpDateSynced;
            if (_cursor.isNull(_cursorIndexOfDateSynced)) {
              _tmpDateSynced = null;
            } else {
              _tmpDateSynced = _cursor.getString(_cursorIndexOfDateSynced);
            }
            final boolean _tmpNeedSync;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfNeedSync);
            _tmpNeedSync = _tmp != 0;
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_1 != 0;
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _item = new Tag(_tmpId,_tmpCloudId,_tmpName,_tmpColor,_tmpRank,_tmpDateUpdated,_tmpDateSynced,_tmpNeedSync,_tmpDeleted,_tmpPosition);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Tag> getAll() {
    final String _sql = "select * from tags where needSync = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
      final int _cursorIndexOfDateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateUpdated");
      final int _cursorIndexOfDateSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "dateSynced");
      final int _cursorIndexOfNeedSync = CursorUtil.getColumnIndexOrThrow(_cursor, "needSync");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final List<Tag> _result = new ArrayList<Tag>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Tag _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpCloudId;
        if (_cursor.isNull(_cursorIndexOfCloudId)) {
          _tmpCloudId = null;
        } else {
          _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
        }
        final String _tmpRank;
        if (_cursor.isNull(_cursorIndexOfRank)) {
          _tmpRank = null;
        } else {
          _tmpRank = _cursor.getString(_cursorIndexOfRank);
        }
        final String _tmpDateUpdated;
        if (_cursor.isNull(_cursorIndexOfDateUpdated)) {
          _tmpDateUpdated = null;
        } else {
          _tmpDateUpdated = _cursor.getString(_cursorIndexOfDateUpdated);
        }
        final String _tmpDateSynced;
        if (_cursor.isNull(_cursorIndexOfDateSynced)) {
          _tmpDateSynced = null;
        } else {
          _tmpDateSynced = _cursor.getString(_cursorIndexOfDateSynced);
        }
        final boolean _tmpNeedSync;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNeedSync);
        _tmpNeedSync = _tmp != 0;
        final boolean _tmpDeleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_1 != 0;
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item = new Tag(_tmpId,_tmpCloudId,_tmpName,_tmpColor,_tmpRank,_tmpDateUpdated,_tmpDateSynced,_tmpNeedSync,_tmpDeleted,_tmpPosition);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<TagWithTaskCount>> observeWithTaskCount() {
    final String _sql = "select tg.*, SUM(1-t.completed) as active, COUNT(t.id) as total from tags tg left join task_tag on tg.id = task_tag.tagId left join tasks t on t.id = task_tag.taskId and t.deleted = 0 and t.archived = 0 where tg.deleted = 0 group by tg.id order by tg.rank, tg.dateUpdated desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches three tables, so linking a task, unlinking one, or changing a task's state also
    // refreshes the counts.
    return __db.getInvalidationTracker().createLiveData(new String[]{"tags",
        "task_tag",
        "tasks"}, false, new Callable<List<TagWithTaskCount>>() {
      @Override
      public List<TagWithTaskCount> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
          final int _cursorIndexOfDateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateUpdated");
          final int _cursorIndexOfDateSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "dateSynced");
          final int _cursorIndexOfNeedSync = CursorUtil.getColumnIndexOrThrow(_cursor, "needSync");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          // The active and total columns exist only in this query's result, so they are looked up
          // in addition to the ten tag columns.
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
          final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
          final List<TagWithTaskCount> _result = new ArrayList<TagWithTaskCount>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TagWithTaskCount _item;
            final Tag _tmpTag;
            // No tag when every tag column is null
            if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCloudId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfRank) && _cursor.isNull(_cursorIndexOfDateUpdated) && _cursor.isNull(_cursorIndexOfDateSynced) && _cursor.isNull(_cursorIndexOfNeedSync) && _cursor.isNull(_cursorIndexOfDeleted) && _cursor.isNull(_cursorIndexOfPosition)) {
              _tmpTag = null;
            } else {
              final Long _tmpId;
              if (_cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getLong(_cursorIndexOfId);
              }
              final String _tmpCloudId;
              if (_cursor.isNull(_cursorIndexOfCloudId)) {
                _tmpCloudId = null;
              } else {
                _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
              }
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              final String _tmpColor;
              if (_cursor.isNull(_cursorIndexOfColor)) {
                _tmpColor = null;
              } else {
                _tmpColor = _cursor.getString(_cursorIndexOfColor);
              }
              final String _tmpRank;
              if (_cursor.isNull(_cursorIndexOfRank)) {
                _tmpRank = null;
              } else {
                _tmpRank = _cursor.getString(_cursorIndexOfRank);
              }
              final String _tmpDateUpdated;
              if (_cursor.isNull(_cursorIndexOfDateUpdated)) {
                _tmpDateUpdated = null;
              } else {
                _tmpDateUpdated = _cursor.getString(_cursorIndexOfDateUpdated);
              }
              final String _tmpDateSynced;
              if (_cursor.isNull(_cursorIndexOfDateSynced)) {
                _tmpDateSynced = null;
              } else {
                _tmpDateSynced = _cursor.getString(_cursorIndexOfDateSynced);
              }
              final boolean _tmpNeedSync;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfNeedSync);
              _tmpNeedSync = _tmp != 0;
              final boolean _tmpDeleted;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
              _tmpDeleted = _tmp_1 != 0;
              final int _tmpPosition;
              _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
              _tmpTag = new Tag(_tmpId,_tmpCloudId,_tmpName,_tmpColor,_tmpRank,_tmpDateUpdated,_tmpDateSynced,_tmpNeedSync,_tmpDeleted,_tmpPosition);
            }
            // The counts are set through setters, but the tag is assigned straight to the field.
            // This happens even when the tag is null.
            _item = new TagWithTaskCount();
            final long _tmpActive;
            _tmpActive = _cursor.getLong(_cursorIndexOfActive);
            _item.setActive(_tmpActive);
            final long _tmpTotal;
            _tmpTotal = _cursor.getLong(_cursorIndexOfTotal);
            _item.setTotal(_tmpTotal);
            _item.tag= _tmpTag;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<String>> observeTagNames(final List<String> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select color from tags where deleted = 0 and color not in (");
    final int _inputSize = ids.size();
    // Adds one placeholder per list element. For two elements the SQL reads `... not in (?,?)
    // group by color`, with arguments bound at indexes 1 and 2. Very long lists can exceed
    // SQLite's limit on host parameters.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    // Grouping by color folds repeated colors into one row each, so the result has no duplicates.
    _stringBuilder.append(" group by color");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : ids) {
      // A null element binds NULL. `x NOT IN (..., NULL)` is never true, so a single null in the
      // list makes the LiveData always hold an empty list.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Arguments are bound before the LiveData is created, so changing the caller's list later has
    // no effect on what is observed.
    return __db.getInvalidationTracker().createLiveData(new String[]{"tags"}, false, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item_1;
            if (_cursor.isNull(0)) {
              _item_1 = null;
            } else {
              _item_1 = _cursor.getString(0);
            }
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Tag> findByNames(final List<String> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from tags where cloudId in (");
    final int _inputSize = ids.size();
    // The placeholder count equals the list size. Null elements bind NULL, which an IN list never
    // matches.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    // Runs once on the calling thread. The query is released in finally, unlike the observed
    // queries that keep theirs.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
      final int _cursorIndexOfDateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateUpdated");
      final int _cursorIndexOfDateSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "dateSynced");
      final int _cursorIndexOfNeedSync = CursorUtil.getColumnIndexOrThrow(_cursor, "needSync");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final List<Tag> _result = new ArrayList<Tag>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Tag _item_1;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpCloudId;
        if (_cursor.isNull(_cursorIndexOfCloudId)) {
          _tmpCloudId = null;
        } else {
          _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
        }
        final String _tmpRank;
        if (_cursor.isNull(_cursorIndexOfRank)) {
          _tmpRank = null;
        } else {
          _tmpRank = _cursor.getString(_cursorIndexOfRank);
        }
        final String _tmpDateUpdated;
        if (_cursor.isNull(_cursorIndexOfDateUpdated)) {
          _tmpDateUpdated = null;
        } else {
          _tmpDateUpdated = _cursor.getString(_cursorIndexOfDateUpdated);
        }
        final String _tmpDateSynced;
        if (_cursor.isNull(_cursorIndexOfDateSynced)) {
          _tmpDateSynced = null;
        } else {
          _tmpDateSynced = _cursor.getString(_cursorIndexOfDateSynced);
        }
        final boolean _tmpNeedSync;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNeedSync);
        _tmpNeedSync = _tmp != 0;
        final boolean _tmpDeleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_1 != 0;
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item_1 = new Tag(_tmpId,_tmpCloudId,_tmpName,_tmpColor,_tmpRank,_tmpDateUpdated,_tmpDateSynced,_tmpNeedSync,_tmpDeleted,_tmpPosition);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Tag>> observeByTaskId(final Long taskId) {
    final String _sql = "select tags.* from tags inner join task_tag on tags.id = task_tag.tagId where tags.deleted = 0 and task_tag.taskId = ? order by tags.rank, tags.dateUpdated desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, taskId);
    }
    // Watches tags and task_tag, so a tag edit or a link change refreshes the list. Changes to the
    // tasks table alone do not refresh it.
    return __db.getInvalidationTracker().createLiveData(new String[]{"tags",
        "task_tag"}, false, new Callable<List<Tag>>() {
      @Override
      public List<Tag> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
          final int _cursorIndexOfDateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateUpdated");
          final int _cursorIndexOfDateSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "dateSynced");
          final int _cursorIndexOfNeedSync = CursorUtil.getColumnIndexOrThrow(_cursor, "needSync");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final List<Tag> _result = new ArrayList<Tag>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Tag _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpCloudId;
            if (_cursor.isNull(_cursorIndexOfCloudId)) {
              _tmpCloudId = null;
            } else {
              _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpColor;
            if (_cursor.isNull(_cursorIndexOfColor)) {
              _tmpColor = null;
            } else {
              _tmpColor = _cursor.getString(_cursorIndexOfColor);
            }
            final String _tmpRank;
            if (_cursor.isNull(_cursorIndexOfRank)) {
              _tmpRank = null;
            } else {
              _tmpRank = _cursor.getString(_cursorIndexOfRank);
            }
            final String _tmpDateUpdated;
            if (_cursor.isNull(_cursorIndexOfDateUpdated)) {
              _tmpDateUpdated = null;
            } else {
              _tmpDateUpdated = _cursor.getString(_cursorIndexOfDateUpdated);
            }
            final String _tmpDateSynced;
            if (_cursor.isNull(_cursorIndexOfDateSynced)) {
              _tmpDateSynced = null;
            } else {
              _tmpDateSynced = _cursor.getString(_cursorIndexOfDateSynced);
            }
            final boolean _tmpNeedSync;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfNeedSync);
            _tmpNeedSync = _tmp != 0;
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_1 != 0;
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _item = new Tag(_tmpId,_tmpCloudId,_tmpName,_tmpColor,_tmpRank,_tmpDateUpdated,_tmpDateSynced,_tmpNeedSync,_tmpDeleted,_tmpPosition);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Tag> findByTaskId(final Long taskId) {
    final String _sql = "select tags.* from tags inner join task_tag on tags.id = task_tag.tagId where tags.deleted = 0 and task_tag.taskId = ? order by tags.rank, tags.dateUpdated desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, taskId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
      final int _cursorIndexOfDateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateUpdated");
      final int _cursorIndexOfDateSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "dateSynced");
      final int _cursorIndexOfNeedSync = CursorUtil.getColumnIndexOrThrow(_cursor, "needSync");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final List<Tag> _result = new ArrayList<Tag>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Tag _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpCloudId;
        if (_cursor.isNull(_cursorIndexOfCloudId)) {
          _tmpCloudId = null;
        } else {
          _tmpCloudId = _cursor.getString(_cursorIndexOfCloudId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
        }
        final String _tmpRank;
        if (_cursor.isNull(_cursorIndexOfRank)) {
          _tmpRank = null;
        } else {
          _tmpRank = _cursor.getString(_cursorIndexOfRank);
        }
        final String _tmpDateUpdated;
        if (_cursor.isNull(_cursorIndexOfDateUpdated)) {
          _tmpDateUpdated = null;
        } else {
          _tmpDateUpdated = _cursor.getString(_cursorIndexOfDateUpdated);
        }
        final String _tmpDateSynced;
        if (_cursor.isNull(_cursorIndexOfDateSynced)) {
          _tmpDateSynced = null;
        } else {
          _tmpDateSynced = _cursor.getString(_cursorIndexOfDateSynced);
        }
        final boolean _tmpNeedSync;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNeedSync);
        _tmpNeedSync = _tmp != 0;
        final boolean _tmpDeleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_1 != 0;
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item = new Tag(_tmpId,_tmpCloudId,_tmpName,_tmpColor,_tmpRank,_tmpDateUpdated,_tmpDateSynced,_tmpNeedSync,_tmpDeleted,_tmpPosition);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> findNamesByTaskId(final Long taskId) {
    final String _sql = "select tags.cloudId from tags inner join task_tag on tags.id = task_tag.tagId where tags.deleted = 0 and task_tag.taskId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, taskId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // A linked tag whose cloudId is NULL adds a null element, so the list length equals the
        // number of matching links.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
