package drag;

/** Told when a dragged view enters, leaves or is dropped on a target. */
public interface DropListener {
    void onTargetEntered();

    void onTargetLeft();

    void onTargetDropped();
}
