/*
 * Lets DiffUtil compare items of any IdEntity type by delegating both checks to the entity.
 * isTheSame decides whether two items are the same item, and isContentTheSame whether its content
 * changed. DiffUtil asks about contents only for items that matched.
 */
package app.brarivel;

import androidx.recyclerview.widget.DiffUtil;

import com.evtazo.tasks.entities.IdEntity;

import kotlin.jvm.internal.Intrinsics;

public final class TaskDiffCallback<T extends IdEntity> extends DiffUtil.ItemCallback<T> {

	@Override
	public boolean areContentsTheSame(T oldItem, T newItem) {
		Intrinsics.checkNotNullParameter(oldItem, "oldItem");
		Intrinsics.checkNotNullParameter(newItem, "newItem");
		return oldItem.isContentTheSame(newItem);
	}

	@Override
	public boolean areItemsTheSame(T oldItem, T newItem) {
		Intrinsics.checkNotNullParameter(oldItem, "oldItem");
		Intrinsics.checkNotNullParameter(newItem, "newItem");
		return oldItem.isTheSame(newItem);
	}
}
