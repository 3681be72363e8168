/*
 * Maps UserFilter objects to and from rows of the user_filters SQLite table through Room, and
 * backs the DAO contract with plain SQL. Writes go through prepared adapters or shared statements,
 * each wrapped in a begin/success/end transaction so that a thrown exception rolls the change
 * back. Reads either run at once on a worker thread or return LiveData that Room re-queries
 * whenever user_filters changes. The needSync, deleted, cloudId and dateSynced columns carry sync
 * state: setDeleted and markAllNeedSync raise needSync, and the delete* methods drop rows by those
 * flags. Two private converters turn UserFilterType into the strings "AND" and "OR" and back.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evtazo.tasks.entities.UserFilter;
import com.evtazo.tasks.entities.enums.UserFilterType;
import com.evtazo.tasks.entities.sync.IdAndSyncDate;
import com.evtazo.tasks.entities.sync.SyncEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds one Room database handle plus compiled adapters and shared statements, all built once in
 * the constructor and reused by every call. Each bind method and each row reader lists the same
 * twenty columns in the same order, so a column added to the entity must be added to every query
 * string, every binder and every reader.
 */
public final class UserFilterDaoImpl extends UserFilterDao {
  /**
   * Database that owns the transactions, the invalidation tracker and the statement cache that
   * every method here uses.
   */
  private final RoomDatabase __db;

  /**
   * Adapter for plain inserts: OR ABORT makes a constraint conflict throw, and the surrounding
   * transaction then rolls the insert back.
   */
  private final EntityInsertionAdapter<UserFilter> __insertionAdapterOfUserFilter;

  /**
   * Adapter for replace(): OR REPLACE removes any row that conflicts on a unique constraint and
   * then inserts the new one, so no constraint exception reaches the caller.
   */
  private final EntityInsertionAdapter<UserFilter> __insertionAdapterOfUserFilter_1;

  /**
   * Deletes by the entity's id only; no other field is read.
   */
  private final EntityDeletionOrUpdateAdapter<UserFilter> __deletionAdapterOfUserFilter;

  /**
   * Rewrites every column of the row matched by id; it binds 21 parameters because id appears both
   * in SET and in WHERE.
   */
  private final EntityDeletionOrUpdateAdapter<UserFilter> __updateAdapterOfUserFilter;

