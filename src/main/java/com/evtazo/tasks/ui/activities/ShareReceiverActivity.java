/*
 * Turns text shared into the app into a new task. onCreate adjusts the window, then picks a path
 * by intent action and MIME type; only plain text from SEND or AUTO_SEND goes on. That text passes
 * through handleSharedText, which builds a title and note and saves the task with the Repository;
 * once it is saved, the activity enqueues a sync, shows a toast and reveals the floating button.
 * The button hides after 3 s, on a tap outside it, or on a tap on it that records the new task id.
 * When its hide animation ends, the activity finishes and opens MainActivity on that task if one
 * was recorded.
 */
package com.evtazo.tasks.ui.activities;

import kotlin.Unit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.logic.sync.SyncWorker;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import app.core.AppUtils;
import app.core.IntentKeys;
import app.core.ViewHelper;


import app.repository.Repository;

import app.analytics.Analytics;

import kotlin.text.StringsKt;

public class ShareReceiverActivity extends AppCompatActivity {
    private Toast toast;
    /**
     * Cache for findCachedView, keyed by view id; only non-null lookups are stored.
     */
    public Map<Integer, View> views = new LinkedHashMap();
    /**
     * Set from the added task when its button is tapped; -1 means there is no task to open when
     * the activity closes.
     */
    private long pendingTaskId = -1;
    private final Function0<Unit> hideFabAction = new HideFabAction();
    /**
     * Posted on the button with a 3000 ms delay in onCreate and removed in onAnimationEnd, so the
     * delayed hide cannot run once the activity is finishing.
     */
    private final Runnable hideFabRunnable = () -> invokeCallback(hideFabAction);

    /**
     * Hides the floating button; the hide animation's end is what finishes the activity.
     */
    private final class HideFabAction extends Lambda implements Function0 {
        HideFabAction() {
            super(0);
        }

        public final void hideFab() {
            ((FloatingActionButton) ShareReceiverActivity.this.findCachedView(R.id.shareFab)).hide();
        }

        @Override
        public Object invoke() {
            hideFab();
            return Unit.INSTANCE;
        }
    }

    private final void handleSharedImage(Intent intent) {
        Parcelable imageUri = intent.getParcelableExtra("android.intent.extra.STREAM");
        if (imageUri instanceof Uri) {
        }
    }

    private final void handleSharedImages(Intent intent) {
        intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
    }

