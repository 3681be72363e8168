/*
 * Fades an empty-state view in or out as the RecyclerView's adapter reports insertions, removals
 * or full changes. Each of those callbacks calls updateEmptyState, which reads the current item
 * count. A count of zero fades the view from alpha 0 to 1 over 300 ms. Any other count fades it to
 * 0, sets it to GONE when the fade ends and makes the list visible.
 */
package app.ui.adapters;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class EmptyStateObserver extends RecyclerView.AdapterDataObserver {
/**
 * May be null or replaced through setEmptyView; updateEmptyState does nothing while it is null.
 */
private View emptyView;
private final RecyclerView recyclerView;
public EmptyStateObserver(RecyclerView recyclerView, View view, androidx.core.widget.ContentLoadingProgressBar progressBar, int mask, DefaultConstructorMarker marker) {
this(recyclerView, view, (mask & 4) != 0 ? null : progressBar);
}
private final void updateEmptyState() {
RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
// With no adapter or no empty view the update is skipped, not deferred; the next notification
// checks again.
if (adapter == null || this.emptyView == null) {
return;
}
if (adapter.getItemCount() == 0) {
View view = this.emptyView;
Intrinsics.checkNotNull(view);
// Alpha is reset to 0 before the view becomes visible, so it fades in instead of appearing at full
// opacity.
view.setAlpha(0.0f);
View view2 = this.emptyView;
Intrinsics.checkNotNull(view2);
view2.setVisibility(View.VISIBLE);
View view3 = this.emptyView;
Intrinsics.checkNotNull(view3);
view3.animate().alpha(1.0f).setDuration(300L).start();
return;
}
View view4 = this.emptyView;
Intrinsics.checkNotNull(view4);
ViewPropertyAnimator viewPropertyAnimatorAnimate = view4.animate();
Intrinsics.checkNotNull(viewPropertyAnimatorAnimate);
EmptyStateObserver observer = this;
// GONE is set only in the end action, after the 300 ms fade, so the view stays laid out while it
// fades.
viewPropertyAnimatorAnimate.alpha(0.0f).setDuration(300L).withEndAction(() -> updateEmptyState$lambda$0(observer)).start();
// The list becomes visible at once, while the empty view is still fading out.
this.recyclerView.setVisibility(View.VISIBLE);
}
private static final void updateEmptyState$lambda$0(EmptyStateObserver emptyStateObserver) {
Intrinsics.checkNotNullParameter(emptyStateObserver, "this$0");
View view = emptyStateObserver.emptyView;
Intrinsics.checkNotNull(view);
view.setVisibility(View.GONE);
}
@Override
public void onChanged() {
updateEmptyState();
}
@Override
public void onItemRangeInserted(int positionStart, int itemCount) {
updateEmptyState();
}
@Override
public void onItemRangeRemoved(int positionStart, int itemCount) {
updateEmptyState();
}
public final void setEmptyView(View view) {
// A new view takes effect on the next adapter notification; nothing is refreshed at once.
this.emptyView = view;
}
// The scroll listener is accepted but not used
public final void setScrollListener(androidx.core.widget.ContentLoadingProgressBar progressBar) {
}
public EmptyStateObserver(RecyclerView recyclerView, View view, androidx.core.widget.ContentLoadingProgressBar progressBar) {
Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
this.recyclerView = recyclerView;
this.emptyView = view;
}
}