  /**
   * Shared statements below are compiled once and reused; acquire/release must be paired so a busy
   * statement is not handed out twice.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteDeletedSynced;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSynced;

  /**
   * Bulk flag statement with no WHERE clause, so it touches every row, deleted ones included.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkAllNeedSync;

  /**
   * Two-parameter statement: slot 1 takes the deleted flag as 1/0, slot 2 the row id.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetDeleted;

  /**
   * Statement with no WHERE clause that empties the whole table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds all adapters and statements up front; none of them touches the database until a DAO
   * method first uses it.
   */
  public UserFilterDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserFilter = new EntityInsertionAdapter<UserFilter>(__db) {
      @Override
      public String createQuery() {
        // Placeholder positions 1 to 20 follow this column list exactly, and bind() below fills
        // them in that order.
        return "INSERT OR ABORT INTO `user_filters` (`id`,`cloudId`,`name`,`color`,`rank`,`dateUpdated`,`dateSynced`,`needSync`,`deleted`,`filterType`,`projects`,`projectsNot`,`contexts`,`contextsNot`,`tags`,`tagsType`,`tagsNot`,`days`,`includeCompleted`,`position`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserFilter value) {
        // Each nullable getter is tested first, because the SQLite bind calls need an explicit
        // bindNull for a missing value.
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
        // Booleans are stored as integers, true as 1 and false as 0; readers later treat any
        // nonzero value as true.
        _tmp = value.getNeedSync() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getDeleted() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.getFilterType() == null) {
          stmt.bindNull(10);
        } else {
          // Enum columns are stored as their text names, so a row with filterType AND holds the
          // string "AND".
          stmt.bindString(10, __UserFilterType_enumToString(value.getFilterType()));
        }
        if (value.getProjects() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getProjects());
        }
        final int _tmp_2;
        _tmp_2 = value.getProjectsNot() ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        if (value.getContexts() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getContexts());
        }
        final int _tmp_3;
        _tmp_3 = value.getContextsNot() ? 1 : 0;
        stmt.bindLong(14, _tmp_3);
        if (value.getTags() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTags());
        }
        if (value.getTagsType() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, __UserFilterType_enumToString(value.getTagsType()));
        }
        final int _tmp_4;
        _tmp_4 = value.getTagsNot() ? 1 : 0;
        stmt.bindLong(17, _tmp_4);
        // days is a nullable Integer: null becomes SQL NULL, and 30 is bound as the long 30.
        if (value.getDays() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getDays());
        }
        final int _tmp_5;
        _tmp_5 = value.getIncludeCompleted() ? 1 : 0;
        stmt.bindLong(19, _tmp_5);
        // position is a primitive int, so it is bound without a null check and never stored as
        // NULL.
        stmt.bindLong(20, value.getPosition());
      }
    };
    this.__insertionAdapterOfUserFilter_1 = new EntityInsertionAdapter<UserFilter>(__db) {
      @Override
      public String createQuery() {
        // Same twenty columns and order as the OR ABORT adapter; only the conflict clause differs.
        return "INSERT OR REPLACE INTO `user_filters` (`id`,`cloudId`,`name`,`color`,`rank`,`dateUpdated`,`dateSynced`,`needSync`,`deleted`,`filterType`,`projects`,`projectsNot`,`contexts`,`contextsNot`,`tags`,`tagsType`,`tagsNot`,`days`,`includeCompleted`,`position`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserFilter value) {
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
        if (value.getFilterType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, __UserFilterType_enumToString(value.getFilterType()));
        }
        if (value.getProjects() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getProjects());
        }
        final int _tmp_2;
        _tmp_2 = value.getProjectsNot() ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        if (value.getContexts() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getContexts());
        }
        final int _tmp_3;
        _tmp_3 = value.getContextsNot() ? 1 : 0;
        stmt.bindLong(14, _tmp_3);
        if (value.getTags() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTags());
        }
        if (value.getTagsType() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, __UserFilterType_enumToString(value.getTagsType()));
        }
        final int _tmp_4;
        _tmp_4 = value.getTagsNot() ? 1 : 0;
        stmt.bindLong(17, _tmp_4);
        if (value.getDays() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getDays());
        }
        final int _tmp_5;
        _tmp_5 = value.getIncludeCompleted() ? 1 : 0;
        stmt.bindLong(19, _tmp_5);
        stmt.bindLong(20, value.getPosition());
      }
    };
    this.__deletionAdapterOfUserFilter = new EntityDeletionOrUpdateAdapter<UserFilter>(__db) {
      @Override
      public String createQuery() {
        // A null id binds NULL, and id = NULL is never true in SQL, so such an entity deletes
        // nothing.
        return "DELETE FROM `user_filters` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserFilter value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfUserFilter = new EntityDeletionOrUpdateAdapter<UserFilter>(__db) {
      @Override
      public String createQuery() {
        // SET positions 1 to 20 take the new values and position 21 takes the WHERE id, which
        // bind() fills last.
        return "UPDATE OR ABORT `user_filters` SET `id` = ?,`cloudId` = ?,`name` = ?,`color` = ?,`rank` = ?,`dateUpdated` = ?,`dateSynced` = ?,`needSync` = ?,`deleted` = ?,`filterType` = ?,`projects` = ?,`projectsNot` = ?,`contexts` = ?,`contextsNot` = ?,`tags` = ?,`tagsType` = ?,`tagsNot` = ?,`days` = ?,`includeCompleted` = ?,`position` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserFilter value) {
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
        if (value.getFilterType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, __UserFilterType_enumToString(value.getFilterType()));
        }
        if (value.getProjects() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getProjects());
        }
        final int _tmp_2;
        _tmp_2 = value.getProjectsNot() ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        if (value.getContexts() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getContexts());
        }
        final int _tmp_3;
        _tmp_3 = value.getContextsNot() ? 1 : 0;
        stmt.bindLong(14, _tmp_3);
        if (value.getTags() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTags());
        }
        if (value.getTagsType() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, __UserFilterType_enumToString(value.getTagsType()));
        }
        final int _tmp_4;
        _tmp_4 = value.getTagsNot() ? 1 : 0;
        stmt.bindLong(17, _tmp_4);
        if (value.getDays() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getDays());
        }
        final int _tmp_5;
        _tmp_5 = value.getIncludeCompleted() ? 1 : 0;
        stmt.bindLong(19, _tmp_5);
        stmt.bindLong(20, value.getPosition());
        // Binds the same id a second time for the WHERE clause; for id 7 both slots 1 and 21 hold
        // 7, so row 7 keeps its key and is overwritten in place.
        if (value.getId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteDeletedSynced = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes rows whose deleted flag is nonzero and whose needSync is 0; a row with deleted=1
        // and needSync=1 survives until its needSync is cleared.
        final String _query = "delete from user_filters where deleted != 0 and needSync = 0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSynced = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keeps only rows still flagged needSync = 1, whether or not they are marked deleted.
        final String _query = "delete from user_filters where needSync = 0";
        return _query;
      }
    };
    this.__preparedStmtOfMarkAllNeedSync = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update user_filters set needSync = 1";
        return _query;
      }
    };
    this.__preparedStmtOfSetDeleted = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Setting needSync = 1 together with deleted lets the change appear in getNeedSync and
        // getNeedSyncLive.
        final String _query = "update user_filters set deleted = ?, needSync = 1 where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from user_filters";
        return _query;
      }
    };
  }

  /**
   * Empty because the only non-primitive column type, UserFilterType, is converted by the private
   * methods below rather than by a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Null passes through as null so the binder can store SQL NULL; AND and OR map to their exact
   * names.
   */
  private String __UserFilterType_enumToString(UserFilterType _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case AND:
      return "AND";
      case OR:
      return "OR";
      default:
      // Reached only by an enum constant other than AND or OR; it throws rather than store an
      // unknown name.
      throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  /**
   * Inverse of the enum-to-string mapping; a null column value comes back as a null enum.
   */
  private UserFilterType __UserFilterType_stringToEnum(String _value) {
    if (_value == null) {
      return null;
    }
    // Matching is case-sensitive, so "OR" maps to OR while a stored "or" throws
    // IllegalArgumentException and fails the whole read.
    switch (_value) {
      case "OR":
      return UserFilterType.OR;
      case "AND":
      return UserFilterType.AND;
      default:
      throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  @Override
  public long insert(final UserFilter entity) {
    // Room throws here when called on the main thread unless the database was built to allow
    // main-thread queries.
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfUserFilter.insertAndReturnId(entity);
      // Marks the transaction for commit only after the insert succeeded; if the insert throws,
      // this line is skipped and endTransaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both success and failure so the transaction is always closed, committing only when
      // it was marked successful.
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends UserFilter> entities) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserFilter.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long replace(final UserFilter entity) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfUserFilter_1.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAll(final List<? extends UserFilter> entities) {
    __db.assertNotMainThread();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per entity and sums the affected-row counts into the
      // running total.
      _total += __updateAdapterOfUserFilter.handleMultiple(entities);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final UserFilter entity) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __deletionAdapterOfUserFilter.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final UserFilter entity) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __updateAdapterOfUserFilter.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Generic sync lookup; delegates to the typed query below.
  @Override
  public UserFilter findById(Long id) {
    // Because the typed query also requires deleted = 0, a row flagged as deleted comes back as
    // null here even though it still exists.
    return findUserFilterById(id);
  }

  @Override
  public String getCloudIdById(final long id) {
    final String _sql = "select cloudId from user_filters where id = ?";
    // Takes a pooled query object sized for one argument; it must be released after use so the
    // pool can hand it out again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotMainThread();
    // Runs the query on the calling thread without copying the cursor and without a cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Reads only the first row; id lookups are expected to match at most one row.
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
      // Closes the cursor before returning the pooled query, on both the normal path and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public IdAndSyncDate findIdAndSyncDateByCloudId(final String cloudId) {
    final String _sql = "select id, dateSynced from user_filters where cloudId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null cloudId binds NULL, and cloudId = NULL never matches, so a null argument always
    // yields null.
    if (cloudId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cloudId);
    }
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final IdAndSyncDate _result;
      // With no ORDER BY, if several rows share a cloudId, which one comes first is up to SQLite.
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(0)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(0);
        }
        final String _tmpDateSynced;
        if (_cursor.isNull(1)) {
          _tmpDateSynced = null;
        } else {
          _tmpDateSynced = _cursor.getString(1);
        }
        // Built from the first row only; either field may still be null when its column holds
        // NULL.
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
    final String _sql = "select id from user_filters where cloudId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (cloudId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cloudId);
    }
    __db.assertNotMainThread();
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

  @Override
  public void markAllNeedSync() {
    __db.assertNotMainThread();
    // Acquires the shared statement before the transaction opens; it goes back to the pool only
    // after the transaction ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAllNeedSync.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released inside finally so a failed update does not leave the shared statement marked as
      // in use.
      __preparedStmtOfMarkAllNeedSync.release(_stmt);
    }
  }

  @Override
  public void deleteDeletedSynced() {
    __db.assertNotMainThread();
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
  public void deleteSynced() {
    __db.assertNotMainThread();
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
  public void deleteAll() {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<UserFilter>> getActiveLive() {
    // Sorts by rank first, then newest dateUpdated first within equal ranks; SQLite puts NULL
    // ranks before all others in ascending order.
    final String _sql = "select * from user_filters where deleted = 0 order by rank, dateUpdated desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches only the user_filters table; false means the callable is not wrapped in a
    // transaction when it re-queries.
    return __db.getInvalidationTracker().createLiveData(new String[] {"user_filters"}, false, new Callable<List<UserFilter>>() {
      @Override
      public List<UserFilter> call() throws Exception {
        // Reuses the same pooled statement on every re-run, which is why it is released in
        // finalize rather than here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the order of columns in select * does not matter,
          // but a missing column throws IllegalArgumentException.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCloudId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
          final int _cursorIndexOfDateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateUpdated");
          final int _cursorIndexOfDateSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "dateSynced");
          final int _cursorIndexOfNeedSync = CursorUtil.getColumnIndexOrThrow(_cursor, "needSync");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfFilterType = CursorUtil.getColumnIndexOrThrow(_cursor, "filterType");
          final int _cursorIndexOfProjects = CursorUtil.getColumnIndexOrThrow(_cursor, "projects");
          final int _cursorIndexOfProjectsNot = CursorUtil.getColumnIndexOrThrow(_cursor, "projectsNot");
          final int _cursorIndexOfContexts = CursorUtil.getColumnIndexOrThrow(_cursor, "contexts");
          final int _cursorIndexOfContextsNot = CursorUtil.getColumnIndexOrThrow(_cursor, "contextsNot");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _cursorIndexOfTagsType = CursorUtil.getColumnIndexOrThrow(_cursor, "tagsType");
          final int _cursorIndexOfTagsNot = CursorUtil.getColumnIndexOrThrow(_cursor, "tagsNot");
          final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
          final int _cursorIndexOfIncludeCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "includeCompleted");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          // Sizes the list to the row count so adding rows does not grow the backing array.
          final List<UserFilter> _result = new ArrayList<UserFilter>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserFilter _item;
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
            // Reads the integer flag and turns it into a boolean by comparing to 0, so a stored 2
            // also reads as true.
            _tmp = _cursor.getInt(_cursorIndexOfNeedSync);
            _tmpNeedSync = _tmp != 0;
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_1 != 0;
            final UserFilterType _tmpFilterType;
            final String _tmp_2;
            // Read without an isNull check; the converter turns a null string into a null enum and
            // throws on any value other than "AND" or "OR".
            _tmp_2 = _cursor.getString(_cursorIndexOfFilterType);
            _tmpFilterType = __UserFilterType_stringToEnum(_tmp_2);
            final String _tmpProjects;
            if (_cursor.isNull(_cursorIndexOfProjects)) {
              _tmpProjects = null;
            } else {
              _tmpProjects = _cursor.getString(_cursorIndexOfProjects);
            }
            final boolean _tmpProjectsNot;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfProjectsNot);
            _tmpProjectsNot = _tmp_3 != 0;
            final String _tmpContexts;
            if (_cursor.isNull(_cursorIndexOfContexts)) {
              _tmpContexts = null;
            } else {
              _tmpContexts = _cursor.getString(_cursorIndexOfContexts);
            }
            final boolean _tmpContextsNot;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfContextsNot);
            _tmpContextsNot = _tmp_4 != 0;
            final String _tmpTags;
            if (_cursor.isNull(_cursorIndexOfTags)) {
              _tmpTags = null;
            } else {
              _tmpTags = _cursor.getString(_cursorIndexOfTags);
            }
            final UserFilterType _tmpTagsType;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfTagsType);
            _tmpTagsType = __UserFilterType_stringToEnum(_tmp_5);
            final boolean _tmpTagsNot;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfTagsNot);
            _tmpTagsNot = _tmp_6 != 0;
            final Integer _tmpDays;
            if (_cursor.isNull(_cursorIndexOfDays)) {
              _tmpDays = null;
            } else {
              // Uses the wrapper type so NULL stays null instead of becoming 0.
              _tmpDays = _cursor.getInt(_cursorIndexOfDays);
            }
            final boolean _tmpIncludeCompleted;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIncludeCompleted);
            _tmpIncludeCompleted = _tmp_7 != 0;
            final int _tmpPosition;
            // Read without a null check; a NULL position comes back from the cursor as 0.
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            // Constructor arguments follow the table's column order; swapping two same-typed
            // fields here would compile but corrupt the data silently.
            _item = new UserFilter(_tmpId,_tmpCloudId,_tmpName,_tmpColor,_tmpRank,_tmpDateUpdated,_tmpDateSynced,_tmpNeedSync,_tmpDeleted,_tmpFilterType,_tmpProjects,_tmpProjectsNot,_tmpContexts,_tmpContextsNot,_tmpTags,_tmpTagsType,_tmpTagsNot,_tmpDays,_tmpIncludeCompleted,_tmpPosition);
            _result.add(_item);
          }
          // A fresh list and fresh objects are built on each re-query, so earlier emissions are
          // not changed later.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query only once the callable is garbage collected, because the
        // LiveData may re-run it at any time until then.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<UserFilter>> getNeedSyncLive() {
    // No ORDER BY, so row order in the emitted list is up to SQLite.
    final String _sql = "select * from user_filters where needSync = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"user_filters"}, false, new Callable<List<UserFilter>>() {
      @Override
      public List<UserFilter> call() throws Exception {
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
          final int _cursorIndexOfFilterType = CursorUtil.getColumnIndexOrThrow(_cursor, "filterType");
          final int _cursorIndexOfProjects = CursorUtil.getColumnIndexOrThrow(_cursor, "projects");
          final int _cursorIndexOfProjectsNot = CursorUtil.getColumnIndexOrThrow(_cursor, "projectsNot");
          final int _cursorIndexOfContexts = CursorUtil.getColumnIndexOrThrow(_cursor, "contexts");
          final int _cursorIndexOfContextsNot = CursorUtil.getColumnIndexOrThrow(_cursor, "contextsNot");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _cursorIndexOfTagsType = CursorUtil.getColumnIndexOrThrow(_cursor, "tagsType");
          final int _cursorIndexOfTagsNot = CursorUtil.getColumnIndexOrThrow(_cursor, "tagsNot");
          final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
          final int _cursorIndexOfIncludeCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "includeCompleted");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final List<UserFilter> _result = new ArrayList<UserFilter>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserFilter _item;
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
            final UserFilterType _tmpFilterType;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfFilterType);
            _tmpFilterType = __UserFilterType_stringToEnum(_tmp_2);
            final String _tmpProjects;
            if (_cursor.isNull(_cursorIndexOfProjects)) {
              _tmpProjects = null;
            } else {
              _tmpProjects = _cursor.getString(_cursorIndexOfProjects);
            }
            final boolean _tmpProjectsNot;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfProjectsNot);
            _tmpProjectsNot = _tmp_3 != 0;
            final String _tmpContexts;
            if (_cursor.isNull(_cursorIndexOfContexts)) {
              _tmpContexts = null;
            } else {
              _tmpContexts = _cursor.getString(_cursorIndexOfContexts);
            }
            final boolean _tmpContextsNot;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfContextsNot);
            _tmpContextsNot = _tmp_4 != 0;
            final String _tmpTags;
            if (_cursor.isNull(_cursorIndexOfTags)) {
              _tmpTags = null;
            } else {
              _tmpTags = _cursor.getString(_cursorIndexOfTags);
            }
            final UserFilterType _tmpTagsType;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfTagsType);
            _tmpTagsType = __UserFilterType_stringToEnum(_tmp_5);
            final boolean _tmpTagsNot;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfTagsNot);
            _tmpTagsNot = _tmp_6 != 0;
            final Integer _tmpDays;
            if (_cursor.isNull(_cursorIndexOfDays)) {
              _tmpDays = null;
            } else {
              _tmpDays = _cursor.getInt(_cursorIndexOfDays);
            }
            final boolean _tmpIncludeCompleted;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIncludeCompleted);
            _tmpIncludeCompleted = _tmp_7 != 0;
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _item = new UserFilter(_tmpId,_tmpCloudId,_tmpName,_tmpColor,_tmpRank,_tmpDateUpdated,_tmpDateSynced,_tmpNeedSync,_tmpDeleted,_tmpFilterType,_tmpProjects,_tmpProjectsNot,_tmpContexts,_tmpContextsNot,_tmpTags,_tmpTagsType,_tmpTagsNot,_tmpDays,_tmpIncludeCompleted,_tmpPosition);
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
  public List<UserFilter> getNeedSync() {
    final String _sql = "select * from user_filters where needSync = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Checked before the query runs, so a main-thread call throws before any cursor is opened.
    __db.assertNotMainThread();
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
      final int _cursorIndexOfFilterType = CursorUtil.getColumnIndexOrThrow(_cursor, "filterType");
      final int _cursorIndexOfProjects = CursorUtil.getColumnIndexOrThrow(_cursor, "projects");
      final int _cursorIndexOfProjectsNot = CursorUtil.getColumnIndexOrThrow(_cursor, "projectsNot");
      final int _cursorIndexOfContexts = CursorUtil.getColumnIndexOrThrow(_cursor, "contexts");
      final int _cursorIndexOfContextsNot = CursorUtil.getColumnIndexOrThrow(_cursor, "contextsNot");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfTagsType = CursorUtil.getColumnIndexOrThrow(_cursor, "tagsType");
      final int _cursorIndexOfTagsNot = CursorUtil.getColumnIndexOrThrow(_cursor, "tagsNot");
      final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
      final int _cursorIndexOfIncludeCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "includeCompleted");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final List<UserFilter> _result = new ArrayList<UserFilter>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserFilter _item;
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
        final UserFilterType _tmpFilterType;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfFilterType);
        _tmpFilterType = __UserFilterType_stringToEnum(_tmp_2);
        final String _tmpProjects;
        if (_cursor.isNull(_cursorIndexOfProjects)) {
          _tmpProjects = null;
        } else {
          _tmpProjects = _cursor.getString(_cursorIndexOfProjects);
        }
        final boolean _tmpProjectsNot;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfProjectsNot);
        _tmpProjectsNot = _tmp_3 != 0;
        final String _tmpContexts;
        if (_cursor.isNull(_cursorIndexOfContexts)) {
          _tmpContexts = null;
        } else {
          _tmpContexts = _cursor.getString(_cursorIndexOfContexts);
        }
        final boolean _tmpContextsNot;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfContextsNot);
        _tmpContextsNot = _tmp_4 != 0;
        final String _tmpTags;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmpTags = null;
        } else {
          _tmpTags = _cursor.getString(_cursorIndexOfTags);
        }
        final UserFilterType _tmpTagsType;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfTagsType);
        _tmpTagsType = __UserFilterType_stringToEnum(_tmp_5);
        final boolean _tmpTagsNot;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfTagsNot);
        _tmpTagsNot = _tmp_6 != 0;
        final Integer _tmpDays;
        if (_cursor.isNull(_cursorIndexOfDays)) {
          _tmpDays = null;
        } else {
          _tmpDays = _cursor.getInt(_cursorIndexOfDays);
        }
        final boolean _tmpIncludeCompleted;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIncludeCompleted);
        _tmpIncludeCompleted = _tmp_7 != 0;
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item = new UserFilter(_tmpId,_tmpCloudId,_tmpName,_tmpColor,_tmpRank,_tmpDateUpdated,_tmpDateSynced,_tmpNeedSync,_tmpDeleted,_tmpFilterType,_tmpProjects,_tmpProjectsNot,_tmpContexts,_tmpContextsNot,_tmpTags,_tmpTagsType,_tmpTagsNot,_tmpDays,_tmpIncludeCompleted,_tmpPosition);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right away, unlike the LiveData variant, since this query object is never re-run.
      _statement.release();
    }
  }

  @Override
  public LiveData<UserFilter> findLiveById(final Long id) {
    final String _sql = "select * from user_filters where id = ? and deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which never matches, so the LiveData emits only null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    // The bound id is fixed for the life of this LiveData; watching another filter needs a new
    // call.
    return __db.getInvalidationTracker().createLiveData(new String[] {"user_filters"}, false, new Callable<UserFilter>() {
      @Override
      public UserFilter call() throws Exception {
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
          final int _cursorIndexOfFilterType = CursorUtil.getColumnIndexOrThrow(_cursor, "filterType");
          final int _cursorIndexOfProjects = CursorUtil.getColumnIndexOrThrow(_cursor, "projects");
          final int _cursorIndexOfProjectsNot = CursorUtil.getColumnIndexOrThrow(_cursor, "projectsNot");
          final int _cursorIndexOfContexts = CursorUtil.getColumnIndexOrThrow(_cursor, "contexts");
          final int _cursorIndexOfContextsNot = CursorUtil.getColumnIndexOrThrow(_cursor, "contextsNot");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _cursorIndexOfTagsType = CursorUtil.getColumnIndexOrThrow(_cursor, "tagsType");
          final int _cursorIndexOfTagsNot = CursorUtil.getColumnIndexOrThrow(_cursor, "tagsNot");
          final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
          final int _cursorIndexOfIncludeCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "includeCompleted");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final UserFilter _result;
          // Takes only the first matching row; the query filters on id and deleted only.
          if(_cursor.moveToFirst()) {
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
            final UserFilterType _tmpFilterType;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfFilterType);
            _tmpFilterType = __UserFilterType_stringToEnum(_tmp_2);
            final String _tmpProjects;
            if (_cursor.isNull(_cursorIndexOfProjects)) {
              _tmpProjects = null;
            } else {
              _tmpProjects = _cursor.getString(_cursorIndexOfProjects);
            }
            final boolean _tmpProjectsNot;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfProjectsNot);
            _tmpProjectsNot = _tmp_3 != 0;
            final String _tmpContexts;
            if (_cursor.isNull(_cursorIndexOfContexts)) {
              _tmpContexts = null;
            } else {
              _tmpContexts = _cursor.getString(_cursorIndexOfContexts);
            }
            final boolean _tmpContextsNot;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfContextsNot);
            _tmpContextsNot = _tmp_4 != 0;
            final String _tmpTags;
            if (_cursor.isNull(_cursorIndexOfTags)) {
              _tmpTags = null;
            } else {
              _tmpTags = _cursor.getString(_cursorIndexOfTags);
            }
            final UserFilterType _tmpTagsType;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfTagsType);
            _tmpTagsType = __UserFilterType_stringToEnum(_tmp_5);
            final boolean _tmpTagsNot;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfTagsNot);
            _tmpTagsNot = _tmp_6 != 0;
            final Integer _tmpDays;
            if (_cursor.isNull(_cursorIndexOfDays)) {
              _tmpDays = null;
            } else {
              _tmpDays = _cursor.getInt(_cursorIndexOfDays);
            }
            final boolean _tmpIncludeCompleted;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIncludeCompleted);
            _tmpIncludeCompleted = _tmp_7 != 0;
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _result = new UserFilter(_tmpId,_tmpCloudId,_tmpName,_tmpColor,_tmpRank,_tmpDateUpdated,_tmpDateSynced,_tmpNeedSync,_tmpDeleted,_tmpFilterType,_tmpProjects,_tmpProjectsNot,_tmpContexts,_tmpContextsNot,_tmpTags,_tmpTagsType,_tmpTagsNot,_tmpDays,_tmpIncludeCompleted,_tmpPosition);
          } else {
            // Null covers both a missing row and a soft-deleted one.
            _result = null;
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
  public UserFilter findUserFilterById(final Long id) {
    // Same SQL as findLiveById, so the blocking and live lookups agree on which rows count as
    // present.
    final String _sql = "select * from user_filters where id = ? and deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    __db.assertNotMainThread();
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
      final int _cursorIndexOfFilterType = CursorUtil.getColumnIndexOrThrow(_cursor, "filterType");
      final int _cursorIndexOfProjects = CursorUtil.getColumnIndexOrThrow(_cursor, "projects");
      final int _cursorIndexOfProjectsNot = CursorUtil.getColumnIndexOrThrow(_cursor, "projectsNot");
      final int _cursorIndexOfContexts = CursorUtil.getColumnIndexOrThrow(_cursor, "contexts");
      final int _cursorIndexOfContextsNot = CursorUtil.getColumnIndexOrThrow(_cursor, "contextsNot");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfTagsType = CursorUtil.getColumnIndexOrThrow(_cursor, "tagsType");
      final int _cursorIndexOfTagsNot = CursorUtil.getColumnIndexOrThrow(_cursor, "tagsNot");
      final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
      final int _cursorIndexOfIncludeCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "includeCompleted");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final UserFilter _result;
      // On a match, builds the filter from the first row with the same column handling as the list
      // readers.
      if(_cursor.moveToFirst()) {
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
        final UserFilterType _tmpFilterType;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfFilterType);
        _tmpFilterType = __UserFilterType_stringToEnum(_tmp_2);
        final String _tmpProjects;
        if (_cursor.isNull(_cursorIndexOfProjects)) {
          _tmpProjects = null;
        } else {
          _tmpProjects = _cursor.getString(_cursorIndexOfProjects);
        }
        final boolean _tmpProjectsNot;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfProjectsNot);
        _tmpProjectsNot = _tmp_3 != 0;
        final String _tmpContexts;
        if (_cursor.isNull(_cursorIndexOfContexts)) {
          _tmpContexts = null;
        } else {
          _tmpContexts = _cursor.getString(_cursorIndexOfContexts);
        }
        final boolean _tmpContextsNot;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfContextsNot);
        _tmpContextsNot = _tmp_4 != 0;
        final String _tmpTags;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmpTags = null;
        } else {
          _tmpTags = _cursor.getString(_cursorIndexOfTags);
        }
        final UserFilterType _tmpTagsType;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfTagsType);
        _tmpTagsType = __UserFilterType_stringToEnum(_tmp_5);
        final boolean _tmpTagsNot;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfTagsNot);
        _tmpTagsNot = _tmp_6 != 0;
        final Integer _tmpDays;
        if (_cursor.isNull(_cursorIndexOfDays)) {
          _tmpDays = null;
        } else {
          _tmpDays = _cursor.getInt(_cursorIndexOfDays);
        }
        final boolean _tmpIncludeCompleted;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIncludeCompleted);
        _tmpIncludeCompleted = _tmp_7 != 0;
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _result = new UserFilter(_tmpId,_tmpCloudId,_tmpName,_tmpColor,_tmpRank,_tmpDateUpdated,_tmpDateSynced,_tmpNeedSync,_tmpDeleted,_tmpFilterType,_tmpProjects,_tmpProjectsNot,_tmpContexts,_tmpContextsNot,_tmpTags,_tmpTagsType,_tmpTagsNot,_tmpDays,_tmpIncludeCompleted,_tmpPosition);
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
  public void setDeleted(final long id, final boolean deleted) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetDeleted.acquire();
    int _argIndex = 1;
    final int _tmp;
    // The Java boolean is stored as 1 or 0; setDeleted(5, true) binds 1 here and 5 as the id.
    _tmp = deleted ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // The id is a primitive long, so there is no null case; an id with no row updates 0 rows and
    // no error is raised.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // The affected-row count is not returned, so callers cannot see whether the id existed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the shared statement after the transaction closes, whatever the outcome, so the
      // next setDeleted can reuse it with new bindings.
      __preparedStmtOfSetDeleted.release(_stmt);
    }
  }
}
