package drag;

/** Told when the user starts and ends dragging a view. */
public interface DragListener {
    void onDragStarted();

    void onDragEnded();
}
