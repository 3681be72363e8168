/*
 * Shows a grid of colour swatches and reports the picked colour through onSelected. The
 * constructor builds the list from the tags_colors resource array and appends an Integer.MAX_VALUE
 * sentinel that is drawn as a custom-colour tile. It adds the accent colour if missing, then
 * observes the tag DAO with the hex strings of all listed colours. Each emission appends any
 * parsed colours not yet listed. Binding draws either the sentinel tile or a tinted circle with an
 * optional outline and check mark, and a swatch click updates selectedColor and rebinds every row.
 */
package app.ui.adapters;

import kotlin.Unit;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppPrefs;
import app.core.AppUtils;
import app.core.ColorUtils;
import app.core.ViewHelper;
import livedata.LiveDataObserver;
import app.tasks.dao.TagDao;

import kotlin.collections.ArraysKt;

import com.evtazo.tasks.R;
import com.evtazo.tasks.logic.db.AppDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder> {
private Context context;
/**
 * Order: resource colours, the sentinel, the accent colour if it was not already present, then
 * colours appended by the observer. The list only grows, and adapter positions index straight into
 * it.
 */
private final List<Integer> colors;
/**
 * Resolved once; it outlines very light swatches in the light theme and tints the check mark on
 * very light swatches.
 */
private final int darkIconColor;
/**
 * May hold a colour that is not in colors; in that case the sentinel tile carries the check mark
 * (see isUnused).
 */
private int selectedColor;
private final Function1<Integer, Unit> onSelected;
public static final class ColorViewHolder extends RecyclerView.ViewHolder {
private final ImageView checkView;
private final ImageView colorView;
public ColorViewHolder(View view) {
super(view);
Intrinsics.checkNotNullParameter(view, "view");
this.colorView = (ImageView) view.findViewById(R.id.colorImage);
this.checkView = (ImageView) view.findViewById(R.id.colorCheck);
}
public final ImageView getCheckView() {
return this.checkView;
}
public final ImageView getColorView() {
return this.colorView;
}
}
public ColorPickerAdapter(Context context, int selectedColor, Function1<? super Integer, Unit> onSelected) {
Intrinsics.checkNotNullParameter(context, "context");
Intrinsics.checkNotNullParameter(onSelected, "onSelected");
this.context = context;
this.selectedColor = selectedColor;
this.onSelected = (Function1<Integer, Unit>) onSelected;
int[] iArrayIntArray = this.context.getResources().getIntArray(R.array.tags_colors);
Intrinsics.checkNotNullExpressionValue(iArrayIntArray, "context.resources.getIntArray(R.array.tags_colors)");
this.colors = ArraysKt.toMutableList(iArrayIntArray);
this.darkIconColor = ContextCompat.getColor(this.context, R.color.dark_icons);
// Integer.MAX_VALUE is tested by value in onBindViewHolder to draw the custom-colour tile instead
// of a circle.
this.colors.add(Integer.MAX_VALUE);
// Guarantees the current accent colour has a swatch without duplicating one already in the
// palette.
if (!this.colors.contains(Integer.valueOf(AppPrefs.instance.getAccentColor(this.context)))) {
this.colors.add(Integer.valueOf(AppPrefs.instance.getAccentColor(this.context)));
}
TagDao tagDao = AppDatabase.Companion.getInstance().getTagDao();
List<Integer> list2 = this.colors;
// Every listed colour, the sentinel included, is turned into a hex string, and this list is what
// observeTagNames receives.
Collection arrayList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list2, 10));
Iterator<Integer> it = list2.iterator();
while (it.hasNext()) {
arrayList.add(AppUtils.INSTANCE.formatColorHex(((Number)it.next()).intValue()));
}
ColorPickerAdapter adapter = this;
// The lambda runs on each emission, after construction, so rows can be added after the adapter is
// attached.
LiveDataObserver.observe(tagDao.observeTagNames((List) arrayList), list -> _init_$lambda$0(adapter, (List) list));
}
private static final void _init_$lambda$0(ColorPickerAdapter colorPickerAdapter, List list) {
Intrinsics.checkNotNullParameter(colorPickerAdapter, "this$0");
List<Integer> list2 = colorPickerAdapter.colors;
Intrinsics.checkNotNullExpressionValue(list, "colors");
List list3 = list;
Collection arrayList = new ArrayList();
// Blank strings are dropped before parsing, so they never reach safeParseColor.
for (Object obj : list3) {
if (!StringsKt.isBlank((String)obj)) {
arrayList.add(obj);
}
}
Collection arrayList2 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(arrayList, 10));
Iterator it = arrayList.iterator();
while (it.hasNext()) {
arrayList2.add(Integer.valueOf(ViewHelper.instance.safeParseColor((String)it.next())));
}
// Parsed colours not yet listed are appended on each emission, and nothing is removed. Positions of existing
// swatches stay stable.
for (Object parsed : arrayList2) {
if (!list2.contains(parsed)) {
list2.add((Integer) parsed);
}
}
// A full rebind rather than a range insert, so every row, including the check mark placement, is
// redrawn.
colorPickerAdapter.notifyDataSetChanged();
}
/**
 * True when the colour has no swatch, for example a custom colour chosen elsewhere; the sentinel
 * tile then shows the check so the selection stays visible.
 */
