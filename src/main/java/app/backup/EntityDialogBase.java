/*
 * A picker dialog whose list comes from the subclass: show takes a new adapter from createView,
 * keeps it in a field and wires it to a RecyclerView in a rounded AlertDialog. setItems then hands
 * items to that adapter, so it must follow show, and each show replaces the adapter an earlier one
 * kept.
 */
package app.backup;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.BaseEntity;

import java.util.List;

import app.ui.adapters.BaseEntityAdapter;
import app.ui.sheets.BaseEntitySheet;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Base of the pickers of one entity (project, context): a titled list where a tap picks the item
 * and closes the dialog; the edit button opens the entity's sheet. setItems fills the list.
 */
public abstract class EntityDialogBase<T extends BaseEntity> {
    /**
     * Set by show and used by setItems; it is null before the first show.
     */
    private BaseEntityAdapter<T, ?> adapter;

    public abstract int getTitleStringId();

    public abstract BaseEntityAdapter<T, ?> createView(Context context);

    public abstract BaseEntitySheet<T> createController();

    public EntityDialogBase<T> show(FragmentActivity activity, Function1<? super T, Unit> onSelected) {
        adapter = createView(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // The dialog is built before the click listener is set, because the listener dismisses
        // this dialog.
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.RoundedCornersDialog)
                .setTitle(getTitleStringId())
                .setView(list)
                .setNeutralButton(R.string.dialog_edit, (d, which) ->
                        createController().show(activity.getSupportFragmentManager(), "bottom_sheet_dialog"))
                .create();
        // The choice is reported before the dialog closes.
        adapter.setOnItemClickListener((item, view) -> {
            onSelected.invoke(item);
            dialog.dismiss();
            return Unit.INSTANCE;
        });
        dialog.show();
        return this;
    }

    public void setItems(List<T> items) {
        adapter.submitList(items);
    }
}
