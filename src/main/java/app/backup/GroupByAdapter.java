/*
 * Displays GroupBy choices in a RecyclerView, one row per entry, with the entry's icon at the
 * start of the title and its localized name as the text. A row's click looks up the entry at the
 * position bound for that row and passes it to the listener set through setOnGroupListener. With
 * no listener set, clicks do nothing. Rows are inflated from item_group_by and held by
 * GroupByViewHolder.
 */
package app.backup;

import kotlin.Unit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ViewHelper;

import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.enums.GroupBy;

import java.util.List;

import kotlin.jvm.functions.Function1;

final class GroupByAdapter extends RecyclerView.Adapter<GroupByViewHolder> {
    private final List<GroupBy> groups;
    private Function1<? super GroupBy, Unit> groupListener;

    public GroupByAdapter(List<? extends GroupBy> items) {
        // The cast is unchecked, but the adapter only calls get and size on this list, so it never
        // inserts an element of another subtype.
        this.groups = (List<GroupBy>) items;
    }

    private static final void onGroupClicked(GroupByAdapter this$0, int position, View view) {
        Function1<? super GroupBy, Unit> matchMenuClickListener = this$0.groupListener;
        if (matchMenuClickListener != null) {
            matchMenuClickListener.invoke(this$0.groups.get(position));
        }
    }

    @Override
    public void onBindViewHolder(final GroupByViewHolder holder, final int position) {
        GroupBy g = groups.get(position);
        // The icon goes in the start slot only; the zero resource ids leave the other three sides
        // without a drawable.
        holder.getTitleView().setCompoundDrawablesWithIntrinsicBounds(g.getIcon(), 0, 0, 0);
        holder.getTitleView().setText(g.getName(holder.itemView.getContext()));
        holder.itemView.setOnClickListener(view -> onGroupClicked(this, position, view));
        // update colors
        ViewHelper.instance.tintTextDrawables(
                holder.getTitleView(),
                ViewHelper.instance.textColor(holder.itemView.getContext(), false));
    }

    @Override
    public GroupByViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_by, parent, false);
        return new GroupByViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public final void setOnGroupListener(Function1<? super GroupBy, Unit> listener) {
        groupListener = listener;
    }
}
