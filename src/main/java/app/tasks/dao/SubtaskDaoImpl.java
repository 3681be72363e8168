/*
 * Implements SubtaskDao over Room. The constructor builds four statement adapters once, and each
 * adapter-based write runs in its own transaction on the shared RoomDatabase. Reads turn each row
 * into a Subtask through readSubtask, either once or as LiveData that is given the subtasks table.
 * replaceForTask and deleteAll pass plain SQL to DaoQueries.execute.
 */
package app.tasks.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.StringUtil;

import com.evtazo.tasks.entities.Subtask;

import java.util.Collections;
import java.util.List;

/**
 * Room access to the `subtasks` table, ordered by position within a task.
 */
public final class SubtaskDaoImpl extends SubtaskDao {
  /**
   * Both insert statements share it, so values must return the five fields in this column order.
   */
  private static final String COLUMNS = "(`id`,`name`,`position`,`completed`,`taskId`) VALUES (?,?,?,?,?)";

  private final RoomDatabase __db;

  /**
   * On a conflicting id SQLite aborts the statement and Room throws, so the surrounding
   * transaction rolls back.
   */
  private final EntityInsertionAdapter<Subtask> __insertionAdapterOfSubtask;

  private final EntityInsertionAdapter<Subtask> __insertionAdapterOfSubtask_1;

  private final EntityDeletionOrUpdateAdapter<Subtask> __deletionAdapterOfSubtask;

  private final EntityDeletionOrUpdateAdapter<Subtask> __updateAdapterOfSubtask;

  public SubtaskDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubtask = DaoQueries.insertion(__db, "INSERT OR ABORT INTO `subtasks` " + COLUMNS, SubtaskDaoImpl::values);
    // Subtasks kept by replaceForTask are written again by insertAll, so that insert replaces.
    this.__insertionAdapterOfSubtask_1 = DaoQueries.insertion(__db, "INSERT OR REPLACE INTO `subtasks` " + COLUMNS, SubtaskDaoImpl::values);
    this.__deletionAdapterOfSubtask = DaoQueries.deletionOrUpdate(__db, "DELETE FROM `subtasks` WHERE `id` = ?", value -> new Object[]{value.getId()});
    // The id binds twice, once as a SET value and once for WHERE; a Subtask whose id matches no
    // row changes nothing.
    this.__updateAdapterOfSubtask = DaoQueries.deletionOrUpdate(__db, "UPDATE OR ABORT `subtasks` SET `id` = ?,`name` = ?,`position` = ?,`completed` = ?,`taskId` = ? WHERE `id` = ?",
        value -> new Object[]{value.getId(), value.getName(), value.getPosition(), value.getCompleted(), value.getTaskId(), value.getId()});
  }

  private static Object[] values(Subtask value) {
    return new Object[]{value.getId(), value.getName(), value.getPosition(), value.getCompleted(), value.getTaskId()};
  }

  /**
   * Columns are found by name, so both select * queries can use this reader whatever the table's
   * column order.
   */
  static Subtask readSubtask(Cursor cursor) {
    return new Subtask(DaoQueries.getLong(cursor, "id"), DaoQueries.getString(cursor, "name"), DaoQueries.getInt(cursor, "position"),
        DaoQueries.getBoolean(cursor, "completed"), DaoQueries.getLong(cursor, "taskId"));
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final Subtask item) {
    // Room checks that this is not running inside a suspending transaction. The transaction is
    // marked successful only after the insert returns, and endTransaction in finally rolls it back
    // otherwise.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfSubtask.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * One failing item rolls back the whole batch, since success is marked only after every item is
   * written.
   */
  @Override
  public void insertAll(final List<? extends Subtask> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSubtask_1.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long replace(final Subtask item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfSubtask_1.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAll(final List<? extends Subtask> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the total number of rows changed; an item whose id matches no row adds zero.
      final int _total = __updateAdapterOfSubtask.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Subtask item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSubtask.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Subtask item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSubtask.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Subtask>> observeByTaskId(final Long taskId) {
    return DaoQueries.observe(__db, new String[]{"subtasks"}, "select * from subtasks where taskId = ? order by position", SubtaskDaoImpl::readSubtask, taskId);
  }

  @Override
  public List<Subtask> getSubtasksByTaskId(final Long taskId) {
    return DaoQueries.list(__db, "select * from subtasks where taskId = ? order by position", SubtaskDaoImpl::readSubtask, taskId);
  }

  @Override
  public void replaceForTask(final Long taskId, final List<Long> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Example: taskId 5 and ids [2, 7] build not in (?,?) with args [5, 2, 7], which deletes every
    // other subtask of task 5. An empty ids list builds not in (), which SQLite treats as true, so
    // all of that task's subtasks are deleted.
    _stringBuilder.append("delete from subtasks where taskId = ? and subtasks.id not in (");
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    final Object[] _args = new Object[ids.size() + 1];
    _args[0] = taskId;
    for (int i = 0; i < ids.size(); i++) {
      _args[i + 1] = ids.get(i);
    }
    DaoQueries.execute(__db, _stringBuilder.toString(), _args);
  }

  @Override
  public void deleteAll() {
    DaoQueries.execute(__db, "delete from subtasks");
  }
}
