package app.backup;

import android.content.Context;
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
 * themes it (background, title, buttons, edit icon); show and dismiss work on that dialog.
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
        ViewHelper.instance.applyBackground(view, null);
        if (getTitleId() != 0) {
            ViewHelper.instance.applyTextColor((TextView) view.findViewById(getTitleId()), false);
        }
        int buttonColor = ViewHelper.instance.themedColor(context, AppPrefs.getAccentColor(context));
        for (int id : getButtonIds()) {
            ((TextView) view.findViewById(id)).setTextColor(buttonColor);
        }
        if (getEditId() != 0 && view.findViewById(getEditId()) instanceof ImageView) {
            ViewHelper.instance.tintImage((ImageView) view.findViewById(getEditId()), ViewHelper.instance.tintIconColor(context));
        }
        return view;
    }

    public void show() {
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