    private final void handleSharedText(Intent intent, boolean autoSend) {
        String titleText;
        String taskNote;
        String sharedText = intent.getStringExtra("android.intent.extra.TEXT");
        String sharedSubject = intent.getStringExtra("android.intent.extra.SUBJECT");
        // Both extras empty or missing shows an error toast and returns without creating a task;
        // onCreate still treats the share as handled.
        if (TextUtils.isEmpty(sharedText) && TextUtils.isEmpty(sharedSubject)) {
            showToast(R.string.error_share_empty);
            return;
        }
        // autoSend ignores the subject; otherwise a non-empty subject becomes the title and the
        // text the note. For example, subject " Trip " and text "Book hotel\nPack bags" give title
        // "Trip" and note "Book hotel\nPack bags"; the same text with no subject gives title "Book
        // hotel" and note "Pack bags" after the line split below.
        if (!TextUtils.isEmpty(sharedSubject) && !autoSend) {
            String trim;
            if (sharedSubject != null) {
                trim = StringsKt.trim(sharedSubject).toString();
            } else {
                trim = null;
            }
            if (trim == null) {
                trim = "";
            }
            if (sharedText != null) {
                String str = StringsKt.trim(sharedText).toString();
                if (str == null) {
                    str = "";
                }
                titleText = trim;
                taskNote = str;
            } else {
                titleText = trim;
                taskNote = "";
            }
        } else {
            // Here the note stays null, so no note is saved unless the title has more than one
            // line.
            titleText = null;
            if (sharedText != null) {
                String trim2 = StringsKt.trim(sharedText).toString();
                String str2 = trim2 == null ? "" : trim2;
                titleText = str2;
            }
            if (titleText == null) {
                titleText = "";
            }
            taskNote = null;
        }
        // a multi-line title keeps its first line, the rest goes in front of the note
        if (StringsKt.contains(titleText, "\n", false)) {
            // Everything after the first newline moves to the note, ahead of any existing note,
            // and the first line stays as the title: "A\nB" with note "C" becomes title "A" and
            // note "B\nC".
            String substring = titleText.substring(StringsKt.indexOf(titleText, "\n", 0, false) + 1);
            String noteText = substring + (!TextUtils.isEmpty(taskNote) ? "\n" + taskNote : "");
            taskNote = StringsKt.trim(noteText).toString();
            String substring2 = titleText.substring(0, StringsKt.indexOf(titleText, "\n", 0, false));
            titleText = substring2;
        }
        // Both fields are cut to lengths from integer resources; with a limit of 5, a title of
        // "Book hotel" would keep only "Book ".
        String substring3 = titleText.substring(0, Math.min(titleText.length(), getResources().getInteger(R.integer.title_max_length)));
        String title = substring3;
        String str3 = null;
        String note = taskNote;
        if (note != null) {
            String substring4 = note.substring(0, Math.min(note.length(), getResources().getInteger(R.integer.description_max_length)));
            str3 = substring4;
        }
        // The task goes in with the cut title and note; the other constructor fields are empty,
        // null, false or zero.
        final Task task = new Task(null, "", title, "", str3, null, null, false, false, false, null, null, null, null, null, false, false, 0);
        final class TaskAddedCallback extends Lambda implements Function0 {
            TaskAddedCallback() {
                super(0);
            }

            /**
             * Reads the id from the Task object given to updateTask at the time of the tap, stores
             * it for onAnimationEnd, then hides the button to start closing.
             */
            private void openAddedTask(ShareReceiverActivity activity, Task addedTask, View view) {
                Long id = addedTask.getId();
                activity.pendingTaskId = id.longValue();
                ((FloatingActionButton) activity.findCachedView(R.id.shareFab)).hide();
            }

            @Override
            public Object invoke() {
                addToInbox();
                return Unit.INSTANCE;
            }

            public final void addToInbox() {
                SyncWorker.scheduler.enqueueSync(ShareReceiverActivity.this.getApplicationContext());
                // If the activity is already finishing when the save completes, only the sync is
                // enqueued; the toast and button are skipped.
                if (!ShareReceiverActivity.this.isFinishing()) {
                    ShareReceiverActivity.this.showToast(R.string.share_add_to_inbox_success);
                    ((FloatingActionButton) ShareReceiverActivity.this.findCachedView(R.id.shareFab)).show();
                    View findCachedView = ShareReceiverActivity.this.findCachedView(R.id.shareFab);
                    final ShareReceiverActivity shareReceiverActivity = ShareReceiverActivity.this;
                    findCachedView.setOnClickListener(view -> openAddedTask(shareReceiverActivity, task, view));
                }
            }
        }
        // Hands TaskAddedCallback to the Repository, whose invoke then enqueues the sync and
        // updates the screen.
        new Repository().updateTask(task, this, false, false, new TaskAddedCallback());
    }

    /**
     * Tap handler for the container around the button: hiding the button leads to finishing
     * through the hide listener.
     */
    private static final void hideFabOnClick(ShareReceiverActivity activity, View view) {
        ((FloatingActionButton) activity.findCachedView(R.id.shareFab)).hide();
    }

    private static final void invokeCallback(Function0 callback) {
        callback.invoke();
    }

    /**
     * Only the latest toast is kept in the field, so onDestroy can cancel it; it is built from the
     * application context and offset from the bottom by the share_toast_bottom dimension.
     */
    private final void showToast(int resId) {
        Toast makeText = Toast.makeText(getApplicationContext(), resId, 1);
        this.toast = makeText;
        makeText.setGravity(80, 0, getResources().getDimensionPixelSize(R.dimen.share_toast_bottom));
        Toast toast2 = this.toast;
        toast2.show();
    }

    /**
     * Returns the view for id from the views cache, or looks it up and caches it; a null lookup is
     * not cached and returns null.
     */
    public View findCachedView(int id) {
        Map<Integer, View> map = this.views;
        View view = map.get(Integer.valueOf(id));
        if (view == null) {
            View findViewById = findViewById(id);
            if (findViewById != null) {
                map.put(Integer.valueOf(id), findViewById);
                return findViewById;
            }
            return null;
        }
        return view;
    }

    /**
     * Finishes at once without the hide animation, so no pending task is opened.
     */
    @Override // android.app.Activity
    public void onBackPressed() {
        finish();
    }

