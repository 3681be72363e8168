/*
 * Base for the list's view holders: each subclass fills its views in bind, and onRecycle is an
 * empty hook that subclasses may override.
 */
package app.tasks.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseItemHolder<T> extends RecyclerView.ViewHolder {

    public BaseItemHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(T item, boolean showChildItemsCount);

    public void onRecycle() {}

    // Kotlin default-argument bridge for bind: showChildItemsCount defaults to false
    public static void bind$default(BaseItemHolder holder, Object item, boolean showChildItemsCount, int mask, Object superCall) {
        // Mask bit 2 marks showChildItemsCount as omitted, so it becomes false; any non-null
        // superCall is rejected.
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: bind");
        }
        if ((mask & 2) != 0) {
            showChildItemsCount = false;
        }
        holder.bind(item, showChildItemsCount);
    }
}
