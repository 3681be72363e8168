/*
 * Holds the title TextView of an item_group_by row. It is looked up once in the constructor, so
 * binding doesn't search the view tree again.
 */
package app.backup;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtazo.tasks.R;

final class GroupByViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;

    public GroupByViewHolder(View view) {
        super(view);
        TextView it = view.findViewById(R.id.item_group_by_title);
        titleView = it;
    }

    public final TextView getTitleView() {
        return titleView;
    }
}
