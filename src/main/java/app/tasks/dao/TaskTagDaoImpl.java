package app.tasks.dao;

import androidx.room.RoomDatabase;

import com.evtazo.tasks.entities.TaskTag;

import java.util.Collections;
import java.util.List;

public final class TaskTagDaoImpl extends TaskTagDao {
  private final RoomDatabase __db;

  private final p0.g_2<TaskTag> __insertionAdapterOfTaskTag;

  private final p0.m_2 __preparedStmtOfDeleteByTaskId;

  private final p0.m_2 __preparedStmtOfDeleteAll;

  public TaskTagDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaskTag = new p0.g_2<TaskTag>(__db) {
      @Override
      public String d() {
        // With OR ABORT, a constraint conflict aborts the statement and throws instead of skipping
        // or replacing the row.
        return "INSERT OR ABORT INTO `task_tag` (`taskId`,`tagId`) VALUES (?,?)";
      }

      @Override
      public void g(t0.m_2 stmt, TaskTag value) {
        // Positions 1 and 2 must follow the column order in the INSERT: taskId, then tagId.
        stmt.N(1, value.getTaskId());
        stmt.N(2, value.getTagId());
      }
    };
    this.__preparedStmtOfDeleteByTaskId = new p0.m_2(__db) {
      @Override
      public String d() {
        final String _query = "delete from task_tag where taskId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new p0.m_2(__db) {
      @Override
      public String d() {
        final String _query = "delete from task_tag";
        return _query;
      }
    };
  }

  /**
   * No type converters are needed, so this always returns an empty list.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(List<TaskTag> taskTags) {
    __db.d();
    __db.e();
    try {
      // j sits in finally so it is reached even when the insert throws partway through the list.
      __insertionAdapterOfTaskTag.h(taskTags);
      __db.E();
    } finally {
      __db.j();
    }
  }

  @Override
  public void deleteByTaskId(Long taskId) {
    __db.d();
    final t0.m_2 _stmt = __preparedStmtOfDeleteByTaskId.a();
    int _argIndex = 1;
    // Null takes its own binding path, so N is only given a non-null id.
    if (taskId == null) {
      _stmt.y(_argIndex);
    } else {
      _stmt.N(_argIndex, taskId);
    }
    __db.e();
    try {
      _stmt.u();
      __db.E();
    } finally {
      __db.j();
      // The statement is handed back in finally, after j, whether execution succeeded or threw.
      __preparedStmtOfDeleteByTaskId.f(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.d();
    final t0.m_2 _stmt = __preparedStmtOfDeleteAll.a();
    __db.e();
    try {
      // Removes every link row for all tasks.
      _stmt.u();
      __db.E();
    } finally {
      __db.j();
      __preparedStmtOfDeleteAll.f(_stmt);
    }
  }
}
