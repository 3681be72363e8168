package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.core.ViewHelper;
import app.repository.Repository;
import app.tasks.holders.UserFilterViewHolder;

import ba.l_2;

import com.google.android.material.bottomsheet.b_2;
import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.UserFilter;

import java.util.List;

import la.g_2;
import la.k_2;

/**
 * The bottom sheet is handed to each row holder and supplies the context for repository calls.
 */
public final class UserFilterAdapter extends BaseEntityAdapter<UserFilter, UserFilterViewHolder> {
private final b_2 bottomSheet;
public UserFilterAdapter(List<UserFilter> userFilters, b_2 bottomSheet, LinearLayoutManager manager) {
super(l_2.p0(userFilters), manager);
k_2.f(userFilters, "userFilters");
k_2.f(bottomSheet, "bottomSheet");
k_2.f(manager, "manager");
this.bottomSheet = bottomSheet;
}
public UserFilterAdapter(List list, b_2 bVar, LinearLayoutManager linearLayoutManager, int i, g_2 g_2Var) {
this((i & 1) != 0 ? l_2.g() : list, bVar, linearLayoutManager);
}
@Override
protected void decorateView(View view) {
k_2.f(view, "view");
ViewHelper.applyDecorations$default(ViewHelper.instance, view, null, 2, null);
}
@Override
public UserFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
k_2.f(parent, "parent");
b_2 bVar = this.bottomSheet;
Object objInflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_edit_entity, parent, false);
k_2.e(objInflate, "from(parent.context).inf\u2026it_entity, parent, false)");
return new UserFilterViewHolder(bVar, (View)objInflate, this);
}
@Override
public void onItemChanged(UserFilter item, int oldIndex, int newIndex) {
k_2.f(item, "item");
super.onItemChanged(item, oldIndex, newIndex);
// After a move, the filter's rank is set from its new neighbours. The item is then passed to the
// repository with the bottom sheet's context.
item.setRank(computeRankBetween(newIndex, UserFilterRankGetter.INSTANCE));
Repository repository = new Repository();
b_2 bVar = this.bottomSheet;
Context contextL2 = bVar.l2();
k_2.e(contextL2, "bottomSheet.requireContext()");
repository.updateUserFilter(item, contextL2, null);
}
}
