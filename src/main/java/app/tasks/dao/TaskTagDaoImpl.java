/*
 * Room-backed implementation of TaskTagDao that writes and deletes task_tag rows through SQL built
 * once in the constructor. The insertion adapter and the two shared delete statements belong to
 * this DAO instance and are reused across calls. Each method runs its statement inside its own
 * transaction and commits only when setTransactionSuccessful is reached.
 */
package app.tasks.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evtazo.tasks.entities.TaskTag;

import java.util.Collections;
import java.util.List;

public final class TaskTagDaoImpl extends TaskTagDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TaskTag> __insertionAdapterOfTaskTag;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByTaskId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TaskTagDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaskTag = new EntityInsertionAdapter<TaskTag>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a row that breaks a constraint throws. In insertAll that exception skips
        // setTransactionSuccessful, so the whole list is rolled back rather than partly inserted.
        return "INSERT OR ABORT INTO `task_tag` (`taskId`,`tagId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskTag value) {
        stmt.bindLong(1, value.getTaskId());
        stmt.bindLong(2, value.getTagId());
      }
    };
    // SharedSQLiteStatement lets the compiled statement be reused between calls, so every acquire
    // must be paired with a release, as the finally blocks below do.
    this.__preparedStmtOfDeleteByTaskId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from task_tag where taskId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from task_tag";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(List<TaskTag> taskTags) {
    // Room rejects this blocking call if it is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskTag.insert(taskTags);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByTaskId(Long taskId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTaskId.acquire();
    int _argIndex = 1;
    // A null id binds SQL NULL, and taskId = NULL matches no row, so nothing is deleted.
    if (taskId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, taskId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so the shared statement is handed back even when the delete throws.
      __preparedStmtOfDeleteByTaskId.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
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
}
