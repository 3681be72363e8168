package drag;

import android.graphics.Rect;

/** A view a dragged view can be dropped on; its rect is in the coordinates of the touched layout. */
public interface DropTarget {
    void onDragEntered();

    void onDragCancelled();

    void onDropped();

    boolean isDragEntered();

    Rect getRect();
}
