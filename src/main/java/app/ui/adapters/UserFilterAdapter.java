/*
 * Shows user filters as editable rows in a bottom sheet and saves a new rank after each drag. The
 * given list is copied into a mutable list for the base adapter, and each row holder receives the
 * bottom sheet and this adapter. onItemMoved lets the base adapter move the item, computes its
 * rank with computeRankBetween and UserFilterRankGetter, and saves it through Repository using the
 * sheet's context.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.core.ViewHelper;
import app.repository.Repository;
import app.tasks.holders.UserFilterViewHolder;

import kotlin.collections.CollectionsKt;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.UserFilter;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UserFilterAdapter extends BaseEntityAdapter<UserFilter, UserFilterViewHolder> {
private final BottomSheetDialogFragment bottomSheet;
public UserFilterAdapter(List<UserFilter> userFilters, BottomSheetDialogFragment bottomSheet, LinearLayoutManager manager) {
// The base adapter gets a new mutable copy, so moves in the adapter do not change the caller's
// list.
super(CollectionsKt.toMutableList(userFilters), manager);
Intrinsics.checkNotNullParameter(userFilters, "userFilters");
Intrinsics.checkNotNullParameter(bottomSheet, "bottomSheet");
Intrinsics.checkNotNullParameter(manager, "manager");
this.bottomSheet = bottomSheet;
}
public UserFilterAdapter(List list, BottomSheetDialogFragment bottomSheet, LinearLayoutManager linearLayoutManager, int mask, DefaultConstructorMarker marker) {
// Bit 1 of mask means the list was omitted, in which case an empty list is used.
this((mask & 1) != 0 ? CollectionsKt.emptyList() : list, bottomSheet, linearLayoutManager);
}
@Override
protected void decorateView(View view) {
Intrinsics.checkNotNullParameter(view, "view");
ViewHelper.instance.applyBackground(view, null);
}
@Override
public UserFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
Intrinsics.checkNotNullParameter(parent, "parent");
Object objInflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_edit_entity, parent, false);
Intrinsics.checkNotNullExpressionValue(objInflate, "from(parent.context).inf\u2026it_entity, parent, false)");
return new UserFilterViewHolder(this.bottomSheet, (View)objInflate, this);
}
@Override
public void onItemMoved(UserFilter item, int oldIndex, int newIndex) {
Intrinsics.checkNotNullParameter(item, "item");
super.onItemMoved(item, oldIndex, newIndex);
item.setRank(computeRankBetween(newIndex, UserFilterRankGetter.INSTANCE));
Repository repository = new Repository();
// requireContext throws when the sheet is not attached to a context, so a move finishing after the
// sheet is gone fails here before anything is saved.
Context contextL2 = this.bottomSheet.requireContext();
Intrinsics.checkNotNullExpressionValue(contextL2, "bottomSheet.requireContext()");
repository.updateUserFilter(item, contextL2, null);
}
}
