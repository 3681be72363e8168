package app.backup;

import com.evtazo.tasks.entities.Tag;

import java.util.List;

import la.k_2;

final class TagContainsPredicate extends la.l_2<Boolean> implements ka.l_2<Tag, Boolean> {
    final List<Tag> selectedTags;

    TagContainsPredicate(List<Tag> list) {
        super(1);
        this.selectedTags = list;
    }

    @Override
    public final Boolean invoke(Tag tag) {
        k_2.f(tag, "it");
        // The list is read on every call, so later changes to selectedTags change the result.
        // Matching uses Tag equality.
        return this.selectedTags.contains(tag);
    }
}
