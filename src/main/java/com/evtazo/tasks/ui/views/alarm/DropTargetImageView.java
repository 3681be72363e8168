/*
 * Image view that acts as a drop target. It records whether a drag is currently over it and
 * forwards enter, cancel and drop events to one optional DropListener. getRect reports its hit
 * rectangle for hit testing. AlarmControlView pairs each instance with a DropActionListener.
 */
package com.evtazo.tasks.ui.views.alarm;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import drag.DropListener;
import drag.DropTarget;

public final class DropTargetImageView extends AppCompatImageView implements DropTarget {

  private DropListener dropListener;
  /**
   * True between onDragEntered and the next onDragCancelled or onDropped.
   */
  private boolean dragEntered;

  public Map<Integer, View> viewCache;

  public DropTargetImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DropTargetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    Intrinsics.checkNotNullParameter(context, "context");
      viewCache = new LinkedHashMap<>();
  }

  // default-argument constructor: bits of mask select the defaults
  public DropTargetImageView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
    this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
  }

  @Override
  public void onDragCancelled() {
    // The flag is reset before notifying, so a listener that queries isDragEntered already sees
    // false.
    dragEntered = false;
    if (dropListener != null) {
        dropListener.onTargetLeft();
    }
  }

  @Override
  public void onDragEntered() {
    dragEntered = true;
    if (dropListener != null) {
        dropListener.onTargetEntered();
    }
  }

  @Override
  public boolean isDragEntered() {
      return dragEntered;
  }

  @Override
  public void onDropped() {
    // A drop also ends the hover, so the next drag starts from the not-entered state.
    dragEntered = false;
    if (dropListener != null) {
        dropListener.onTargetDropped();
    }
  }

  @Override
  public Rect getRect() {
    // Each call allocates a new Rect, which getHitRect fills in the parent's coordinate space.
    Rect hitRect = new Rect();
    getHitRect(hitRect);
    return hitRect;
  }

  public void setDragListener(DropListener dragListener) {
    // Only a non-null listener is accepted. A later call replaces the earlier one.
    Intrinsics.checkNotNullParameter(dragListener, "dragListener");
    this.dropListener = dragListener;
  }
}
