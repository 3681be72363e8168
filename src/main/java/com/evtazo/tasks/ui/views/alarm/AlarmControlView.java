/*
 * Drag control for an alarm: the user drags a central icon onto one of three target images to
 * complete, defer or dismiss, and the matching callback goes to an AlarmActionListener. setUpViews
 * inflates the layout, wires a DropActionListener to each target and a DragListener to the icon,
 * and installs a DragTouchListener on this layout. While the control is idle the icon pulses.
 * startPulseAnimations starts the animation and posts FLUSH_MSG two seconds later, and handling
 * that message restarts the pulse. A drag start removes the pending message. Until an action is
 * dropped, a tutorial hint is also shown.
 */
package com.evtazo.tasks.ui.views.alarm;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtazo.tasks.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.core.AppPrefs;
import app.core.AppUtils;
import app.core.ViewHelper;

import drag.DragListener;
import drag.DragTouchListener;
import drag.DropListener;

/** A drag control for alarm actions */
public final class AlarmControlView extends RelativeLayout {
    public final static Companion Companion = new Companion(null);

    /**
     * Links one drop target to the drag icon. Entering tags the icon with true and highlights the
     * target, leaving clears both, and a drop runs the action. onDragEnded reads that tag to
     * decide whether the icon returns to its idle state.
     */
    private static final class DropActionListener implements DropListener {

        public DropActionListener(View dragView, final ImageView targetView, final int highlightColor,
                                  Runnable runnable) {
            super();
            Intrinsics.checkNotNullParameter(dragView, "dragView");
            Intrinsics.checkNotNullParameter(targetView, "targetView");
            Intrinsics.checkNotNullParameter(runnable, "action");
            this.dragView = dragView;
            this.targetView = targetView;
            this.highlightColor = highlightColor;
            this.action = runnable;
        }

        public void onTargetLeft() {
            // Clearing the tag tells onDragEnded that the icon is no longer over a target.
            this.dragView.setTag(null);
            this.targetView.setBackground(null);
        }

        public void onTargetEntered() {
            this.dragView.setTag(true);
            this.targetView.setBackgroundResource(R.drawable.background_alarm_action);
            // SRC_ATOP tints the shared action background with this target's own colour.
            this.targetView.getBackground().setColorFilter(this.highlightColor, PorterDuff.Mode.SRC_ATOP);
            AppUtils utils = AppUtils.INSTANCE;
            Context context = this.targetView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "targetView.context");
            utils.vibrateShort(context);
        }

        public void onTargetDropped() {
            this.action.run();
        }

