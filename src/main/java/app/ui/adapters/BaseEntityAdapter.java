/*
 * Serves as the base for entity list adapters and keeps its own mutable item list next to the
 * snapshot that ListAdapter displays. A change is made to the local list first, and then a copy is
 * submitted for diffing. submitList also overwrites the local list with whatever it submits, so
 * the two agree after each call. Drag reordering runs through moveItem, which swaps items and
 * updates each entity's position. onItemMoved sets a flag that makes the next submitList call drop
 * its list once. Subclasses supply the holders and may override decorateView, findTaskCount and
 * onItemMoved.
 */
package app.ui.adapters;

import android.view.View;

import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.core.StringRange;
import app.core.ViewHelper;
import app.tasks.holders.BaseItemHolder;
import app.tasks.holders.EditableEntityViewHolder;
import app.touch.ItemMoveHandler;
import app.brarivel.TaskDiffCallback;

import com.evtazo.tasks.entities.BaseEntity;
import com.evtazo.tasks.entities.stat.TaskCount;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class BaseEntityAdapter<T extends BaseEntity, G extends BaseItemHolder<T>>
        extends ListAdapter<T, G>
        implements ItemMoveHandler<T> {
    /**
     * The local list that addItem, moveItem and replaceItems change. It can run ahead of the
     * displayed snapshot that getItem reads.
     */
    private final List<T> items;
    private final LinearLayoutManager layoutManager;
    private boolean showDivider;
    /**
     * Set by onItemMoved and cleared by the next submitList call, which it makes do nothing.
     */
    private boolean skipNextUpdate;
    private Function2<? super T, ? super RecyclerView.ViewHolder, Boolean> onItemLongClickListener;
    private Function2<? super T, ? super View, Unit> onItemClickListener;

    private static void dispatchItemClick(BaseEntityAdapter adapter, BaseEntity item, BaseItemHolder holder, View view) {
        Function2 listener = adapter.onItemClickListener;
        if (listener != null) {
            View itemView = holder.itemView;
            listener.invoke(item, itemView);
        }
    }

    /**
     * Reached only while a long-click listener is set, because onBindViewHolder checks this first.
     * The listener's Boolean tells the view whether the long press was consumed.
     */
    private static boolean dispatchItemLongClick(BaseEntityAdapter adapter, BaseEntity item, BaseItemHolder holder, View view) {
        Function2 listener = adapter.onItemLongClickListener;
        return (Boolean) listener.invoke(item, holder);
    }

    /**
     * Commit callback of moveItem. Only when the moved item started at the top row (from == 0)
     * does it scroll back to position 0, and only if a layout manager was given.
     */
    private static void scrollToTopOnIdle(int pos, BaseEntityAdapter adapter) {
        if (pos != 0) {
            return;
        } else {
            LinearLayoutManager linearLayoutManager = adapter.layoutManager;
            if (linearLayoutManager != null) {
                linearLayoutManager.scrollToPosition(0);
            }
        }
    }

    /**
     * Commit callback of removeNewItems. It rebinds every row once the diff has been applied.
     */
    private static void refreshAfterUpdate(BaseEntityAdapter adapter) {
        adapter.notifyDataSetChanged();
    }


    public BaseEntityAdapter(List<T> items, LinearLayoutManager layoutManager) {

        // The diff runs on the submitting (main) thread and its result is posted at once, so the list is on screen
        // at the main looper's next turn, not whenever a diff thread is done: a tap right after Add finds the new row.
        super(new AsyncDifferConfig.Builder<T>(new TaskDiffCallback<>()).setBackgroundThreadExecutor(Runnable::run).build());
        this.items = items;
        this.layoutManager = layoutManager;

        // Clears the editing state held on the holder companion, so a new adapter starts with no
        // row being edited.
        EditableEntityViewHolder.Companion.setCurrentEditing(null);
        EditableEntityViewHolder.Companion.setEditingItem(null);
    }

    /**
     * Default-argument form. When mask & 1 is set, list is replaced by a new empty ArrayList; when
     * mask & 2 is set, manager becomes null. ProjectAdapter passes 1, so it starts with its own
     * empty list.
     */
    public BaseEntityAdapter(List list, LinearLayoutManager manager, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new ArrayList() : list, (mask & 2) != 0 ? null : manager);
    }

    @Override
    public void onViewRecycled(G holder) {
        holder.onRecycle();

    }

    @Override
    public void submitList(List<T> list) {
        submitList(list, null);
    }

    @Override
    public void submitList(List<T> list, Runnable commitCallback) {

        // When the flag is set, the whole call is dropped, commitCallback included, and the flag
        // is cleared, so exactly one submission is skipped. Otherwise list must not be null: it
        // becomes the local list and then the displayed snapshot.
        if (!this.skipNextUpdate) {
            Objects.requireNonNull(list);
            this.replaceItems(list);
            super.submitList(list, commitCallback);
        } else {
            this.skipNextUpdate = false;
        }

    }


    /**
     * Submits a copy because submitList hands its list to replaceItems, which clears this.items
     * before adding. Passing this.items itself would leave the list empty.
     */
    public final void addItem(T item) {
        this.items.add(0, item);
        this.submitList(new ArrayList<>(this.items));
    }

    protected void decorateView(View view) {
    }

    public TaskCount findTaskCount(T item) {
        return null;
    }

    public T getItemAt(int position) {
        return this.items.get(position);
    }

    /**
     * Returns a copy, so callers cannot change the local list through it.
     */
    public final List<T> getItems() {
        return new ArrayList<>(this.items);
    }

    /**
     * Left and right are the ranks of the neighbours at position-1 and position+1. The first row
     * uses "aaaa" as its left bound and the last row uses "zzzz" as its right bound, so a single
     * item gets the midpoint of "aaaa" and "zzzz". getItemCount gives the size of the displayed
     * snapshot, while getItemAt reads the local list.
     */
    protected final String computeRankBetween(int position, Function1<? super T, String> getRankForEntity) {
        String left = position == 0 ? "aaaa" : getRankForEntity.invoke(this.getItemAt(position - 1));
        String right = position == this.getItemCount() - 1 ? "zzzz" : getRankForEntity.invoke(this.getItemAt(position + 1));
        return StringRange.INSTANCE.midpoint(left, right);
    }

    public final int indexOfItem(T item) {
        return this.items.indexOf(item);
    }

    @Override
    public void onBindViewHolder(G holder, int position) {
        ViewHelper viewHelper = ViewHelper.instance;
        View itemView = holder.itemView;
        viewHelper.applyBackground(itemView, null);
        // onRecycle also runs before each bind, so state left by the previous item is cleared even
        // when the view did not pass through onViewRecycled.
        holder.onRecycle();
        // The snapshot the RecyclerView is showing: the local list runs ahead of it while a diff is pending.
        T item = this.getItem(position);
        holder.bind(item, this.showDivider);
        if (this.onItemClickListener != null) {
            // The lambda captures the bound item, so a tap reports the item shown at bind time
            // even if positions have changed since.
            holder.itemView.setOnClickListener(view -> dispatchItemClick(this, item, holder, view));
        } else {
            holder.itemView.setOnClickListener(null);
        }

        if (this.onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(view -> dispatchItemLongClick(this, item, holder, view));
        } else {
            holder.itemView.setOnLongClickListener(null);
        }

        View decoratedView = holder.itemView;
        this.decorateView(decoratedView);
    }

    /**
     * Only sets the skip flag. ProjectAdapter calls this first and then stores the new rank.
     */
    public void onItemMoved(T item, int fromPosition, int toPosition) {
        this.skipNextUpdate = true;
    }

    @Override
    public void moveItem(int from, int to) {
        // Moves the item with adjacent swaps, one slot per step. Each step changes the positions
        // of movedItem and the item it swaps with by one. From 1 to 3, that is two swaps: movedItem +2,
        // each item passed -1.
        T movedItem = this.items.get(from);
        int pos;
        // i is the stop position for moving toward the top: the last swap happens at pos == to +
        // 1, which leaves the item at to.
        int i = to + 1;
        if (from < to) {
            for(pos = from; pos < to; ++pos) {
                this.items.get(pos + 1).setPosition(this.items.get(pos + 1).getPosition() - 1);
                movedItem.setPosition(movedItem.getPosition() + 1);
                Collections.swap(this.items, pos, pos + 1);
            }
        } else if (i <= from) {
            pos = from;

            while(true) {
                this.items.get(pos - 1).setPosition(this.items.get(pos - 1).getPosition() + 1);
                movedItem.setPosition(movedItem.getPosition() - 1);
                Collections.swap(this.items, pos, pos - 1);
                if (pos == i) {
                    break;
                }

                --pos;
            }
        }

        // Calls super.submitList directly. The skip flag is neither checked nor consumed, and the
        // local list, which is already reordered, is not replaced.
        super.submitList(new ArrayList<>(this.items), () -> {
            scrollToTopOnIdle(from, this);
        });
    }

    public final void removeNewItems() {
        Collection<T> keptItems = new ArrayList<>();

        for (T item : this.items) {
            if (!item.isNew()) {
                keptItems.add(item);
            }
        }

        // Goes through this.submitList, so while the skip flag is set the call is dropped together
        // with its refresh callback. Otherwise the kept items become the local list.
        this.submitList(new ArrayList<>(keptItems), () -> {
            refreshAfterUpdate(this);
        });
    }

    public final void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    /**
     * Clears before adding, so newItems must not be this.items itself, or the list ends up empty.
     */
    public final void replaceItems(List<? extends T> newItems) {
        this.items.clear();
        this.items.addAll(newItems);
    }

    public final void setOnItemClickListener(Function2<? super T, ? super View, Unit> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public final void setOnItemLongClickListener(Function2<? super T, ? super RecyclerView.ViewHolder, Boolean> onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }
}
