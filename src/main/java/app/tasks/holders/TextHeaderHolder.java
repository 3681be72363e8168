/*
 * Draws a plain text header: the label shows TextHeader.getText in text_dark_lighter for the light
 * theme or gray otherwise. The divider is shown only when isShowCheckboxes is true, and unlike the
 * other headers it has no icon or stripes.
 */
package app.tasks.holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.TextHeader;

import app.core.AppPrefs;

public final class TextHeaderHolder extends BaseItemHolder<TextHeader> {
    private final TextView label = (TextView) itemView.findViewById(R.id.text_header_label);
    private final View divider = itemView.findViewById(R.id.text_header_divider);

    public TextHeaderHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(TextHeader item, boolean showChildItemsCount) {
        this.label.setText(item.getText());
        Context context = itemView.getContext();
        AppPrefs appPrefs = AppPrefs.instance;
        Context context2 = itemView.getContext();
        int color = ContextCompat.getColor(context, appPrefs.isLightTheme(context2) ? R.color.text_dark_lighter : R.color.gray);
        this.label.setTextColor(color);
        Context context3 = itemView.getContext();
        // 0 is View.VISIBLE and 8 is View.GONE, so a hidden divider takes no space.
        this.divider.setVisibility(appPrefs.isShowCheckboxes(context3) ? 0 : 8);
    }
}
