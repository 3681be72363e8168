/*
 * Holds a fixed, ordered list of five FeatureItem entries, each pairing a string resource, a
 * drawable and a short symbol string. The list is built once when the class loads and returned as
 * is by getFeatures.
 */
package app.archive;

import kotlin.collections.CollectionsKt;

import com.evtazo.tasks.R;

import java.util.List;

public final class FullVersionFeatures {
	private static final List<FeatureItem> features = CollectionsKt.listOf(new FeatureItem[]{
					new FeatureItem(R.string.buy_full_feature_1, R.drawable.feature_sync, "\ud83d\udcf1"),
					new FeatureItem(R.string.buy_full_feature_2, R.drawable.feature_filters, "\u26a1"),
					new FeatureItem(R.string.buy_full_feature_3, R.drawable.feature_limits, "\ud83c\udff7"),
					new FeatureItem(R.string.buy_full_feature_4, R.drawable.feature_reminders, "\ud83d\udd14"),
					new FeatureItem(R.string.buy_full_feature_5, R.drawable.feature_colors, "\ud83c\udfa8")});

	public static final List<FeatureItem> getFeatures() {
		return features;
	}
}
