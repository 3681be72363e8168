package drag;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evtazo.tasks.ui.views.alarm.DragImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Set on the layout that holds a draggable view and its drop targets (directly or in nested groups). A touch that starts on the
 * view (its rect widened by touchOffset) drags it; the target under the view's centre is entered,
 * the one left is cancelled, and on release the entered target gets the drop. The view then moves
 * back to where it started.
 */
public class DragTouchListener implements View.OnTouchListener {
    private final View dragView;
    private final int touchOffset;
    private final List<DropTarget> targets = new ArrayList<>();
    private boolean dragging;
    private float downX;
    private float downY;

    public DragTouchListener(View dragView, int touchOffset) {
        this.dragView = dragView;
        this.touchOffset = touchOffset;
    }

    public void addDropTarget(DropTarget target) {
        targets.add(target);
    }

    @Override
    public boolean onTouch(View layout, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Rect start = inLayout(layout, dragView, new Rect());
                start.inset(-touchOffset, -touchOffset);
                if (!start.contains((int) event.getX(), (int) event.getY())) return false;
                dragging = true;
                downX = event.getX();
                downY = event.getY();
                dragView.animate().cancel();
                if (dragView instanceof DragImageView) ((DragImageView) dragView).notifyDragStarted();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return false;
                dragView.setTranslationX(event.getX() - downX);
                dragView.setTranslationY(event.getY() - downY);
                Rect moved = inLayout(layout, dragView, new Rect());
                int centerX = moved.centerX();
                int centerY = moved.centerY();
                for (DropTarget target : targets) {
                    Rect rect = target.getRect();
                    if (target instanceof View) offsetToLayout(layout, (View) target, rect);
                    boolean over = rect.contains(centerX, centerY);
                    if (over && !target.isDragEntered()) {
                        target.onDragEntered();
                    } else if (!over && target.isDragEntered()) {
                        target.onDragCancelled();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return false;
                dragging = false;
                for (DropTarget target : targets) {
                    if (target.isDragEntered()) {
                        if (event.getActionMasked() == MotionEvent.ACTION_UP) target.onDropped();
                        else target.onDragCancelled();
                    }
                }
                dragView.animate().translationX(0f).translationY(0f).start();
                if (dragView instanceof DragImageView) ((DragImageView) dragView).notifyDragEnded();
                return true;
            default:
                return false;
        }
    }

    /** The view's hit rect (with its translation), moved from its parent's coordinates into the layout's. */
    private static Rect inLayout(View layout, View view, Rect rect) {
        view.getHitRect(rect);
        return offsetToLayout(layout, view, rect);
    }

    /** The views sit in nested groups: a rect in the parent's coordinates is moved into the touched layout's. */
    private static Rect offsetToLayout(View layout, View view, Rect rect) {
        if (view.getParent() != layout && view.getParent() instanceof View && layout instanceof ViewGroup) {
            ((ViewGroup) layout).offsetDescendantRectToMyCoords((View) view.getParent(), rect);
        }
        return rect;
    }
}
