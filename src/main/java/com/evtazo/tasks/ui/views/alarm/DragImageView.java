/*
 * Image view that relays drag start and end notifications to one optional DragListener. The notify
 * methods do nothing while no listener is set. AlarmControlView uses it as the draggable icon and
 * restores or hides its idle animations from these callbacks.
 */
package com.evtazo.tasks.ui.views.alarm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import drag.DragListener;

/** An ImageView with support for handling drag events */
public final class DragImageView extends AppCompatImageView {
    private DragListener dragListener;
    public Map<Integer, View> viewCache;

    public DragImageView(Context context, AttributeSet attrs) {
        // Mask 4 replaces defStyleAttr with 0 and keeps attrs.
        this(context, attrs, 0, 4, null);
    }

    public DragImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        viewCache = new LinkedHashMap<>();
    }

    // default-argument constructor: bits of mask select the defaults
    public DragImageView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final void notifyDragStarted() {
        // Copied to a local so the null check and the call use the same listener.
        DragListener dragListener = this.dragListener;
        if (dragListener != null) {
            dragListener.onDragStarted();
        }
    }

    public final DragListener getDragListener() {
        return this.dragListener;
    }

    public final void notifyDragEnded() {
        // Same pattern as notifyDragStarted. With no listener set, the end of a drag goes
        // unreported.
        DragListener dragListener = this.dragListener;
        if (dragListener != null) {
            dragListener.onDragEnded();
        }
    }

    /**
     * Null is accepted and removes the listener. A new listener replaces the previous one.
     */
    public final void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }
}
