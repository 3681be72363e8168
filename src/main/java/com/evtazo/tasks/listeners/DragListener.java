package com.evtazo.tasks.listeners;

/**
 * Receives a drag reorder from DragCallback: each step of the drag, then the drop.
 */
public interface DragListener<T> {
    void moveItem(int from, int to);

    void onItemMoved(T item, int fromPosition, int toPosition);
}
