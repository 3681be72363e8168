/*
 * Shows a list that mixes archived projects and date ranges in one RecyclerView, with
 * ListAdapter's differ using TaskDiffCallback. getItemViewType maps each item's class to a code,
 * and onCreateViewHolder inflates the matching layout and holder for that code. onBindViewHolder
 * then casts the holder by the item's class. All three must agree on the codes 0 and 1, or a cast
 * fails. Items arrive only through submitList. A click listener is attached to a row only while
 * one is set, and a tap reports the item bound to that row together with its view.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ListAdapter;

import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.IdEntity;
import com.evtazo.tasks.entities.Project;
import com.evtazo.tasks.entities.enums.DateRange;
import com.evtazo.tasks.ui.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import app.tasks.holders.ArchivedProjectHolder;
import app.tasks.holders.BaseItemHolder;
import app.tasks.holders.DateRangeHolder;

import app.brarivel.TaskDiffCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MixedEntityAdapter
        extends ListAdapter<IdEntity, BaseItemHolder<? extends IdEntity>> {

    public static final Companion Companion = new Companion(null);
    private Function2<? super IdEntity, ? super View, Unit> onItemClick;
    private final MainActivity activity;

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private static void dispatchItemClick(MixedEntityAdapter adapter, IdEntity item, BaseItemHolder holder, View view) {
        Function2 listener = adapter.onItemClick;
        if (listener != null) {
            View itemView = holder.itemView;
            listener.invoke(item, itemView);
        }
    }

    public MixedEntityAdapter(List<Project> projects, MainActivity activity) {
        super(new TaskDiffCallback<>());

        this.activity = activity;
    }

    /**
     * Default-argument form: when mask & 1 is set, list is replaced by a new empty ArrayList
     * before the main constructor runs.
     */
    public MixedEntityAdapter(List list, MainActivity activity, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new ArrayList() : list, activity);
    }

    @Override
    public void onBindViewHolder(BaseItemHolder<? extends IdEntity> holder, int position) {
        IdEntity item = this.getItem(position);
        if (this.onItemClick != null) {
            // Captures the bound item, so a tap reports what was bound, whatever the row's
            // position is now.
            holder.itemView.setOnClickListener(view -> dispatchItemClick(this, item, holder, view));
        } else {
            holder.itemView.setOnClickListener(null);
        }

        // bind$default with mask 2 marks the second parameter as defaulted, so that parameter
        // takes its declared default instead of the false passed here. Other entity types never
        // reach this point, because getItemViewType throws for them before a holder is created.
        if (item instanceof Project) {
            BaseItemHolder itemHolder = (ArchivedProjectHolder) holder;
            BaseItemHolder.bind$default(itemHolder, item, false, 2, null);
        } else if (item instanceof DateRange) {
            BaseItemHolder itemHolder = (DateRangeHolder) holder;
            BaseItemHolder.bind$default(itemHolder, item, false, 2, null);
        }

    }

    @Override
    public BaseItemHolder<? extends IdEntity> onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseItemHolder holder;
        // 0 gives a Project row and 1 a DateRange row, matching getItemViewType. Any other code
        // throws at once.
        if (viewType != 0) {
            if (viewType != 1) {
                String message = "Unsupported type: " + viewType;
                throw new IllegalArgumentException(message);
            }

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_date_range, parent, false);
            holder = new DateRangeHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project_archive, parent, false);
            // Only the archived-project holder gets the activity; the date-range holder is built
            // from the view alone.
            MainActivity mainActivity = this.activity;
            holder = new ArchivedProjectHolder(view, mainActivity);
        }

        return holder;
    }

    public final void setOnItemClickListener(Function2<? super IdEntity, ? super View, Unit> onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Supplies the codes that onCreateViewHolder switches on. Any class other than Project or
     * DateRange throws, so a submitted list must hold only those two.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        IdEntity item = this.getItem(position);
        if (item instanceof Project) {
            viewType = 0;
        } else {
            if (!(item instanceof DateRange)) {
                throw new IllegalArgumentException("Unsupported type: " + item);
            }

            viewType = 1;
        }

        return viewType;
    }
}
