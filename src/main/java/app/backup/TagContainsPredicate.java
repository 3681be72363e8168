/*
 * Tests whether a tag is in a given list; TagSelectDialog hands it to TagsBottomSheet as a tag
 * filter built on its selected tags.
 */
package app.backup;

import com.evtazo.tasks.entities.Tag;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

final class TagContainsPredicate extends kotlin.jvm.internal.Lambda<Boolean> implements kotlin.jvm.functions.Function1<Tag, Boolean> {
    final List<Tag> selectedTags;

    TagContainsPredicate(List<Tag> list) {
        super(1);
        this.selectedTags = list;
    }

    @Override
    public final Boolean invoke(Tag tag) {
        Intrinsics.checkNotNullParameter(tag, "it");
        return this.selectedTags.contains(tag);
    }
}
