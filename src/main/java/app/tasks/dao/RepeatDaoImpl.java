/*
 * Maps Repeat objects to and from the `repeat` table through DaoQueries, in the same adapter and
 * transaction pattern as the other DAOs. Rows are found by their own id for the entity writes, and
 * by taskId for the lookup, observe and delete queries. The interval and end types go in and out
 * as enum names: bind writes name() and readRepeat turns the name back with valueOf. Lookups
 * return only the first matching row, and deleteByTaskId removes every row for the task.
 */
package app.tasks.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.evtazo.tasks.entities.Repeat;
import com.evtazo.tasks.entities.enums.RepeatEndType;
import com.evtazo.tasks.entities.enums.RepeatIntervalType;

import java.util.Collections;
import java.util.List;

/**
 * Room access to the `repeat` table: at most one repeat row per task. Enums are stored by name.
 */
public final class RepeatDaoImpl extends RepeatDao {
  /**
   * Ten placeholders filled in order by values(); a column added here must also go into the update
   * SQL and readRepeat.
   */
  private static final String COLUMNS = "(`id`,`taskId`,`originalDueDate`,`interval`,`intervalType`,`weekDays`,`lastDayOfMonth`,`endType`,`endAfter`,`endOn`) VALUES (?,?,?,?,?,?,?,?,?,?)";

  private final RoomDatabase __db;

  /**
   * INSERT OR ABORT, used by insert and insertAll: a clash with an existing row throws.
   */
  private final EntityInsertionAdapter<Repeat> __insertionAdapterOfRepeat;

  /**
   * INSERT OR REPLACE, used by replace: a clashing row is removed and the new one written.
   */
  private final EntityInsertionAdapter<Repeat> __insertionAdapterOfRepeat_1;

  private final EntityDeletionOrUpdateAdapter<Repeat> __deletionAdapterOfRepeat;

  private final EntityDeletionOrUpdateAdapter<Repeat> __updateAdapterOfRepeat;

  public RepeatDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRepeat = DaoQueries.insertion(__db, "INSERT OR ABORT INTO `repeat` " + COLUMNS, RepeatDaoImpl::values);
    this.__insertionAdapterOfRepeat_1 = DaoQueries.insertion(__db, "INSERT OR REPLACE INTO `repeat` " + COLUMNS, RepeatDaoImpl::values);
    this.__deletionAdapterOfRepeat = DaoQueries.deletionOrUpdate(__db, "DELETE FROM `repeat` WHERE `id` = ?", value -> new Object[]{value.getId()});
    // The id is bound as the SET value and again for WHERE, giving eleven values. The enum getters
    // are bound by name through DaoQueries.bind.
    this.__updateAdapterOfRepeat = DaoQueries.deletionOrUpdate(__db, "UPDATE OR ABORT `repeat` SET `id` = ?,`taskId` = ?,`originalDueDate` = ?,`interval` = ?,`intervalType` = ?,`weekDays` = ?,`lastDayOfMonth` = ?,`endType` = ?,`endAfter` = ?,`endOn` = ? WHERE `id` = ?",
        value -> new Object[]{value.getId(), value.getTaskId(), value.getOriginalDueDate(), value.getInterval(), value.getIntervalType(), value.getWeekDays(), value.getLastDayOfMonth(), value.getEndType(), value.getEndAfter(), value.getEndOn(), value.getId()});
  }

  /**
   * intervalType and endType are Enum values, so bind stores each by name() as text.
   */
  private static Object[] values(Repeat value) {
    return new Object[]{value.getId(), value.getTaskId(), value.getOriginalDueDate(), value.getInterval(), value.getIntervalType(), value.getWeekDays(), value.getLastDayOfMonth(), value.getEndType(), value.getEndAfter(), value.getEndOn()};
  }

  /**
   * intervalType and endType must hold the exact name of an enum constant: Enum.valueOf throws on
   * any other text, and on null. taskId, originalDueDate, weekDays and endOn may be null;
   * lastDayOfMonth is true for any nonzero value.
   */
  static Repeat readRepeat(Cursor cursor) {
    return new Repeat(DaoQueries.getLong(cursor, "id"), DaoQueries.getLong(cursor, "taskId"), DaoQueries.getString(cursor, "originalDueDate"),
        DaoQueries.getInt(cursor, "interval"), RepeatIntervalType.valueOf(DaoQueries.getString(cursor, "intervalType")),
        DaoQueries.getString(cursor, "weekDays"), DaoQueries.getBoolean(cursor, "lastDayOfMonth"),
        RepeatEndType.valueOf(DaoQueries.getString(cursor, "endType")), DaoQueries.getInt(cursor, "endAfter"), DaoQueries.getString(cursor, "endOn"));
  }

  /**
   * Empty because the enums are bound by name in DaoQueries.bind instead of through a type
   * converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final Repeat item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new rowid. A conflict throws and rolls back the transaction.
      final long _result = __insertionAdapterOfRepeat.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends Repeat> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction for the whole list: one failing item undoes the rest.
      __insertionAdapterOfRepeat.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long replace(final Repeat item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfRepeat_1.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAll(final List<? extends Repeat> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The sum of rows changed; items whose id has no row add 0.
      final int _total = __updateAdapterOfRepeat.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Repeat item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRepeat.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Repeat item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRepeat.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Removes every repeat row for every task.
    DaoQueries.execute(__db, "delete from repeat");
  }

  @Override
  public LiveData<Repeat> getLiveByTaskId(final Long taskId) {
    // Reruns when `repeat` changes and emits null while the task has no repeat row. With no ORDER
    // BY, if several rows match, the first row SQLite returns is used.
    return DaoQueries.observeFirst(__db, new String[]{"repeat"}, "select * from repeat where taskId = ?", RepeatDaoImpl::readRepeat, taskId);
  }

  @Override
  public void deleteByTaskId(final Long taskId) {
    // Removes every row for the task, so none is left afterwards even if there were several.
    DaoQueries.execute(__db, "delete from repeat where taskId = ?", taskId);
  }

  @Override
  public Repeat getByTaskId(final Long taskId) {
    // Returns null when the task has no repeat row, otherwise the first row returned.
    return DaoQueries.first(__db, "select * from repeat where taskId = ?", RepeatDaoImpl::readRepeat, taskId);
  }
}