    @Override // androidx.appcompat.app.AppCompatActivity
    protected void onCreate(Bundle savedInstanceState) {
        boolean success;
        AppUtils.INSTANCE.lockOrientationIfPhone(this);
        getWindow().setFlags(32, 32);
        // Window attributes are read, changed and written back with setAttributes, all before
        // super.onCreate and the content view are set.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = 80;
        params.flags &= -3;
        window.setAttributes(params);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        setTitle(null);
        Intent intent = getIntent();
        String action = intent != null ? intent.getAction() : null;
        // Only plain text sent through SEND or the AUTO_SEND action sets success. Image shares
        // call their handler but leave success false, and anything else logs a failure, so in
        // those cases the activity finishes right away below.
        if (!"com.google.android.gm.action.AUTO_SEND".equals(action)) {
            Intent intent2 = getIntent();
            String action2 = intent2 != null ? intent2.getAction() : null;
            if ("android.intent.action.SEND".equals(action2)) {
                if ("text/plain".equals(getIntent().getType())) {
                    Analytics.INSTANCE.logEvent(this, "general", AppUtils.INSTANCE.buildBundle("actions", "share_into_app"));
                    Intent intent3 = getIntent();
                    handleSharedText(intent3, false);
                    success = true;
                } else {
                    String type = getIntent().getType();
                    success = type != null && StringsKt.startsWith(type, "image/", false);
                    if (success) {
                        Analytics.INSTANCE.logEvent(this, "general", AppUtils.INSTANCE.buildBundle("actions", "share_into_app_image"));
                        Intent intent4 = getIntent();
                        handleSharedImage(intent4);
                    }
                    success = false;
                }
            } else {
                Intent intent5 = getIntent();
                String action3 = intent5 != null ? intent5.getAction() : null;
                if ("android.intent.action.SEND_MULTIPLE".equals(action3)) {
                    String type2 = getIntent().getType();
                    boolean success2 = type2 != null && StringsKt.startsWith(type2, "image/", false);
                    if (success2) {
                        Analytics.INSTANCE.logEvent(this, "general", AppUtils.INSTANCE.buildBundle("actions", "share_into_app_image"));
                        Intent intent6 = getIntent();
                        handleSharedImages(intent6);
                    } else {
                        Analytics.INSTANCE.logEvent(this, "general", AppUtils.INSTANCE.buildBundle("actions", "share_into_app_failed"));
                    }
                } else {
                    Analytics.INSTANCE.logEvent(this, "general", AppUtils.INSTANCE.buildBundle("actions", "share_into_app_failed"));
                }
                success = false;
            }
        } else if ("text/plain".equals(getIntent().getType())) {
            Analytics.INSTANCE.logEvent(this, "general", AppUtils.INSTANCE.buildBundle("actions", "note_to_self"));
            Intent intent7 = getIntent();
            handleSharedText(intent7, true);
            success = true;
        } else {
            success = false;
            Analytics.INSTANCE.logEvent(this, "general", AppUtils.INSTANCE.buildBundle("actions", "note_to_self_failed"));
        }
        // The close listener is registered before the 3000 ms auto-hide is posted, so the timed
        // hide also ends in onAnimationEnd.
        if (success) {
            ((FloatingActionButton) findCachedView(R.id.shareFab)).setBackgroundTintList(ColorStateList.valueOf(ViewHelper.INSTANCE.fabColor(this, null)));
            ViewHelper.INSTANCE.tintImageForTheme((FloatingActionButton) findCachedView(R.id.shareFab));
            ((FrameLayout) findCachedView(R.id.shareContainer)).setOnClickListener(view -> hideFabOnClick(this, view));
            ((FloatingActionButton) findCachedView(R.id.shareFab)).addOnHideAnimationListener(new AnimatorListenerAdapter() {
                private void invokeHideAction(Function0 callback) {
                    callback.invoke();
                }

                @Override // android.animation.AnimatorListenerAdapter
                public void onAnimationEnd(Animator animation) {
                    FloatingActionButton addFab = (FloatingActionButton) ShareReceiverActivity.this.findCachedView(R.id.shareFab);
                    final Function0 hideAction = ShareReceiverActivity.this.hideFabAction;
                    // The pending auto-hide is cancelled before finishing so it cannot run after
                    // this hide; MainActivity gets the task id only if the button was tapped after
                    // the task was saved.
                    addFab.removeCallbacks(ShareReceiverActivity.this.hideFabRunnable);
                    ShareReceiverActivity.this.finish();
                    if (ShareReceiverActivity.this.pendingTaskId != -1) {
                        Intent openMainActivity = new Intent(ShareReceiverActivity.this, MainActivity.class);
                        openMainActivity.putExtra(IntentKeys.INSTANCE.getTaskIdKey(), ShareReceiverActivity.this.pendingTaskId);
                        ShareReceiverActivity.this.startActivity(openMainActivity);
                    }
                }
            });
            final Function0 hideAction = hideFabAction;
            ((FloatingActionButton) findCachedView(R.id.shareFab)).postDelayed(hideFabRunnable, 3000);
            return;
        }
        // Reached when no text path ran, ending the activity without showing the button.
        finish();
    }

    @Override // androidx.appcompat.app.AppCompatActivity
    protected void onDestroy() {
        super.onDestroy();
        Toast toast2 = this.toast;
        // The toast is null if none was shown; otherwise the last one is cancelled so it does not
        // stay on screen after the activity is gone.
        if (toast2 != null) {
            toast2.cancel();
        }
    }
}
