/*
 * Sets up the shared entity-picking dialog for task contexts by supplying its title string, a
 * ContextAdapter for the list and a ContextsSheet as controller through the base-class overrides.
 */
package app.backup;

import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.Context;

import app.ui.adapters.ContextAdapter;

import app.ui.sheets.ContextsSheet;

public final class ContextPickerDialog extends EntityDialogBase<Context> {
    @Override
    public int getTitleStringId() {
        return R.string.task_context;
    }

    @Override
    public ContextAdapter createView(android.content.Context context) {
        return new ContextAdapter(context, null, 2, null);
    }

    @Override
    public ContextsSheet createController() {
        return new ContextsSheet();
    }
}
