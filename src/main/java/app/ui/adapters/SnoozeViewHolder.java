/*
 * Holds the icon, title and details views of one snooze row, looked up once, and styles them when
 * the holder is created. The icon is tinted with the dark icon colour on a light theme and white
 * otherwise. The title and details get text colours from applyTextColor with different flags.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evtazo.tasks.R;

import app.core.AppPrefs;
import app.core.ViewHelper;

public final class SnoozeViewHolder
        extends RecyclerView.ViewHolder {
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView detailsView;

    public ImageView getIconView() {
        return this.iconView;
    }

    public TextView getTitleView() {
        return this.titleView;
    }

    public TextView getDetailsView() {
        return this.detailsView;
    }

    public SnoozeViewHolder(View itemView) {
        super(itemView);

        this.iconView = (ImageView) itemView.findViewById(R.id.itemSnoozeImage);
        this.titleView = (TextView) itemView.findViewById(R.id.itemSnoozeText);
        this.detailsView = (TextView) itemView.findViewById(R.id.itemSnoozeDetails);
        ViewHelper viewHelper = ViewHelper.INSTANCE;
        Context context = itemView.getContext();
        Context prefsContext = itemView.getContext();
        // The theme is read only in this constructor, not on bind, so a holder keeps the tint
        // chosen when it was created.
        viewHelper.tintImage(this.iconView, ContextCompat.getColor(context, AppPrefs.instance.isLightTheme(prefsContext) ? R.color.dark_icons : R.color.white));
        TextView textView = this.titleView;
        viewHelper.applyTextColor(textView, false);
        textView = this.detailsView;
        viewHelper.applyTextColor(textView, true);
    }
}
