package app.backup;

import aa.w_2;

import app.filter.TaskEditorViewModel;

import com.evtazo.tasks.entities.Tag;

import ka.p_2;

import la.k_2;
import la.l_2;

final class TagToggleHandler extends l_2 implements p_2 {
    final TaskEditorViewModel taskViewModel;

    TagToggleHandler(TaskEditorViewModel taskEditorViewModel) {
        super(2);
        this.taskViewModel = taskEditorViewModel;
    }

    public final void onTagToggled(Tag tag, boolean z) {
        k_2.f(tag, "tag");
        if (z) {
            this.taskViewModel.addTag(tag);
        } else {
            this.taskViewModel.removeTag(tag);
        }
    }

    @Override
    public Object invoke(Object tag, Object checked) {
        // A non-Tag argument throws ClassCastException. A null checked value throws
        // NullPointerException when it is unboxed.
        onTagToggled((Tag) tag, (Boolean) checked);
        return w_2.a;
    }
}
