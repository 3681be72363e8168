/*
 * Orders Subtask objects by ascending position; the task editor sorts its subtask list with it
 * after a subtask is removed.
 */
package app.filter;

import com.evtazo.tasks.entities.Subtask;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class SubtaskPositionComparator2<T> implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ComparisonsKt.compareValues(((Subtask) obj).getPosition(), ((Subtask) obj2).getPosition());
    }
}
