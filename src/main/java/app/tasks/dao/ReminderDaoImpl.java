/*
 * Stores, updates, deletes and queries rows of the reminders table for ReminderDao, turning each
 * Reminder into bound SQL parameters and back again. The constructor builds four entity adapters
 * and two reusable statements, and all of them share the one RoomDatabase passed in. The four
 * adapters are a plain insert, an insert-or-replace, a delete by id and an update by id. Each
 * write method runs its statement inside a transaction that is marked successful only after the
 * statement completes. Blocking reads open a cursor, rebuild Reminder objects column by column and
 * release the query in a finally block, while two reads return LiveData that reruns its query when
 * the reminders table changes.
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

import com.evtazo.tasks.entities.Reminder;

import app.core.DateHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class ReminderDaoImpl extends ReminderDao {
  /**
   * Database that every adapter, statement and query in this class runs against and whose
   * transactions the write methods open and close.
   */
  private final RoomDatabase __db;

  /**
   * Adapter used by insert and insertAll; with OR ABORT, a row that breaks a constraint such as a
   * duplicate id makes the statement fail instead of overwriting.
   */
  private final EntityInsertionAdapter<Reminder> __insertionAdapterOfReminder;

  /**
   * Adapter used by replace; with OR REPLACE, an existing row that conflicts on a key is removed
   * before the new row is written.
   */
  private final EntityInsertionAdapter<Reminder> __replaceAdapterOfReminder;

  /**
   * Adapter used by delete; it binds only the id, so the other fields of the passed Reminder play
   * no part in which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<Reminder> __deletionAdapterOfReminder;

  /**
   * Adapter used by update and updateAll; it matches rows by id and rewrites every column,
   * including id itself.
   */
  private final EntityDeletionOrUpdateAdapter<Reminder> __updateAdapterOfReminder;

  /**
   * Reusable compiled statement that deletes every reminder of one task.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByTaskId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Converts Date fields to and from the text stored in the dateTime and originalDateTime columns,
   * for both binding and reading.
   */
  private final DateHelper __dateConverter = DateHelper.INSTANCE;

  public ReminderDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The bind order must match the column list in the query: id, taskId, dateTime,
    // originalDateTime, isAlarm, shown map to placeholders 1 to 6.
    this.__insertionAdapterOfReminder = new EntityInsertionAdapter<Reminder>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `reminders` (`id`,`taskId`,`dateTime`,`originalDateTime`,`isAlarm`,`shown`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reminder value) {
        // Nullable Long fields are checked first and bound as SQL NULL, because unboxing a null
        // Long for bindLong would throw NullPointerException.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getTaskId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getTaskId());
        }
        final String _tmp;
        // The Date is formatted to text before binding, and a null result from the converter is
        // stored as NULL instead of a string.
        _tmp = __dateConverter.formatIsoDateTime(value.getDateTime());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __dateConverter.formatIsoDateTime(value.getOriginalDateTime());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        final int _tmp_2;
        // Booleans are stored as 1 or 0; the read paths below turn any nonzero value back into
        // true.
        _tmp_2 = value.isAlarm() ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getShown() ? 1 : 0;
        stmt.bindLong(6, _tmp_3);
      }
    };
    // Binds in the same order as the insertion adapter, so only the conflict clause in the SQL
    // differs between insert and replace.
    this.__replaceAdapterOfReminder = new EntityInsertionAdapter<Reminder>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `reminders` (`id`,`taskId`,`dateTime`,`originalDateTime`,`isAlarm`,`shown`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reminder value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getTaskId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getTaskId());
        }
        final String _tmp;
        _tmp = __dateConverter.formatIsoDateTime(value.getDateTime());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __dateConverter.formatIsoDateTime(value.getOriginalDateTime());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        final int _tmp_2;
        _tmp_2 = value.isAlarm() ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getShown() ? 1 : 0;
        stmt.bindLong(6, _tmp_3);
      }
    };
    // Only placeholder 1 exists here, so just the id is bound; a null id binds NULL, and `id =
    // NULL` matches no row.
    this.__deletionAdapterOfReminder = new EntityDeletionOrUpdateAdapter<Reminder>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `reminders` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reminder value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    // The first six placeholders set the new column values and the seventh, in the WHERE clause,
    // picks the row, so the bind method fills seven slots.
    this.__updateAdapterOfReminder = new EntityDeletionOrUpdateAdapter<Reminder>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `reminders` SET `id` = ?,`taskId` = ?,`dateTime` = ?,`originalDateTime` = ?,`isAlarm` = ?,`shown` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reminder value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getTaskId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getTaskId());
        }
        final String _tmp;
        _tmp = __dateConverter.formatIsoDateTime(value.getDateTime());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __dateConverter.formatIsoDateTime(value.getOriginalDateTime());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        final int _tmp_2;
        _tmp_2 = value.isAlarm() ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getShown() ? 1 : 0;
        stmt.bindLong(6, _tmp_3);
        // The id is bound a second time for the WHERE clause, so the row is found by the
        // Reminder's current id; a null id matches nothing and no row changes.
        if (value.getId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getId());
        }
      }
    };
    // Compiled once and handed out through acquire and release, so repeated calls reuse the same
    // prepared statement.
    this.__preparedStmtOfDeleteByTaskId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from reminders where taskId = ?";
        return _query;
      }
    };
    // Statement with no parameters that removes every row of the reminders table, whatever task it
    // belongs to.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from reminders";
        return _query;
      }
    };
  }

  /**
   * Returns no converter classes, since date conversion goes through the DateHelper.INSTANCE field
   * instead.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void deleteAll() {
    // Room check made before any blocking database work; it throws if the calling thread is inside
    // a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts and released in the finally
    // block, so later calls can reuse it even after a failure.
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

  // Deletes the task's reminders whose ids are not in the given list.
  @Override
  public void replaceRemindersForTask(final Long taskId, final List<Long> reminderIds) {
    // The SQL is assembled for each call because the NOT IN list needs one placeholder per id. For
    // example, taskId 3 with ids [5, 9] gives "... taskId = ? and reminders.id not in (?,?)", with
    // 3 bound at 1, 5 at 2 and 9 at 3. An empty list gives "not in ()", which SQLite treats as an
    // empty set, so all of that task's reminders are deleted.
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("delete from reminders where taskId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and reminders.id not in (");
    final int _inputSize = reminderIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled directly instead of taken from a shared statement, because its text changes with
    // the size of the id list.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // A null taskId binds NULL, and `taskId = NULL` is never true in SQL, so nothing is deleted.
    if (taskId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, taskId);
    }
    _argIndex = 2;
    // Ids are bound from index 2 on, in list order. A null element binds NULL, and once the NOT IN
    // list holds a NULL, every row whose id is not in the list gives an unknown result and is
    // kept.
    for (Long _item : reminderIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The delete runs only after all parameters are bound; the transaction commits only if
    // executeUpdateDelete returns without throwing.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Reminder getReminderById(final long reminderId) {
    // Looks up one row by primary key and returns null when no row has that id.
    final String _sql = "select * from reminders where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, reminderId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // instead of reading the wrong slot.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
      final int _cursorIndexOfOriginalDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "originalDateTime");
      final int _cursorIndexOfIsAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "isAlarm");
      final int _cursorIndexOfShown = CursorUtil.getColumnIndexOrThrow(_cursor, "shown");
      final Reminder _result;
      // Only the first row is read, since an id lookup yields at most one row; an empty cursor
      // leaves the result null.
      if (_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpTaskId;
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _tmpTaskId = null;
        } else {
          _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        }
        final Date _tmpDateTime;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDateTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDateTime);
        }
        // The stored text is parsed back into a Date, and a NULL column reaches the converter as
        // null.
        _tmpDateTime = __dateConverter.parseIsoDateTime(_tmp);
        final Date _tmpOriginalDateTime;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfOriginalDateTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfOriginalDateTime);
        }
        _tmpOriginalDateTime = __dateConverter.parseIsoDateTime(_tmp_1);
        final boolean _tmpIsAlarm;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsAlarm);
        // Any nonzero integer counts as true, matching the 1 or 0 written by the adapters.
        _tmpIsAlarm = _tmp_2 != 0;
        final boolean _tmpShown;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShown);
        _tmpShown = _tmp_3 != 0;
        _result = new Reminder(_tmpId,_tmpTaskId,_tmpDateTime,_tmpOriginalDateTime,_tmpIsAlarm,_tmpShown);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Reminder>> getRemindersByIds(final List<Long> reminderIds) {
    // Builds one placeholder per requested id. For example, [4, 7, 8] gives "where id in (?,?,?)"
    // with three arguments, and an empty list gives "in ()", which returns no rows.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from reminders where id in (");
    final int _inputSize = reminderIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The query is acquired with exactly as many argument slots as placeholders were appended.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : reminderIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The returned LiveData depends on the reminders table, so any write to that table through
    // this database makes it run call() again with the same bound statement.
    return __db.getInvalidationTracker().createLiveData(new String[]{"reminders"}, false, new Callable<List<Reminder>>() {
      @Override
      public List<Reminder> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
          final int _cursorIndexOfOriginalDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "originalDateTime");
          final int _cursorIndexOfIsAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "isAlarm");
          final int _cursorIndexOfShown = CursorUtil.getColumnIndexOrThrow(_cursor, "shown");
          // The list is sized from the cursor's row count to avoid growing it while the rows are
          // read.
          final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Reminder _item_1;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final Long _tmpTaskId;
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _tmpTaskId = null;
            } else {
              _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
            }
            final Date _tmpDateTime;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfDateTime)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfDateTime);
            }
            _tmpDateTime = __dateConverter.parseIsoDateTime(_tmp);
            final Date _tmpOriginalDateTime;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfOriginalDateTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfOriginalDateTime);
            }
            _tmpOriginalDateTime = __dateConverter.parseIsoDateTime(_tmp_1);
            final boolean _tmpIsAlarm;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsAlarm);
            _tmpIsAlarm = _tmp_2 != 0;
            final boolean _tmpShown;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfShown);
            _tmpShown = _tmp_3 != 0;
            _item_1 = new Reminder(_tmpId,_tmpTaskId,_tmpDateTime,_tmpOriginalDateTime,_tmpIsAlarm,_tmpShown);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is released only when the callable is garbage-collected, because every
      // re-query reuses the bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Reminder> getPassedNotShownReminders(final String dateTime) {
    // Returns reminders not yet shown whose dateTime is at or before the given text, earliest
    // first. The comparison is made on the stored strings, so the argument must use the same text
    // form that formatIsoDateTime writes.
    final String _sql = "select * from reminders where reminders.dateTime <= ? and reminders.shown = 0 order by dateTime asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, and comparing with NULL is never true, so the list comes back
    // empty.
    if (dateTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dateTime);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
      final int _cursorIndexOfOriginalDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "originalDateTime");
      final int _cursorIndexOfIsAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "isAlarm");
      final int _cursorIndexOfShown = CursorUtil.getColumnIndexOrThrow(_cursor, "shown");
      final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Reminder _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpTaskId;
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _tmpTaskId = null;
        } else {
          _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        }
        final Date _tmpDateTime;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDateTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDateTime);
        }
        _tmpDateTime = __dateConverter.parseIsoDateTime(_tmp);
        final Date _tmpOriginalDateTime;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfOriginalDateTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfOriginalDateTime);
        }
        _tmpOriginalDateTime = __dateConverter.parseIsoDateTime(_tmp_1);
        final boolean _tmpIsAlarm;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsAlarm);
        _tmpIsAlarm = _tmp_2 != 0;
        final boolean _tmpShown;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShown);
        _tmpShown = _tmp_3 != 0;
        _item = new Reminder(_tmpId,_tmpTaskId,_tmpDateTime,_tmpOriginalDateTime,_tmpIsAlarm,_tmpShown);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Reminder>> getRemindersForTask(final Long taskId) {
    // Observable list of one task's reminders ordered by dateTime; it is re-queried whenever the
    // reminders table changes.
    final String _sql = "select * from reminders where reminders.taskId = ? order by dateTime asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, taskId);
    }
    // Only the reminders table is watched, which is the single table this query reads.
    return __db.getInvalidationTracker().createLiveData(new String[]{"reminders"}, false, new Callable<List<Reminder>>() {
      @Override
      public List<Reminder> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
          final int _cursorIndexOfOriginalDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "originalDateTime");
          final int _cursorIndexOfIsAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "isAlarm");
          final int _cursorIndexOfShown = CursorUtil.getColumnIndexOrThrow(_cursor, "shown");
          final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Reminder _item_1;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final Long _tmpTaskId;
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _tmpTaskId = null;
            } else {
              _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
            }
            final Date _tmpDateTime;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfDateTime)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfDateTime);
            }
            _tmpDateTime = __dateConverter.parseIsoDateTime(_tmp);
            final Date _tmpOriginalDateTime;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfOriginalDateTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfOriginalDateTime);
            }
            _tmpOriginalDateTime = __dateConverter.parseIsoDateTime(_tmp_1);
            final boolean _tmpIsAlarm;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsAlarm);
            _tmpIsAlarm = _tmp_2 != 0;
            final boolean _tmpShown;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfShown);
            _tmpShown = _tmp_3 != 0;
            _item_1 = new Reminder(_tmpId,_tmpTaskId,_tmpDateTime,_tmpOriginalDateTime,_tmpIsAlarm,_tmpShown);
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
  public List<Reminder> getRemindersForTaskSync(final Long taskId) {
    // Blocking form of the same query as getRemindersForTask; it runs once on the calling thread
    // and releases its statement before returning.
    final String _sql = "select * from reminders where reminders.taskId = ? order by dateTime asc";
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
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
      final int _cursorIndexOfOriginalDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "originalDateTime");
      final int _cursorIndexOfIsAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "isAlarm");
      final int _cursorIndexOfShown = CursorUtil.getColumnIndexOrThrow(_cursor, "shown");
      final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Reminder _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpTaskId;
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _tmpTaskId = null;
        } else {
          _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        }
        final Date _tmpDateTime;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDateTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDateTime);
        }
        _tmpDateTime = __dateConverter.parseIsoDateTime(_tmp);
        final Date _tmpOriginalDateTime;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfOriginalDateTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfOriginalDateTime);
        }
        _tmpOriginalDateTime = __dateConverter.parseIsoDateTime(_tmp_1);
        final boolean _tmpIsAlarm;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsAlarm);
        _tmpIsAlarm = _tmp_2 != 0;
        final boolean _tmpShown;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShown);
        _tmpShown = _tmp_3 != 0;
        _item = new Reminder(_tmpId,_tmpTaskId,_tmpDateTime,_tmpOriginalDateTime,_tmpIsAlarm,_tmpShown);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Reminder> getUpcomingReminders(final String after) {
    // The subquery finds the earliest dateTime strictly after the argument among all unshown
    // reminders, with no join to tasks. The outer query then keeps the unshown reminders at
    // exactly that time whose task is neither completed nor deleted, so several reminders sharing
    // the earliest time are all returned. If every reminder at that time belongs to a completed or
    // deleted task, the list is empty.
    final String _sql = "select reminders.* from reminders join tasks on reminders.taskId = tasks.id where reminders.dateTime = (select dateTime from reminders where dateTime > ? and shown = 0 order by dateTime asc limit 1) and shown = 0 and tasks.completed = 0 and tasks.deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument makes the subquery yield no time, and then `reminders.dateTime = NULL`
    // matches no row.
    if (after == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, after);
    }
    __db.assertNotSuspendingTransaction();
    // Although tasks is joined, only reminders.* is selected, so the cursor holds the same six
    // columns the mapping code reads.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
      final int _cursorIndexOfOriginalDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "originalDateTime");
      final int _cursorIndexOfIsAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "isAlarm");
      final int _cursorIndexOfShown = CursorUtil.getColumnIndexOrThrow(_cursor, "shown");
      final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Reminder _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpTaskId;
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _tmpTaskId = null;
        } else {
          _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        }
        final Date _tmpDateTime;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDateTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDateTime);
        }
        _tmpDateTime = __dateConverter.parseIsoDateTime(_tmp);
        final Date _tmpOriginalDateTime;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfOriginalDateTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfOriginalDateTime);
        }
        _tmpOriginalDateTime = __dateConverter.parseIsoDateTime(_tmp_1);
        final boolean _tmpIsAlarm;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsAlarm);
        _tmpIsAlarm = _tmp_2 != 0;
        final boolean _tmpShown;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShown);
        _tmpShown = _tmp_3 != 0;
        _item = new Reminder(_tmpId,_tmpTaskId,_tmpDateTime,_tmpOriginalDateTime,_tmpIsAlarm,_tmpShown);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insert(final Reminder reminder) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid of the new row; if the insert aborts on a conflict, the exception skips
      // setTransactionSuccessful, so endTransaction rolls back.
      final long _result = __insertionAdapterOfReminder.insertAndReturnId(reminder);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long replace(final Reminder reminder) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid of the written row, which takes the place of any row it conflicted with.
      final long _result = __replaceAdapterOfReminder.insertAndReturnId(reminder);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Reminder reminder) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Updates the row whose id matches the Reminder; a Reminder whose id is not in the table
      // changes nothing and raises no error.
      __updateAdapterOfReminder.handle(reminder);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends Reminder> reminders) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go into one transaction, so if one insert aborts, none of the list is kept.
      __insertionAdapterOfReminder.insert(reminders);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAll(final List<? extends Reminder> reminders) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple returns the total count of rows changed across the list, and this count is
      // what the method returns.
      _total += __updateAdapterOfReminder.handleMultiple(reminders);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Reminder reminder) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Removes the row matching the Reminder's id, if any; nothing else about the Reminder is
      // checked.
      __deletionAdapterOfReminder.handle(reminder);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