        private final View dragView;
        private final ImageView targetView;
        private final int highlightColor;
        private final Runnable action;
    }
    
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
                this();
            }
            }

    /**
     * The what value of the handler message that restarts the pulse loop. stopAnimations removes
     * the same value, written there as the literal 144.
     */
    private static final int FLUSH_MSG = 144;
    /**
     * Null until setActionListener is called. A drop before then updates the tutorial flag but
     * notifies no one.
     */
    private AlarmActionListener actionListener;
    public DragImageView alarmActionIcon;
    public View alarmCircle;
    public Map<Integer, View> viewCache;
    /**
     * Handler bound to the constructing thread's looper that drives the pulse loop.
     */
    private final Handler handler;

    public interface AlarmActionListener {
        public void onDefer();
        public void onComplete();
        public void onDismiss();
    }

    public AlarmControlView(Context context, AttributeSet attrs) {
        // Mask 4 replaces defStyleAttr with 0 and keeps attrs.
        this(context, attrs, 0, 4, null);
    }

    public AlarmControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.handler = new Handler() {
            // Intercepts FLUSH_MSG before normal dispatch. Each restart posts another message, so
            // the pulse repeats every two seconds until stopAnimations removes the pending one.
            public void dispatchMessage(Message msg) {
                Intrinsics.checkNotNullParameter(msg, "msg");
                if (msg.what == FLUSH_MSG) {
                    startPulseAnimations();
                }

                // Other messages and callbacks still get the default dispatch.
                super.dispatchMessage(msg);
            }
        };
        Intrinsics.checkNotNullParameter(context, "context");
        viewCache = new LinkedHashMap<>();
        // handler is assigned before this call because setUpViews ends with startPulseAnimations,
        // which posts to the handler.
        setUpViews(context);
    }

    // default-argument constructor: bits of mask select the defaults
    public AlarmControlView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final void setActionListener(AlarmActionListener alarmActionListener) {
        Intrinsics.checkNotNullParameter(alarmActionListener, "alarmActionListener");
        this.actionListener = alarmActionListener;
    }

    private void setUpViews(final Context context) {
        View view = inflate(context, R.layout.view_alarm, this);
        // Read once and captured by the three drop actions, so each action writes the tutorial
        // flag only if it was unset when the view was built.
        final boolean alarmTutorialShown = AppPrefs.instance.isAlarmTutorialShown(context);
        if (!alarmTutorialShown) {
            View dragTutorial = view.findViewById(R.id.alarm_drag_tutorial);
            dragTutorial.setVisibility(View.VISIBLE);
            dragTutorial.startAnimation(AnimationUtils.loadAnimation(dragTutorial.getContext(), R.anim.pulse_fade));
        }

        View actionIcon = view.findViewById(R.id.alarm_action_icon);
        Intrinsics.checkNotNullExpressionValue(actionIcon, "view.findViewById(R.id.alarm_action_icon)");
        // The cast requires the layout to declare this id as a DragImageView. Any other type
        // throws ClassCastException here.
        setAlarmActionIcon((DragImageView) actionIcon);
        View alarmCircleView = view.findViewById(R.id.alarm_circle);
        Intrinsics.checkNotNullExpressionValue(alarmCircleView, "view.findViewById<View>(R.id.alarm_circle)");
        setAlarmCircle(alarmCircleView);
        // These target references serve DropActionListener for highlighting and the touch listener
        // for hit testing.
        final DropTargetImageView alarmActionComplete = view.findViewById(R.id.alarm_action_complete);
        final DropTargetImageView alarmActionDefer = view.findViewById(R.id.alarm_action_defer);
        final DropTargetImageView alarmActionDismiss = view.findViewById(R.id.alarm_action_dismiss);
        ((DropTargetImageView) view.findViewById(R.id.alarm_action_complete))
                .setDragListener(
                        new DropActionListener(
                                this.getAlarmActionIcon(),
                                alarmActionComplete,
                                getResources().getColor(R.color.swipe_task_complete),
                                () -> {
                                    // The first successful drop of any of the three actions marks
                                    // the tutorial as shown.
                                    if (!alarmTutorialShown) {
                                        AppPrefs.instance.setAlarmTutorialShown(context);
                                    }
                                    if (actionListener != null) {
                                        Intrinsics.checkNotNull(actionListener);
                                        actionListener.onComplete();
                                    }
                                })
                );

        ((DropTargetImageView) view.findViewById(R.id.alarm_action_defer))
                .setDragListener(
                        new DropActionListener(
                                this.getAlarmActionIcon(),
                                alarmActionDefer,
                                getResources().getColor(R.color.swipe_task_defer),
                                () -> {
                                    if (!alarmTutorialShown) {
                                        AppPrefs.instance.setAlarmTutorialShown(context);
                                    }

                                    if (actionListener != null) {
                                        Intrinsics.checkNotNull(actionListener);
                                        actionListener.onDefer();
                                    }
                                })
                );

        ((DropTargetImageView) view.findViewById(R.id.alarm_action_dismiss))
                .setDragListener(
                        new DropActionListener(
                                this.getAlarmActionIcon(),
                                alarmActionDismiss,
                                getResources().getColor(
                                        AppPrefs.instance.isLightTheme(context) ? R.color.row_activated_light : R.color.row_activated),
                                () -> {
                                    if (!alarmTutorialShown) {
                                        AppPrefs.instance.setAlarmTutorialShown(context);
                                    }

                                    if (actionListener != null) {
                                        actionListener.onDismiss();
                                    }
                                })
                );

        ViewHelper tibmp = ViewHelper.INSTANCE;
        // Tints the draggable icon to the current theme before its drag wiring is set up.
        tibmp.tintImageForTheme(this.getAlarmActionIcon());
        this.getAlarmActionIcon().setDragListener(new DragListener() {

            public void onDragStarted() {
                AppUtils utils = AppUtils.INSTANCE;
                Context context = AlarmControlView.this.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext()");
                utils.vibrateShort(context);
                // A drag start hides the circle and cancels both the pulse and its pending
                // restart, so no animation runs on the dragged icon.
                hideAlarmCircle();
                stopAnimations();
            }


            public void onDragEnded() {
                // Tag true means the icon was last over a target. onTargetEntered sets it,
                // onTargetLeft clears it, and it stays set after a drop because onTargetDropped
                // does not clear it. In that case the circle and pulse are not restored.
                if (!Intrinsics.areEqual(true, AlarmControlView.this.getAlarmActionIcon().getTag())) {
                    showAlarmCircle();
                    startPulseAnimations();
                }
            }
        });
        // The touch listener is given the icon and a pixel offset from alarm_circle_offset. It
        // then receives all three drop targets.
        DragTouchListener touchListener = new DragTouchListener(
                this.getAlarmActionIcon(),
                getResources().getDimensionPixelSize(R.dimen.alarm_circle_offset));
        touchListener.addDropTarget(alarmActionComplete);
        touchListener.addDropTarget(alarmActionDefer);
        touchListener.addDropTarget(alarmActionDismiss);
        this.setOnTouchListener(touchListener);
        // Initial idle state: the circle is visible and the pulse loop is running.
        this.showAlarmCircle();
        this.startPulseAnimations();
    }

    private final void showAlarmCircle() {
        this.getAlarmCircle().setVisibility(View.VISIBLE);
        this.getAlarmCircle().startAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.alarm_circle));
    }

    private final void startPulseAnimations() {
        this.getAlarmActionIcon().clearAnimation();
        // A fresh set is built on each call. Constructing it with false lets each child animation
        // keep its own interpolator.
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.alarm_icon));
        AppPrefs pref = AppPrefs.instance;
        Context context = this.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        // The preference is read again on every pulse. Once a drop sets the flag, later pulses
        // leave out the move hint.
        if (!pref.isAlarmTutorialShown(context)) {
            animSet.addAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.alarm_icon_move));
        }

        this.getAlarmActionIcon().startAnimation(animSet);
        // dispatchMessage calls this method again when the message arrives, which closes the loop.
        this.handler.sendEmptyMessageDelayed(FLUSH_MSG, (long) 2000L);
    }

    /**
     * Same caching lookup as in the other views: a hit returns the stored view, and a miss falls
     * back to findViewById and stores only non-null results.
     */
    public View findCachedViewById(int resId) {
        // cache findViewById
        Map<Integer, View> map = viewCache;
        View view = map.get(resId);
        if (view == null) {
            view = findViewById(resId);
            if (view != null) {
                map.put(resId, view);
            } else {
                view = null;
            }
        }

        return view;
    }

    public final DragImageView getAlarmActionIcon() {
        // Throws UninitializedPropertyAccessException if read before setUpViews assigns the field.
        // The constructor runs setUpViews, so the field is set once construction finishes.
        DragImageView icon = this.alarmActionIcon;
        if (icon == null) {
            Intrinsics.throwUninitializedPropertyAccessException("alarmActionIcon");
            icon = null;
        }

        return icon;
    }

    public final View getAlarmCircle() {
        View circle = this.alarmCircle;
        if (circle == null) {
            Intrinsics.throwUninitializedPropertyAccessException("alarmCircle");
            circle = null;
        }

        return circle;
    }

    public final void hideAlarmCircle() {
        this.getAlarmCircle().setVisibility(View.GONE);
        this.getAlarmCircle().clearAnimation();
    }

    public final void stopAnimations() {
        this.getAlarmActionIcon().clearAnimation();
        // Removing the pending restart keeps the loop stopped until startPulseAnimations is called
        // again.
        this.handler.removeMessages(144);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the spec with the smaller size for both dimensions. For example, a 300-wide by
        // 500-high request measures against the 300 width spec both ways.
        int min = View.MeasureSpec.getSize(widthMeasureSpec) <= View.MeasureSpec.getSize(heightMeasureSpec)
                ? widthMeasureSpec : heightMeasureSpec;
        super.onMeasure(min, min);
    }

    public final void setAlarmActionIcon(DragImageView imageView) {
        Intrinsics.checkNotNullParameter(imageView, "<set-?>");
        this.alarmActionIcon = imageView;
    }

    public final void setAlarmCircle(View view) {
        Intrinsics.checkNotNullParameter(view, "<set-?>");
        this.alarmCircle = view;
    }
}
