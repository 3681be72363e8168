/*
 * Shows a fixed list of DateRange values with one title per row, built on the base entity adapter.
 * The list goes straight to the base constructor, and each bind sets the range's name, obtained
 * through the view's context, and then applies the shared text colour.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.ViewHelper;
import app.tasks.holders.BaseItemHolder;

import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.enums.DateRange;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class DateRangeAdapter extends BaseEntityAdapter<DateRange, DateRangeAdapter.DateRangeViewHolder> {
/**
 * Keeps the row view and looks up the title view on every bind. The selected flag is ignored, so
 * selected rows look the same as the others.
 */
public static final class DateRangeViewHolder extends BaseItemHolder<DateRange> {
private final View view;
public DateRangeViewHolder(View view) {
super(view);
Intrinsics.checkNotNullParameter(view, "view");
this.view = view;
}
@Override
public void bind(DateRange item, boolean selected) {
Intrinsics.checkNotNullParameter(item, "item");
TextView textView = (TextView) this.view.findViewById(R.id.selectDateRangeTitle);
Context context = this.view.getContext();
Intrinsics.checkNotNullExpressionValue(context, "view.context");
textView.setText(item.getName(context));
ViewHelper viewHelper = ViewHelper.instance;
View view = this.view;
// The same title view is looked up a second time so the text colour can be applied to it.
TextView textView2 = (TextView) view.findViewById(R.id.selectDateRangeTitle);
Intrinsics.checkNotNullExpressionValue(textView2, "view.select_date_range_title");
viewHelper.applyTextColor(textView2, false);
}
}
public DateRangeAdapter(List<DateRange> list) {
// Mask 2 marks the layout manager as omitted, so the base adapter uses its default for it.
super(list, null, 2, null);
Intrinsics.checkNotNullParameter(list, "ranges");
}
@Override
public DateRangeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
Intrinsics.checkNotNullParameter(parent, "parent");
Object objInflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_date_range, parent, false);
Intrinsics.checkNotNullExpressionValue(objInflate, "from(parent.context).inf\u2026ate_range, parent, false)");
return new DateRangeViewHolder((View)objInflate);
}
}
