/*
 * Declares bulk insert and delete operations for task_tag rows, which link task ids to tag ids.
 */
package app.tasks.dao;

import com.evtazo.tasks.entities.TaskTag;

import java.util.List;

public abstract class TaskTagDao {
  public abstract void insertAll(List<TaskTag> taskTags);

  public abstract void deleteAll();

  public abstract void deleteByTaskId(Long taskId);
}
