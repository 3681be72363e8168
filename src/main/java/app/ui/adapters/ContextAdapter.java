/*
 * Lists editable contexts together with their task counts and saves a new rank after each drag.
 * setContexts stores the ContextWithTaskCount rows and submits their contexts to the base adapter,
 * after any rows not yet saved. findTaskCount looks counts up by id in that same stored list.
 * onItemMoved lets the base adapter move the item, computes its rank with computeRankBetween and
 * ContextRankGetter, and writes the item through Repository.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.core.ViewHelper;
import app.repository.Repository;
import app.tasks.holders.ContextViewHolder;

import kotlin.collections.CollectionsKt;

import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.Context;
import com.evtazo.tasks.entities.stat.ContextWithTaskCount;
import com.evtazo.tasks.entities.stat.TaskCount;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ContextAdapter extends BaseEntityAdapter<Context, ContextViewHolder> {
private final android.content.Context androidContext;
/**
 * Replaced as a whole by setContexts; findTaskCount searches it.
 */
private final List<ContextWithTaskCount> contexts;
public ContextAdapter(android.content.Context androidContext2, LinearLayoutManager linearLayoutManager) {
super((List)null, linearLayoutManager, 1, (DefaultConstructorMarker)null);
Intrinsics.checkNotNullParameter(androidContext2, "androidContext");
this.androidContext = androidContext2;
this.contexts = new ArrayList<>();
}
public ContextAdapter(android.content.Context context, LinearLayoutManager linearLayoutManager, int mask, DefaultConstructorMarker marker) {
// Bit 2 of mask means the layout manager was omitted, in which case it is null.
this(context, (mask & 2) != 0 ? null : linearLayoutManager);
}
@Override
protected void decorateView(View view) {
Intrinsics.checkNotNullParameter(view, "view");
ViewHelper.instance.applyBackground(view, null);
}
@Override
public TaskCount findTaskCount(Context context) {
Object next;
Intrinsics.checkNotNullParameter(context, "item");
Iterator<ContextWithTaskCount> it = this.contexts.iterator();
while (true) {
if (!it.hasNext()) {
next = null;
break;
}
next = it.next();
if (Intrinsics.areEqual(((ContextWithTaskCount)next).getContext().getId(), context.getId())) {
break;
}
}
return (TaskCount)next;
}
@Override
public ContextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
Intrinsics.checkNotNullParameter(parent, "parent");
Object objInflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_edit_entity, parent, false);
Intrinsics.checkNotNullExpressionValue(objInflate, "from(parent.context).inf\u2026it_entity, parent, false)");
return new ContextViewHolder((View)objInflate, this);
}
@Override
public void onItemMoved(Context item, int oldIndex, int newIndex) {
Intrinsics.checkNotNullParameter(item, "item");
super.onItemMoved(item, oldIndex, newIndex);
// The rank is computed only after super has moved the item, so it reflects the item's new index;
// restoreContext is the call that writes the changed context.
item.setRank(computeRankBetween(newIndex, ContextRankGetter.INSTANCE));
new Repository().restoreContext(item, this.androidContext);
}
public final void setContexts(List<ContextWithTaskCount> list) {
Intrinsics.checkNotNullParameter(list, "list");
// Counts are replaced before the list is rebuilt, so lookups made while rows rebind see the new
// counts.
this.contexts.clear();
this.contexts.addAll(list);
ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
// A row added and not saved yet stays on top while the database reloads the list.
for (Context item : getItems()) {
if (item.isNew()) arrayList.add(item);
}
Iterator<ContextWithTaskCount> it = list.iterator();
while (it.hasNext()) {
arrayList.add(it.next().getContext());
}
// Submitted order: new unsaved rows first, in their current order, then the database rows in the
// order given. For example, with one new row N and list [a, b], the result is [N, a, b].
super.submitList(arrayList);
}
}
