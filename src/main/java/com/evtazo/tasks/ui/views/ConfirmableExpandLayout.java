/*
 * Expandable page whose collapse on release can be vetoed by a Boolean callback. onRelease asks
 * collapseConfirm and hands the release to the parent page only when no callback is set or the
 * callback returns true. forceCollapse goes straight to the parent and skips that check. A
 * per-instance map caches child views looked up by id.
 */
package com.evtazo.tasks.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import me.saket.inboxrecyclerview.page.ExpandablePageLayout;

public final class ConfirmableExpandLayout extends ExpandablePageLayout {
  public Map<Integer, View> viewCache;

  public ConfirmableExpandLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      Intrinsics.checkNotNullParameter(context, "context");
      viewCache = new LinkedHashMap<>();
  }

  private kotlin.jvm.functions.Function0<Boolean> collapseConfirm;

  /**
   * Looks the id up in viewCache first and calls findViewById only on a miss. A found view is
   * stored, but a missing one is not, so a later call retries the lookup.
   */
  public View findCachedViewById(int resId) {
    // cache findViewById
    Map<Integer, View> map = viewCache;
    View view = map.get(resId);
    if (view == null) {
      view = findViewById(resId);
      if (view != null) {
        map.put(resId, view);
      } else {
        view = null;
      }
    }

    return view;
  }

  public final void forceCollapse() {
      // Calls the parent's onRelease with animation directly, so the collapseConfirm check in the
      // override below never runs.
      super.onRelease(true);
  }

  @Override
  public void onRelease(boolean animate) {
    // A callback returning false swallows the release and the page stays expanded. A null callback
    // means no confirmation is needed.
    if (collapseConfirm != null && !collapseConfirm.invoke()) {
        // do not collapse
    } else {
        super.onRelease(animate);
    }
  }

    /**
     * Confirm before collapsing a task
     */
    public final kotlin.jvm.functions.Function0<Boolean> getCollapseConfirm() {
        return collapseConfirm;
    }

    public final void setCollapseConfirm(kotlin.jvm.functions.Function0<Boolean> collapseConfirm) {
        this.collapseConfirm = collapseConfirm;
    }
}
