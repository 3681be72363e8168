package app.backup;

import kotlin.Unit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.core.AppPrefs;
import app.core.ViewHelper;

import com.evtazo.tasks.R;

import kotlin.jvm.functions.Function0;

/**
 * Two-button dialog; each button runs its action and then dismisses.
 */
public final class FinalWarningDialog extends DialogBase {

    /**
     * The action runs before dismiss, so it still sees the dialog open.
     */
    private static final void onOpenClicked(Function0<Unit> actionOpen, FinalWarningDialog dialog, View view) {
        actionOpen.invoke();
        dialog.dismiss();
    }

    private static final void onCloseClicked(Function0<Unit> actionClose, FinalWarningDialog dialog, View view) {
        actionClose.invoke();
        dialog.dismiss();
    }

    @Override
    public int[] getButtonIds() {
        return new int[]{
                R.id.final_warning_button_hide,
                R.id.final_warning_button_open
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_final_warning;
    }

    @Override
    public int getDialogWidth() {
        // The dialog spans the full width.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Logged-out users see the warning text, a blank line, then the not-logged-in note. Otherwise
     * the message keeps the layout's own text.
     */
    public final void showFinalWarning(Context context, Function0<Unit> actionOpen, final Function0<Unit> actionClose) {
        View view = createView(context);
        ViewHelper.instance.applyTextColor((TextView) view.findViewById(R.id.final_warning_dialog_message), false);
        // users who are not logged in get an extra note
        if (!AppPrefs.instance.hasProfile(context)) {
            ((TextView) view.findViewById(R.id.final_warning_dialog_message))
                    .setText(context.getString(R.string.final_warning_text) + "\n\n" + context.getString(R.string.final_warning_not_logged_in));
        }
        FinalWarningDialog dlg = this;
        ((Button) view.findViewById(R.id.final_warning_button_open)).setOnClickListener(view2 -> onOpenClicked(actionOpen, dlg, view2));
        ((Button) view.findViewById(R.id.final_warning_button_hide)).setOnClickListener(view2 -> onCloseClicked(actionClose, dlg, view2));
        show();
    }
}
