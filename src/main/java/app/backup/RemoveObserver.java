package app.backup;

import aa.w_2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.evtazo.tasks.entities.Tag;

import java.util.List;

import ka.a_2;

import la.l_2;

final class RemoveObserver extends l_2 implements a_2 {
    final LiveData<List<Tag>> liveData;
    final Observer<List<Tag>> observer;

    RemoveObserver(LiveData<List<Tag>> liveData, Observer<List<Tag>> observer) {
        super(0);
        this.liveData = liveData;
        this.observer = observer;
    }

    public final void removeObserver() {
        // Removal needs the same observer instance that was registered.
        this.liveData.removeObserver(this.observer);
    }

    @Override
    public Object b() {
        removeObserver();
        return w_2.a;
    }
}
