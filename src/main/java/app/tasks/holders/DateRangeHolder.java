/*
 * Draws a group header for a date range, with the label taken from DateRange.getName using the
 * view's context. The text and both stripes get text_dark_lighter in the light theme or gray
 * otherwise. The divider shows only when isShowCheckboxes is true, and the completed range is
 * drawn at half opacity.
 */
package app.tasks.holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.enums.DateRange;

import app.core.AppPrefs;

import kotlin.jvm.internal.Intrinsics;

public final class DateRangeHolder extends BaseItemHolder<DateRange> {
    /**
     * Looked up in field initializers, which run after super(itemView) has set itemView.
     */
    private final TextView label = (TextView) itemView.findViewById(R.id.header_label);
    private final View divider = itemView.findViewById(R.id.header_divider);
    private final View startStripe = itemView.findViewById(R.id.header_start_stripe);
    private final View endStripe = itemView.findViewById(R.id.header_end_stripe);

    public DateRangeHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(DateRange item, boolean showChildItemsCount) {
        TextView textView = this.label;
        Context context = itemView.getContext();
        textView.setText(item.getName(context));
        Context context2 = itemView.getContext();
        AppPrefs appPrefs = AppPrefs.instance;
        Context context3 = itemView.getContext();
        int color = ContextCompat.getColor(context2, appPrefs.isLightTheme(context3) ? R.color.text_dark_lighter : R.color.gray);
        this.label.setTextColor(color);
        this.startStripe.setBackgroundColor(color);
        this.endStripe.setBackgroundColor(color);
        Context context4 = itemView.getContext();
        this.divider.setVisibility(appPrefs.isShowCheckboxes(context4) ? 0 : 8);
        // Completed range is dimmed
        float f = Intrinsics.areEqual(item, DateRange.Companion.getCOMPLETED()) ? 0.5f : 1.0f;
        // Alpha is set on every bind, so a holder reused for another range goes back to 1.0, full
        // opacity.
        this.label.setAlpha(f);
        this.startStripe.setAlpha(f);
        this.endStripe.setAlpha(f);
    }
}
