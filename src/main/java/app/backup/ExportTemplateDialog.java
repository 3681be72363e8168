/*
 * Lets the user edit the text template used when exporting tasks, kept in AppPrefs. show builds
 * the view through DialogBase.createView, preloads the saved template, makes each placeholder
 * label insert its token into the field, and wires Cancel and Export. Export dismisses the dialog,
 * logs an analytics click and saves whatever the field then holds; Cancel only dismisses, so edits
 * made in the field are dropped. The view must come from createView before any lookup on it, and
 * show ends with showDialog.
 */
package app.backup;

import kotlin.Pair;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.analytics.Analytics;
import app.core.AppPrefs;
import app.core.AppUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.evtazo.tasks.R;

import kotlin.jvm.internal.Intrinsics;

public final class ExportTemplateDialog extends DialogBase {
    @SafeVarargs
    private final void bindPlaceholderButtons(final EditText editText, Pair<? extends View, String>... pairs) {
        for (final Pair<? extends View, String> pair : pairs) {
            ((View) pair.getFirst()).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    insertPlaceholder(pair, editText, view);
                }
            });
        }
    }

    // Replaces the current selection with the placeholder followed by a space.
    private static final void insertPlaceholder(Pair pair, EditText editText, View view) {
        Intrinsics.checkNotNullParameter(pair, "$pair");
        Intrinsics.checkNotNullParameter(editText, "$templateView");
        String text = (String) pair.getSecond() + " ";
        // The selection getters return -1 when the field has no cursor, so clamping to 0 makes the
        // token go at the start instead of failing.
        int selectionStart = Math.max(editText.getSelectionStart(), 0);
        int selectionEnd = Math.max(editText.getSelectionEnd(), 0);
        // Min and max order the ends because a selection dragged backwards has start after end:
        // start 8, end 3 replaces characters 3 to 8 with, say, "%date ".
        editText.getText().replace(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd), text, 0, text.length());
    }

    private static final void onCancelClicked(ExportTemplateDialog exportTemplateDialog, View view) {
        Intrinsics.checkNotNullParameter(exportTemplateDialog, "this$0");
        exportTemplateDialog.dismiss();
    }

    private static final void onExportClicked(ExportTemplateDialog exportTemplateDialog, Context context, View view, View clickedView) {
        Intrinsics.checkNotNullParameter(exportTemplateDialog, "this$0");
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(view, "$view");
        exportTemplateDialog.dismiss();
        Analytics.INSTANCE.logEvent(context, "settings", AppUtils.INSTANCE.buildBundle("clicks", "export_template"));
        // The field's whole text is stored as typed with no check, so an empty field saves an
        // empty template.
        AppPrefs.instance.setExportTemplate(context, String.valueOf(((TextInputEditText) view.findViewById(R.id.exportTemplate)).getText()));
    }

    @Override
    public int[] getButtonIds() {
        return new int[]{R.id.export_template_cancel, R.id.export_template_ok};
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_export_template;
    }

    @Override
    public int getTitleId() {
        return R.id.select_dialog_title;
    }

    public final void show(final Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        final View dialogView = createView(context);
        ((TextInputEditText) dialogView.findViewById(R.id.exportTemplate)).setText(AppPrefs.instance.getExportTemplate(context));
        TextInputEditText textInputEditText = (TextInputEditText) dialogView.findViewById(R.id.exportTemplate);
        Intrinsics.checkNotNullExpressionValue(textInputEditText, "view.export_template");
        // Seven labels map to the tokens %task, %details, %date, %project, %context, %tags and
        // %subtasks.
        bindPlaceholderButtons(textInputEditText, new Pair<>((TextView) dialogView.findViewById(R.id.exportTemplateTask), "%task"), new Pair<>((TextView) dialogView.findViewById(R.id.exportTemplateDetails), "%details"), new Pair<>((TextView) dialogView.findViewById(R.id.exportTemplateDate), "%date"), new Pair<>((TextView) dialogView.findViewById(R.id.exportTemplateProject), "%project"), new Pair<>((TextView) dialogView.findViewById(R.id.exportTemplateContext), "%context"), new Pair<>((TextView) dialogView.findViewById(R.id.exportTemplateTags), "%tags"), new Pair<>((TextView) dialogView.findViewById(R.id.exportTemplateSubtasks), "%subtasks"));
        ((Button) dialogView.findViewById(R.id.export_template_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onCancelClicked(ExportTemplateDialog.this, view);
            }
        });
        ((Button) dialogView.findViewById(R.id.export_template_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onExportClicked(ExportTemplateDialog.this, context, dialogView, view);
            }
        });
        showDialog();
    }
}
