/*
 * Forwards a tag's checked state from TagsBottomSheet to the task editor view model: checked adds
 * the tag to the task, unchecked removes it. invoke casts its two untyped arguments, so it needs a
 * Tag and a non-null Boolean; other values throw a ClassCastException or NullPointerException.
 */
package app.backup;

import kotlin.Unit;

import app.filter.TaskEditorViewModel;

import com.evtazo.tasks.entities.Tag;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class TagToggleHandler extends Lambda implements Function2 {
    final TaskEditorViewModel taskViewModel;

    TagToggleHandler(TaskEditorViewModel taskEditorViewModel) {
        super(2);
        this.taskViewModel = taskEditorViewModel;
    }

    public final void onTagToggled(Tag tag, boolean isChecked) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        if (isChecked) {
            this.taskViewModel.addTag(tag);
        } else {
            this.taskViewModel.removeTag(tag);
        }
    }

    @Override
    public Object invoke(Object tag, Object checked) {
        onTagToggled((Tag) tag, (Boolean) checked);
        return Unit.INSTANCE;
    }
}
