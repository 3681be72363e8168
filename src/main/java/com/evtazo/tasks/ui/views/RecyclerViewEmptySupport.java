/*
 * RecyclerView that keeps an EmptyStateObserver registered on whichever adapter is current and
 * hands it an empty view. The observer is built lazily on first use from this view and the getter
 * results at that moment. setAdapter moves the registration from the old adapter to the new one,
 * then calls onChanged once so the observer reflects the new data immediately.
 */
package com.evtazo.tasks.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.ui.adapters.EmptyStateObserver;

public final class RecyclerViewEmptySupport extends RecyclerView {

  private View emptyView;

  public Map<Integer, View> viewCache;
  private final kotlin.Lazy emptyObserver$delegate;

  public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RecyclerViewEmptySupport(
      Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    Intrinsics.checkNotNullParameter(context, "context");
      viewCache = new LinkedHashMap<>();
      // Runs on the first getEmptyObserver call, so it receives whatever getEmptyView returns at
      // that time. Empty views set later reach the observer through setEmptyView.
      emptyObserver$delegate = kotlin.LazyKt.lazy(new kotlin.jvm.functions.Function0<EmptyStateObserver>() {
          public final EmptyStateObserver invoke() {
              return new EmptyStateObserver(RecyclerViewEmptySupport.this,
                  getEmptyView(),
                  getProgressBar());
          }
      });
  }

  // default-argument constructor: bits of mask select the defaults
  public RecyclerViewEmptySupport(
      Context context, AttributeSet attrs, int defStyle, int mask, DefaultConstructorMarker marker) {
    // Bit 2 replaces attrs with null and bit 4 replaces defStyle with 0. For example, mask 4 keeps
    // attrs but uses style 0.
    this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyle);
  }

  private final EmptyStateObserver getEmptyObserver() {
      return (EmptyStateObserver) emptyObserver$delegate.getValue();
  }

  @Override
  public void setAdapter(Adapter adapter) {
    // Unregistering from the previous adapter first stops it from notifying this observer after it
    // has been replaced.
    Adapter<?> oldAdapter = getAdapter();
    if (oldAdapter != null) {
      oldAdapter.unregisterAdapterDataObserver(getEmptyObserver());
    }

    super.setAdapter(adapter);

    if (adapter != null) {
      adapter.registerAdapterDataObserver(getEmptyObserver());
    }
      // Runs even when the new adapter is null, so the observer refreshes at once instead of
      // waiting for an adapter notification.
      getEmptyObserver().onChanged();
  }

  public final View getEmptyView() {
    return emptyView;
  }

    /**
     * Hands the view to show when the adapter is empty to the empty observer.
     *
     * @param emptyView view to show when the adapter is empty
     */
  public final void setEmptyView(View emptyView) {
    this.emptyView = emptyView;
    // getEmptyObserver creates the observer if needed, so this works whether it is called before
    // or after setAdapter.
    getEmptyObserver().setEmptyView(emptyView);
  }

  public final ContentLoadingProgressBar getProgressBar() {
    return null;
  }

  public final void setProgressBar(ContentLoadingProgressBar progressBar) {
    getEmptyObserver().setScrollListener(progressBar);
  }
}
