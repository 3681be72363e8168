/*
 * Binds a ListItem into a row with a title and an icon. The title colour is applied before the
 * text is set, and the selected flag is ignored, so selected rows look the same as the others.
 */
package app.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.archive.ListItem;
import app.core.ViewHelper;
import com.evtazo.tasks.R;
import app.tasks.holders.BaseItemHolder;

import kotlin.jvm.internal.Intrinsics;

public final class ItemViewHolder extends BaseItemHolder<ListItem> {
private final ImageView iconView;
private final TextView titleView;
public ItemViewHolder(View view) {
super(view);
Intrinsics.checkNotNullParameter(view, "view");
// Both views are looked up once when the holder is created and reused on every bind.
this.titleView = (TextView) view.findViewById(R.id.text);
this.iconView = (ImageView) view.findViewById(R.id.icon);
}
@Override
public void bind(ListItem item, boolean selected) {
Intrinsics.checkNotNullParameter(item, "item");
ViewHelper viewHelper = ViewHelper.instance;
TextView text = this.titleView;
Intrinsics.checkNotNullExpressionValue(text, "text");
viewHelper.applyTextColor(text, false);
this.titleView.setText(item.getTitle());
this.iconView.setImageResource(item.getIconRes());
}
}
