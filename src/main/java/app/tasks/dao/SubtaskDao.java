package app.tasks.dao;

import androidx.lifecycle.LiveData;

import com.evtazo.tasks.entities.Subtask;

import java.util.List;

/**
 * Subtasks of a task (table subtasks), deleted with their task through the cascading key.
 */
public abstract class SubtaskDao extends EntityDao<Subtask> {

    public abstract LiveData<List<Subtask>> observeByTaskId(Long taskId);

    public abstract List<Subtask> getSubtasksByTaskId(Long taskId);

    /**
     * Deletes the task's subtasks whose ids are not in the list.
     */
    public abstract void replaceForTask(Long taskId, List<Long> ids);

    public abstract void deleteAll();
}
