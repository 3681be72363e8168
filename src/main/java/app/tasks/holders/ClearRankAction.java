/*
 * Snackbar action from ArchivedProjectHolder.restoreProject: invoke clears the project's rank to
 * "" and calls archiveProject with true, then returns Unit as a no-argument Kotlin function.
 */
package app.tasks.holders;

import com.evtazo.tasks.entities.Project;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.repository.Repository;

final class ClearRankAction extends Lambda implements Function0 {

    final Project item;

    ClearRankAction(Project project) {
        super(0);
        item = project;
    }

    public final void clearRank() {
        item.setRank("");
        new Repository().archiveProject(item, true);
    }

    @Override
    public Object invoke() {
        clearRank();
        return Unit.INSTANCE;
    }
}
