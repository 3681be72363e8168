package app.touch;

/**
 * A list that can be reordered by dragging: moveItem follows each step of the drag, onItemMoved
 * tells the final move of the item once it is dropped.
 */
public interface ItemMoveHandler<T> {
    void moveItem(int from, int to);

    void onItemMoved(T item, int fromPosition, int toPosition);
}
