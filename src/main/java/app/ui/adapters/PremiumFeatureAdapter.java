/*
 * Lists FeatureItem entries in a RecyclerView, inflating the vertical or default premium-feature
 * row depending on a flag fixed at construction. Each row is bound through BaseItemHolder's shared
 * bind helper, and the adapter keeps no state beyond the list and the flag.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evtazo.tasks.R;

import java.util.List;

import app.archive.FeatureItem;
import app.tasks.holders.BaseItemHolder;

public final class PremiumFeatureAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private final List<FeatureItem> features;
    /**
     * Chosen once, so every row in this adapter uses the same layout.
     */
    private final boolean isVertical;

    public PremiumFeatureAdapter(final List<FeatureItem> features, final boolean isVertical) {
        super();
        this.features = features;
        this.isVertical = isVertical;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int i) {
        // mask 2: the flag keeps its default value
        BaseItemHolder.bind$default(holder, this.features.get(i), false, 2, null);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(final ViewGroup parent, final int i) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(this.isVertical ? R.layout.item_premium_feature_vertical : R.layout.item_premium_feature, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return this.features.size();
    }
}
