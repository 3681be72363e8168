/*
 * Runs a SupportSQLiteQuery built by the caller on the Room database. It returns the first column
 * of the first row as an int, or 0 when there are no rows.
 */
package app.tasks.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ScalarQueryImpl extends ScalarQuery {
  private final RoomDatabase __db;

  public ScalarQueryImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Example: a count query whose single row holds 5 returns 5. An empty result also returns 0,
   * which looks the same as a real zero.
   */
  @Override
  public int queryInt(final SupportSQLiteQuery query) {
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }
}
