/*
 * Lets the user pick tags for the task being edited from all tags in the database. show observes
 * the tag LiveData on the activity's lifecycle and rebuilds the chip group on each emission
 * through bindTags, while one shared list holds the checked tags and the chip listeners edit it.
 * Apply passes that list to onSelected; Edit does the same and then opens TagsBottomSheet in edit
 * mode, whose toggles go straight to the view model. The observer is handed to RemoveObserver as
 * the dismiss action so that later database changes stop touching this dialog's views.
 */
package app.backup;

import kotlin.Unit;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.core.AppUtils;
import app.core.IntentKeys;
import app.core.ViewHelper;
import app.filter.TaskEditorViewModel;
import app.ui.sheets.TagsBottomSheet;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.Tag;
import com.evtazo.tasks.logic.db.AppDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class TagSelectDialog extends DialogBase {
    /**
     * Runs on each LiveData emission, and a null list is ignored. The chips are rebuilt from
     * scratch each time, but the selection list survives, so the user's checks carry over when
     * tags change elsewhere.
     */
    private static final void bindTags(View view, TaskEditorViewModel taskEditorViewModel, final List list, List tags) {
        Intrinsics.checkNotNullParameter(view, "$view");
        Intrinsics.checkNotNullParameter(taskEditorViewModel, "$taskViewModel");
        Intrinsics.checkNotNullParameter(list, "$selectedTags");
        if (tags != null) {
            // Read before removeAllViews: no children means no chips were built yet. If the first
            // emission is empty the group stays empty, so the next non-empty emission still counts
            // as the first build.
            boolean firstBuild = ((ChipGroup) view.findViewById(R.id.chipsGroup)).getChildCount() == 0;
            ((ChipGroup) view.findViewById(R.id.chipsGroup)).removeAllViews();
            // With no tags, the empty message shows, no chips are made, and selectedTags is left
            // as it was.
            if (tags.isEmpty()) {
                ((TextView) view.findViewById(R.id.selectTagsEmpty)).setVisibility(View.VISIBLE);
                return;
            }
            ((TextView) view.findViewById(R.id.selectTagsEmpty)).setVisibility(View.INVISIBLE);
            Iterator it = tags.iterator();
            while (it.hasNext()) {
                final Tag tag = (Tag) it.next();
                ViewHelper viewHelper = ViewHelper.instance;
                ChipGroup chipGroup = (ChipGroup) view.findViewById(R.id.chipsGroup);
                Intrinsics.checkNotNullExpressionValue(chipGroup, "view.chips_group");
                Chip chip = viewHelper.createTagChip(tag, chipGroup, false, false, true, null);
                chip.setCheckable(true);
                chip.setClickable(true);
                // On the first build, tags the task already has start checked and are added to
                // selectedTags, so Apply without changes keeps them; later builds keep the choice.
                if (firstBuild && taskEditorViewModel.hasTag(tag) && !list.contains(tag)) {
                    list.add(tag);
                }
                // The chip is checked before its listener is attached, so pre-checking does not
                // call onTagCheckedChanged and add the tag a second time.
                if (list.contains(tag)) {
                    chip.setChecked(true);
                }
                chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        onTagCheckedChanged(list, tag, compoundButton, isChecked);
                    }
                });
            }
        }
    }

    private static final void onTagCheckedChanged(List list, Tag tag, CompoundButton compoundButton, boolean isChecked) {
        Intrinsics.checkNotNullParameter(list, "$selectedTags");
        Intrinsics.checkNotNullParameter(tag, "$tag");
        if (isChecked) {
            // The list is edited in place; it is the same instance that Apply and Edit pass to
            // onSelected, so they see every check made so far.
            list.add(tag);
        } else {
            list.remove(tag);
        }
    }

    private static final void onApplyClicked(Function1 onSelected, List list, TagSelectDialog tagSelectDialog, View view) {
        Intrinsics.checkNotNullParameter(onSelected, "$onSelected");
        Intrinsics.checkNotNullParameter(list, "$selectedTags");
        Intrinsics.checkNotNullParameter(tagSelectDialog, "this$0");
        // onSelected runs before dismiss, so the callback sees the list while the dialog is still
        // up.
        onSelected.invoke(list);
        tagSelectDialog.dismiss();
    }

    private static final void onCancelClicked(TagSelectDialog tagSelectDialog, View view) {
        Intrinsics.checkNotNullParameter(tagSelectDialog, "this$0");
        tagSelectDialog.dismiss();
    }

    // Applies the current selection and opens the tag editing sheet.
    private static final void onEditClicked(Function1 onSelected, List list, AppCompatActivity activity, TagSelectDialog tagSelectDialog, TaskEditorViewModel taskEditorViewModel, View view) {
        Intrinsics.checkNotNullParameter(onSelected, "$onSelected");
        Intrinsics.checkNotNullParameter(list, "$selectedTags");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(tagSelectDialog, "this$0");
        Intrinsics.checkNotNullParameter(taskEditorViewModel, "$taskViewModel");
        // The selection is applied first so the chosen tags are on the task before the sheet
        // opens; the sheet's filter is built on this same list, and its toggles reach the view
        // model through TagToggleHandler instead of changing this list.
        onSelected.invoke(list);
        // The keyboard is hidden from whichever view has focus before the dialog closes and the
        // sheet appears.
        ViewHelper.instance.hideKeyboardFrom(activity, activity.getCurrentFocus());
        tagSelectDialog.dismiss();
        TagsBottomSheet tagsBottomSheet = new TagsBottomSheet();
        tagsBottomSheet.setTagFilter(new TagContainsPredicate(list));
        tagsBottomSheet.setArguments(AppUtils.INSTANCE.buildBundle(IntentKeys.INSTANCE.getEditModeKey(), Boolean.TRUE));
        tagsBottomSheet.setTagCheckedCallback(new TagToggleHandler(taskEditorViewModel));
        tagsBottomSheet.show(activity.getSupportFragmentManager(), "bottom_sheet_dialog");
    }

    @Override
    public int[] getButtonIds() {
        return new int[]{R.id.select_tags_apply, R.id.select_tags_cancel};
    }

    @Override
    protected int getEditId() {
        return R.id.select_dialog_edit;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_tags;
    }

    @Override
    public int getTitleId() {
        return R.id.select_dialog_title;
    }

    public final void show(final AppCompatActivity activity, final TaskEditorViewModel taskEditorViewModel, final Function1<? super List<Tag>, Unit> onSelected) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(taskEditorViewModel, "taskViewModel");
        Intrinsics.checkNotNullParameter(onSelected, "onSelected");
        final View dialogView = createView(activity);
        // The one selection list shared by bindTags, the chip listeners, Apply and Edit; it starts
        // empty and is seeded from the task's existing tags on the first build that has tags.
        final List arrayList = new ArrayList();
        final Observer<List<Tag>> observer = tags -> bindTags(dialogView, taskEditorViewModel, arrayList, tags);
        LiveData<List<Tag>> data = AppDatabase.Companion.getInstance().getTagDao().observeAll();
        // Bound to the activity's lifecycle, so LiveData also stops delivering to the observer
        // once the activity is destroyed.
        data.observe(activity, observer);
        // The RemoveObserver holds the same LiveData instance and observer registered just above,
        // so its removal matches this registration exactly.
        setOnDismissListener(new RemoveObserver(data, observer));
        ((Button) dialogView.findViewById(R.id.select_tags_apply)).setBackgroundResource(R.drawable.background_button_dialog);
        ((Button) dialogView.findViewById(R.id.select_tags_apply)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onApplyClicked(onSelected, arrayList, TagSelectDialog.this, view);
            }
        });
        ((Button) dialogView.findViewById(R.id.select_tags_cancel)).setBackgroundResource(R.drawable.background_button_dialog);
        ((Button) dialogView.findViewById(R.id.select_tags_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onCancelClicked(TagSelectDialog.this, view);
            }
        });
        ((ImageView) dialogView.findViewById(R.id.select_dialog_edit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onEditClicked(onSelected, arrayList, activity, TagSelectDialog.this, taskEditorViewModel, view);
            }
        });
        showDialog();
    }
}
