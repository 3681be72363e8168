package app.brarivel;

import androidx.recyclerview.widget.DiffUtil;

import com.evtazo.tasks.entities.IdEntity;

import runtime.Checks;

/**
 * Diff callback for any IdEntity; both checks delegate to the entity's own comparisons.
 */
public final class TaskDiffCallback<T extends IdEntity> extends DiffUtil.ItemCallback<T> {

	/**
	 * Compares contents through isContentTheSame.
	 */
	@Override
	public boolean a(T oldItem, T newItem) {
		Checks.checkParameterIsNotNull(oldItem, "oldItem");
		Checks.checkParameterIsNotNull(newItem, "newItem");
		return oldItem.isContentTheSame(newItem);
	}

	/**
	 * Compares identity through isTheSame.
	 */
	@Override
	public boolean b(T oldItem, T newItem) {
		Checks.checkParameterIsNotNull(oldItem, "oldItem");
		Checks.checkParameterIsNotNull(newItem, "newItem");
		return oldItem.isTheSame(newItem);
	}
}
