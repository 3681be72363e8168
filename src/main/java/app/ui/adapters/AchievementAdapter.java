/*
 * Shows a list of achievements in a RecyclerView, one row per item, and passes the achievement of
 * a tapped row to a callback that the caller supplies. onCreateViewHolder inflates the row layout,
 * and the holder looks up its title and icon views once. onBindViewHolder fills those views from
 * the achievement at that position, applies the shared text colour and icon tint, and sets the
 * click listener. The list is kept as the reference that was given and is never changed here, so
 * getItemCount reports its current size.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ViewHelper;

import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.Achievement;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AchievementAdapter
        extends RecyclerView.Adapter<AchievementAdapter.AchievementViewHolder> {
    private final List<Achievement> achievements;
    private final Function1<Achievement, Unit> onClick;

    /**
     * Reads the holder's position at click time, not at bind time, so a row that has moved since
     * it was bound reports the achievement now at its position.
     */
    private static void dispatchItemClick(AchievementAdapter adapter, AchievementViewHolder viewHolder, View view) {
        adapter.onClick.invoke(adapter.achievements.get(viewHolder.getAdapterPosition()));
    }

    public AchievementAdapter(List<Achievement> achievements, Function1<? super Achievement, Unit> onClick) {

        super();

        this.achievements = achievements;
        // An unchecked cast that only narrows the wildcard's static type; the function object
        // itself is stored unchanged.
        this.onClick = (Function1<Achievement, Unit>) onClick;
    }

    @Override
    public void onBindViewHolder(AchievementViewHolder holder, int position) {
        Achievement achievement = this.achievements.get(position);
        holder.getTitleView().setText(achievement.getTitleId());
        holder.getIconView().setImageResource(achievement.getIconId());
        ViewHelper viewHelper = ViewHelper.INSTANCE;
        viewHelper.applyTextColor(holder.getTitleView(), false);
        ImageView iconView = holder.getIconView();
        Context context = holder.itemView.getContext();
        viewHelper.tintImage(iconView, viewHelper.tintIconColor(context));
        // Holders are reused for other positions, so the listener is set again on every bind. It
        // captures the holder rather than the position.
        holder.itemView.setOnClickListener(view -> dispatchItemClick(this, holder, view));
    }

    @Override
    public AchievementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false: RecyclerView adds the row itself, while the parent
        // still supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_achievement, parent, false);
        return new AchievementViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.achievements.size();
    }

    public static final class AchievementViewHolder
            extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final ImageView iconView;

        public TextView getTitleView() {
            return this.titleView;
        }

        public ImageView getIconView() {
            return this.iconView;
        }

        public AchievementViewHolder(View itemView) {
            super(itemView);

            this.titleView = (TextView) itemView.findViewById(R.id.itemAchievementTitle);
            this.iconView = (ImageView) itemView.findViewById(R.id.itemAchievementImage);
        }
    }
}