private final boolean isUnused(int color) {
return !this.colors.contains(Integer.valueOf(color));
}
private static final void onBindViewHolder$lambda$2(ColorPickerAdapter colorPickerAdapter, View view) {
Intrinsics.checkNotNullParameter(colorPickerAdapter, "this$0");
// Unlike a swatch click, this neither changes selectedColor nor rebinds; the callback receives the
// sentinel value itself.
colorPickerAdapter.onSelected.invoke(Integer.MAX_VALUE);
}
private static final void onBindViewHolder$lambda$3(ColorPickerAdapter colorPickerAdapter, ColorViewHolder colorViewHolder, View view) {
Intrinsics.checkNotNullParameter(colorPickerAdapter, "this$0");
Intrinsics.checkNotNullParameter(colorViewHolder, "$holder");
// The holder's adapter position is read at click time instead of capturing the bind-time position.
colorPickerAdapter.selectedColor = ((Number) colorPickerAdapter.colors.get(colorViewHolder.getAdapterPosition())).intValue();
colorPickerAdapter.onSelected.invoke(colorPickerAdapter.selectedColor);
// Rebinding all rows removes the check from the previous swatch and draws it on the new one.
colorPickerAdapter.notifyDataSetChanged();
}
@Override
public void onBindViewHolder(ColorViewHolder holder, int position) {
Intrinsics.checkNotNullParameter(holder, "holder");
int iIntValue = ((Number) this.colors.get(position)).intValue();
ColorPickerAdapter adapter = this;
// The sentinel branch clears the tint filter and background that a recycled holder may still carry
// from a swatch row.
if (iIntValue == Integer.MAX_VALUE) {
holder.getColorView().setImageResource(R.drawable.feature_colors);
holder.getColorView().setColorFilter(null);
holder.getColorView().setBackground(null);
if (isUnused(this.selectedColor)) {
holder.getCheckView().setVisibility(View.VISIBLE);
// -1 as an ARGB int is opaque white.
ViewHelper.instance.tintImage(holder.getCheckView(), -1);
} else {
holder.getCheckView().setVisibility(View.GONE);
}
holder.getColorView().setOnClickListener(view -> onBindViewHolder$lambda$2(adapter, view));
return;
}
holder.getColorView().setImageResource(R.drawable.circle);
ViewHelper.instance.tintImage(holder.getColorView(), iIntValue);
// The background is reset first because holders are recycled, and only the outline branches below
// set it again.
holder.getColorView().setBackground(null);
// In the light theme very light swatches get a dark ring; in the dark theme very dark swatches get
// a white ring, so edge colours stay visible against the background.
if (AppPrefs.isLightTheme(this.context)) {
if (ColorUtils.isVeryLight(iIntValue)) {
holder.getColorView().setBackgroundResource(R.drawable.circle_white);
holder.getColorView().setBackgroundTintList(ColorStateList.valueOf(this.darkIconColor));
}
} else if (ColorUtils.isVeryDark(iIntValue)) {
holder.getColorView().setBackgroundResource(R.drawable.circle_white);
holder.getColorView().setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
}
if (iIntValue == this.selectedColor) {
holder.getCheckView().setVisibility(View.VISIBLE);
ImageView checkView = holder.getCheckView();
// The check is tinted for contrast: the dark icon colour on very light swatches, white on all
// others.
boolean zIsVeryLight = ColorUtils.isVeryLight(iIntValue);
int i = Color.WHITE;
if (zIsVeryLight) {
i = this.darkIconColor;
}
ViewHelper.instance.tintImage(checkView, i);
} else {
holder.getCheckView().setVisibility(View.GONE);
}
holder.getColorView().setOnClickListener(view -> onBindViewHolder$lambda$3(adapter, holder, view));
}
@Override
public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
Intrinsics.checkNotNullParameter(parent, "parent");
Object objInflate = LayoutInflater.from(this.context).inflate(R.layout.item_color, parent, false);
Intrinsics.checkNotNullExpressionValue(objInflate, "from(context).inflate(R.\u2026tem_color, parent, false)");
return new ColorViewHolder((View)objInflate);
}
@Override
public int getItemCount() {
return this.colors.size();
}
}
