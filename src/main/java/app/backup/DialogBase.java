package app.backup;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.core.AppPrefs;
import app.core.ViewHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Base of the app's small dialogs: createView inflates getLayoutId() into a rounded dialog and
 * themes it (background, title, buttons, edit icon); showDialog and dismiss work on that dialog, and
 * Back is offered to onBackPressed first.
 */
public abstract class DialogBase {
    private AlertDialog dialog;
    private Function0<Unit> onDismissListener;

    public abstract int getLayoutId();

    public int getTitleId() {
        return 0;
    }

    public int[] getButtonIds() {
        return new int[0];
    }

    protected int getEditId() {
        return 0;
    }

    /** True when the dialog handled Back itself; false lets Back close the dialog. */
    protected boolean onBackPressed() {
        return false;
    }

    /** 0 keeps the dialog's own width. */
    public int getDialogWidth() {
        return 0;
    }

    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        dialog = DialogBuilder.instance.createDialog(context, view, true);
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) onDismissListener.invoke();
        });
        dialog.setOnKeyListener((d, keyCode, event) ->
                keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onBackPressed());
        ViewHelper.instance.applyBackground(view, null);
        if (getTitleId() != 0) {
            ViewHelper.instance.applyTextColor((TextView) view.findViewById(getTitleId()), false);
        }
        applyColor(view, AppPrefs.getAccentColor(context));
        if (getEditId() != 0 && view.findViewById(getEditId()) instanceof ImageView) {
            ViewHelper.instance.tintImage((ImageView) view.findViewById(getEditId()), ViewHelper.instance.tintIconColor(context));
        }
        return view;
    }

    /** Colours the buttons with the given accent, kept readable on the dialog's background. */
    protected void applyColor(View view, int color) {
        int buttonColor = ViewHelper.instance.themedColor(view.getContext(), color);
        for (int id : getButtonIds()) {
            // A dialog may keep some of its buttons in a part inflated later (ColorPickerDialog's custom picker).
            TextView button = view.findViewById(id);
            if (button != null) button.setTextColor(buttonColor);
        }
    }

    public void showDialog() {
        dialog.show();
        if (getDialogWidth() != 0 && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    public void setOnDismissListener(Function0<Unit> listener) {
        onDismissListener = listener;
    }
}
