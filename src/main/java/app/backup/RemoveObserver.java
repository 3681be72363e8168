/*
 * A no-argument function that detaches one observer from one LiveData; TagSelectDialog gives it to
 * DialogBase as the dismiss action, so the tag list stops updating a closed dialog.
 */
package app.backup;

import kotlin.Unit;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.evtazo.tasks.entities.Tag;

import java.util.List;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class RemoveObserver extends Lambda implements Function0 {
    final LiveData<List<Tag>> liveData;
    final Observer<List<Tag>> observer;

    RemoveObserver(LiveData<List<Tag>> liveData, Observer<List<Tag>> observer) {
        super(0);
        this.liveData = liveData;
        this.observer = observer;
    }

    public final void removeObserver() {
        this.liveData.removeObserver(this.observer);
    }

    @Override
    public Object invoke() {
        removeObserver();
        return Unit.INSTANCE;
    }
}
