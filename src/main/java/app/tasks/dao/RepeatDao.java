/*
 * Declares the Repeat operations keyed by task id: clearing all, deleting, and looking up once or
 * as observable data.
 */
package app.tasks.dao;

import androidx.lifecycle.LiveData;

import com.evtazo.tasks.entities.Repeat;

public abstract class RepeatDao extends EntityDao<Repeat> {

    public abstract void deleteAll();

    public abstract LiveData<Repeat> getLiveByTaskId(Long taskId);

    public abstract void deleteByTaskId(Long taskId);

    public abstract Repeat getByTaskId(Long taskId);
}
