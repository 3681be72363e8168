/*
 * ConstraintLayout that clips its children to a rounded rectangle while drawing. onSizeChanged
 * rebuilds two paths from the current size and dimension resources. One path is inset by the
 * selector paddings and the other covers the whole view. dispatchDraw picks the inset path when
 * the view is selected and the full one otherwise. Before the first size change both paths are
 * null, and children draw unclipped.
 */
package com.evtazo.tasks.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evtazo.tasks.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RoundedConstraintLayout extends ConstraintLayout {
  private Path selectedClipPath;
  private Path backgroundClipPath;

  public Map<Integer, View> viewCache;

  public RoundedConstraintLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RoundedConstraintLayout(
      Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    Intrinsics.checkNotNullParameter(context, "context");
      viewCache = new LinkedHashMap<>();
  }

  // default-argument constructor: bits of mask select the defaults
  public RoundedConstraintLayout(
      Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
    this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    Intrinsics.checkNotNullParameter(canvas, "canvas");
    Path path = null;
    // In the selected state the children are clipped inside the side and top paddings rather than
    // at the view's edges.
    if (isSelected()) {
      path = selectedClipPath;
    } else {
      path = backgroundClipPath;
    }
    // The path is null until onSizeChanged has run, and drawing then goes ahead without any clip.
    if (path != null) {
      canvas.clipPath(path);
    }
    super.dispatchDraw(canvas);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldW, int oldH) {
    super.onSizeChanged(w, h, oldW, oldH);

    // Dimensions are read as whole pixels and widened to float for the path geometry. The same
    // radius is used on all four corners of both paths.
    float swipeCornerRadius =
        getResources().getDimensionPixelSize(R.dimen.swipe_corner_radius); // on 4 corners
    float marginTop = getResources().getDimensionPixelSize(R.dimen.task_selector_top_padding);
    float marginSide = getResources().getDimensionPixelSize(R.dimen.task_selector_side_padding);
    // Inset rectangle. For example, with width 400, height 100, side padding 16 and top padding 8,
    // it spans from (16, 8) to (384, 92).
    selectedClipPath = new Path();
    selectedClipPath
        .addRoundRect(
            new RectF(marginSide, marginTop, getWidth() - marginSide, getHeight() - marginTop),
            swipeCornerRadius,
            swipeCornerRadius,
            Path.Direction.CW);
    // Full-size rectangle from (0, 0) to (width, height) with the same corner radius.
    backgroundClipPath = new Path();
      backgroundClipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), swipeCornerRadius,
          swipeCornerRadius, Path.Direction.CW);
  }
}
