/*
 * Turns each DAO call into Room work. An entity's field array is bound to an adapter statement, a
 * query with its arguments runs over a pooled RoomSQLiteQuery and each cursor row is read through
 * a Row, and LiveData reruns that same query when the invalidation tracker reports a change to a
 * listed table. Every list query closes its cursor and releases its pooled statement before
 * returning.
 */
package app.tasks.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * What the hand-written Room implementations of ContextDao, ProjectDao, RepeatDao, SubtaskDao and
 * TaskDao share: binding values by position (null, boolean as 0/1, number, enum by name, text),
 * running a query into rows, observing it, and one-statement writes in a transaction.
 */
final class DaoQueries {

  /**
   * Reads one result row from the cursor's current position; it must not move the cursor.
   */
  interface Row<T> {
    T read(Cursor cursor);
  }

  /**
   * Gives an entity's values in the same order as the placeholders of the statement they are bound
   * to.
   */
  interface Values<T> {
    Object[] of(T item);
  }

  private DaoQueries() {
  }

  /**
   * SQLite parameters are 1-based, hence i + 1. Any Number is bound through longValue, so 2.7 is
   * bound as 2. Enums are bound by name(), which stays fixed even if toString is overridden. Any
   * other type is bound through its toString.
   */
  static void bind(SupportSQLiteProgram stmt, Object[] args) {
    for (int i = 0; i < args.length; i++) {
      final Object arg = args[i];
      if (arg == null) {
        stmt.bindNull(i + 1);
      } else if (arg instanceof Boolean) {
        stmt.bindLong(i + 1, ((Boolean) arg) ? 1 : 0);
      } else if (arg instanceof Number) {
        stmt.bindLong(i + 1, ((Number) arg).longValue());
      } else if (arg instanceof Enum) {
        stmt.bindString(i + 1, ((Enum<?>) arg).name());
      } else {
        stmt.bindString(i + 1, arg.toString());
      }
    }
  }

  /**
   * The SQL is fixed when the adapter is built; values.of supplies each item's parameters each
   * time it is bound.
   */
  static <T> EntityInsertionAdapter<T> insertion(RoomDatabase db, String sql, Values<T> values) {
    return new EntityInsertionAdapter<T>(db) {
      @Override
      public String createQuery() {
        return sql;
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, T value) {
        DaoQueries.bind(stmt, values.of(value));
      }
    };
  }

  static <T> EntityDeletionOrUpdateAdapter<T> deletionOrUpdate(RoomDatabase db, String sql, Values<T> values) {
    return new EntityDeletionOrUpdateAdapter<T>(db) {
      @Override
      public String createQuery() {
        return sql;
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, T value) {
        DaoQueries.bind(stmt, values.of(value));
      }
    };
  }

  static <T> List<T> list(RoomDatabase db, SupportSQLiteQuery query, Row<T> row) {
    db.assertNotSuspendingTransaction();
    // The cursor is closed in finally, so a Row that throws does not leave it open.
    final Cursor _cursor = DBUtil.query(db, query, false, null);
    try {
      // The list is sized from the row count; an empty result gives an empty list, never null.
      final List<T> _result = new ArrayList<T>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(row.read(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  static <T> List<T> list(RoomDatabase db, String sql, Row<T> row, Object... args) {
    // The statement is taken from Room's pool, sized to the argument count, and returned to it in
    // finally only after every row has been read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
    bind(_statement, args);
    try {
      return list(db, _statement, row);
    } finally {
      _statement.release();
    }
  }

  static <T> T first(RoomDatabase db, String sql, Row<T> row, Object... args) {
    // Runs the full query and keeps the first row, or returns null when there are no rows.
    // Aggregate queries always return one row, so they give their own value, which may be null.
    final List<T> _result = list(db, sql, row, args);
    return _result.isEmpty() ? null : _result.get(0);
  }

  static <T> LiveData<List<T>> observe(RoomDatabase db, String[] tables, String sql, Row<T> row, Object... args) {
    // Every table the query reads must be listed here, or changes to an unlisted table will not
    // rerun it.
    return db.getInvalidationTracker().createLiveData(tables, false, () -> list(db, sql, row, args));
  }

  static <T> LiveData<T> observeFirst(RoomDatabase db, String[] tables, String sql, Row<T> row, Object... args) {
    return db.getInvalidationTracker().createLiveData(tables, false, () -> first(db, sql, row, args));
  }

  static int execute(RoomDatabase db, String sql, Object... args) {
    db.assertNotSuspendingTransaction();
    // Parameters are bound before the transaction opens. The return value is the number of rows
    // changed, and the statement is closed whether or not the update throws.
    final SupportSQLiteStatement _stmt = db.compileStatement(sql);
    bind(_stmt, args);
    db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      try {
        _stmt.close();
      } catch (IOException ignored) {
      }
    }
  }

  /**
   * getLong and getString map SQL NULL to Java null; getInt and getBoolean do not check for NULL.
   */
  static Long getLong(Cursor cursor, String column) {
    final int _index = cursor.getColumnIndexOrThrow(column);
    return cursor.isNull(_index) ? null : cursor.getLong(_index);
  }

  static String getString(Cursor cursor, String column) {
    final int _index = cursor.getColumnIndexOrThrow(column);
    return cursor.isNull(_index) ? null : cursor.getString(_index);
  }

  static int getInt(Cursor cursor, String column) {
    return cursor.getInt(cursor.getColumnIndexOrThrow(column));
  }

  static boolean getBoolean(Cursor cursor, String column) {
    return cursor.getInt(cursor.getColumnIndexOrThrow(column)) != 0;
  }

  /**
   * readLong and readString read column 0, for queries that select a single value.
   */
  static Long readLong(Cursor cursor) {
    return cursor.isNull(0) ? null : cursor.getLong(0);
  }

  static String readString(Cursor cursor) {
    return cursor.isNull(0) ? null : cursor.getString(0);
  }
}
