/*
 * Builds AlertDialogs in the rounded-corner style around a view the caller supplies; one shared
 * instance is exposed, and the static helper applies a default before forwarding to it.
 */
package app.backup;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evtazo.tasks.R;

import kotlin.jvm.internal.Intrinsics;

public final class DialogBuilder {
    public static final DialogBuilder instance = new DialogBuilder();

    private DialogBuilder() {
    }

    // Defaults cancelable to true when bit 4 of the mask is set.
    public static AlertDialog createDialogWithDefaults(DialogBuilder dialogBuilder, Context context, View view, boolean cancelable, int mask, Object marker) {
        // All other mask bits and marker are ignored.
        if ((mask & 4) != 0) {
            // For example, mask 5 includes the value 4, so cancelable becomes true even if false
            // was passed; mask 2 keeps the passed value.
            cancelable = true;
        }
        return dialogBuilder.createDialog(context, view, cancelable);
    }

    public final AlertDialog createDialog(Context context, View view, boolean cancelable) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(view, "view");
        // The dialog is only created here, not shown; the caller must call show on it.
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.RoundedCornersDialog).setView(view).setCancelable(cancelable).create();
        Intrinsics.checkNotNullExpressionValue(dialog, "Builder(context, R.style\u2026able(cancelable).create()");
        return dialog;
    }
}
